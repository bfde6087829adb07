package com.torvadex.tourism;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download link on to the system, which picks an app to fetch or open it.
 */
final class Website164298PageDownloadListener implements DownloadListener
{

    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
    {
        website.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    final Website164298 website;

    Website164298PageDownloadListener(Website164298 website164298)
    {
        website = website164298;
    }
}
