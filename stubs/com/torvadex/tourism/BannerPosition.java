package com.torvadex.tourism;

/**
 * Stand-in for the ad layer's banner positions (not rebuilt here): NONE, the one the screens use,
 * shows no banner.
 */
enum BannerPosition
{
    NONE
}
