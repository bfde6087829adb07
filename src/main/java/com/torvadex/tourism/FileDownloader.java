package com.torvadex.tourism;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Downloads FROM_URI to TO_PATH over HTTP, one intent after another. The body goes to a file
 * beside TO_PATH that is renamed at the end, so a file at TO_PATH is always whole and a cancelled
 * or failed transfer leaves none.
 */
public class FileDownloader extends IntentService
{

    private static final String CANCEL = "com.torvadex.tourism.FileDownloader.action.CANCEL";
    // A stalled server ends the transfer after this long, so it holds neither the queue nor a
    // cancel, which is seen between reads.
    private static final int TIMEOUT_MS = 30000;

    private String currentUri;
    private boolean cancelled;

    public FileDownloader()
    {
        super("FileDownloader");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // The queue would hand CANCEL over only after the download it is meant to stop, so it is
        // taken here. It is still queued, as a no-op, so that the service stops after its last start.
        // The connection is not closed from here: on some implementations that waits for the read.
        if (CANCEL.equals(intent.getAction()))
        {
            cancel(intent.getStringExtra("com.torvadex.tourism.extra.FROM_URI"));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private synchronized void cancel(String uri)
    {
        if (uri != null && uri.equals(currentUri))
        {
            cancelled = true;
        }
    }

    private synchronized void setCurrentUri(String uri)
    {
        currentUri = uri;
        cancelled = false;
    }

    private synchronized boolean isCancelled()
    {
        return cancelled;
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (CANCEL.equals(intent.getAction()))
        {
            return;
        }
        String fromUri = intent.getStringExtra("com.torvadex.tourism.extra.FROM_URI");
        String toPath = intent.getStringExtra("com.torvadex.tourism.extra.TO_PATH");
        boolean autoplay = intent.getBooleanExtra("com.torvadex.tourism.extra.AUTOPLAY", false);
        File file = new File(toPath);
        if (!intent.getBooleanExtra("com.torvadex.tourism.extra.OVERWRITE", false) && file.exists())
        {
            sendBroadcast(result("DOWNLOADED", fromUri, toPath).putExtra("com.torvadex.tourism.extra.AUTOPLAY", autoplay));
            return;
        }
        setCurrentUri(fromUri);
        sendBroadcast(result("DOWNLOADING", fromUri, toPath));
        File part = new File(toPath + ".part");
        HttpURLConnection connection = null;
        Intent outcome;
        try
        {
            connection = (HttpURLConnection)new URL(fromUri).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            String accept = intent.getStringExtra("com.torvadex.tourism.extra.ACCEPT_HEADER");
            if (accept != null)
            {
                connection.setRequestProperty("Accept", accept);
            }
            int code = connection.getResponseCode();
            // The type without its parameters (text/html; charset=utf-8)
            String type = connection.getContentType();
            String mimeType = type != null ? type.split(";")[0].trim().toLowerCase(Locale.ROOT) : "";
            ArrayList<String> unacceptable = intent.getStringArrayListExtra("com.torvadex.tourism.extra.UNACCEPTABLE_MIME_TYPES");
            if (code < 200 || code > 299)
            {
                outcome = error(fromUri, toPath, getString(R.string.cache_error_http, code));
            } else
            if (unacceptable != null && unacceptable.contains(mimeType))
            {
                outcome = error(fromUri, toPath, getString(R.string.cache_error_mime_type, mimeType));
            } else
            {
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(part);
                try
                {
                    byte[] buffer = new byte[8192];
                    int count;
                    while (!isCancelled() && (count = in.read(buffer)) != -1)
                    {
                        out.write(buffer, 0, count);
                    }
                }
                finally
                {
                    out.close();
                    in.close();
                }
                if (isCancelled())
                {
                    outcome = result("CANCELLED", fromUri, toPath);
                } else
                if (part.renameTo(file))
                {
                    outcome = result("DOWNLOADED", fromUri, toPath).putExtra("com.torvadex.tourism.extra.AUTOPLAY", autoplay);
                } else
                {
                    outcome = error(fromUri, toPath, getString(R.string.cache_error_write, toPath));
                }
            }
        }
        catch (IOException e)
        {
            outcome = isCancelled() ? result("CANCELLED", fromUri, toPath)
                    : error(fromUri, toPath, getString(R.string.cache_error_transfer, e.toString()));
        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
            part.delete();
            setCurrentUri(null);
        }
        // Sent once the partial file is gone, so the disk agrees with the result
        sendBroadcast(outcome);
    }

    private static Intent error(String fromUri, String toPath, String message)
    {
        return result("ERROR", fromUri, toPath).putExtra("com.torvadex.tourism.extra.ERROR_MESSAGE", message);
    }

    private static Intent result(String event, String fromUri, String toPath)
    {
        Intent intent = new Intent("com.torvadex.tourism.FileDownloader.broadcast." + event);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.torvadex.tourism.extra.FROM_URI", fromUri);
        intent.putExtra("com.torvadex.tourism.extra.TO_PATH", toPath);
        return intent;
    }
}
