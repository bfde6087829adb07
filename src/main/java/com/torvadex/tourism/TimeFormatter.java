package com.torvadex.tourism;

/**
 * Elapsed-time text for the players.
 */
final class TimeFormatter
{

    /**
     * Milliseconds as minutes and seconds, "m:ss": 65000 gives "1:05".
     */
    static String format(int ms)
    {
        int seconds = ms / 1000;
        return String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
