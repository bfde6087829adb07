package com.torvadex.tourism;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download link on to the system, which picks an app to fetch or open it.
 */
final class Website168945DownloadListener implements DownloadListener
{

    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
    {
        website.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    final Website168945 website;

    Website168945DownloadListener(Website168945 website168945)
    {
        website = website168945;
    }
}
