package com.torvadex.tourism;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download link on to the system, which picks an app to fetch or open it.
 */
final class Website196312DownloadListener implements DownloadListener
{

    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
    {
        website.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    final Website196312 website;

    Website196312DownloadListener(Website196312 website196312)
    {
        website = website196312;
    }
}
