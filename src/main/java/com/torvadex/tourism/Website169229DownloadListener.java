package com.torvadex.tourism;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download link on to the system, which picks an app to fetch or open it.
 */
final class Website169229DownloadListener implements DownloadListener
{

    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
    {
        website.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    final Website169229 website;

    Website169229DownloadListener(Website169229 website169229)
    {
        website = website169229;
    }
}
