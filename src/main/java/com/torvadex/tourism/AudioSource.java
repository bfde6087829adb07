package com.torvadex.tourism;

/**
 * Where an item's audio comes from: a local file or content uri, or the network.
 */
enum AudioSource
{
    LOCAL, REMOTE;

    final boolean isLocal()
    {
        return this == LOCAL;
    }

    static AudioSource of(String url)
    {
        if (url != null && (url.startsWith("http://") || url.startsWith("https://")))
        {
            return REMOTE;
        }
        return LOCAL;
    }
}
