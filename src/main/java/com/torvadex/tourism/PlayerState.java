package com.torvadex.tourism;

/**
 * What AudioService's player is doing, kept by the service and by the playlist it plays.
 */
enum PlayerState
{
    Stopped, Preparing, Playing, Paused
}
