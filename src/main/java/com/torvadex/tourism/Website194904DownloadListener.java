package com.torvadex.tourism;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download link on to the system, which picks an app to fetch or open it.
 */
final class Website194904DownloadListener implements DownloadListener
{

    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
    {
        website.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    final Website194904 website;

    Website194904DownloadListener(Website194904 website194904)
    {
        website = website194904;
    }
}
