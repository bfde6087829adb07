package com.torvadex.tourism;

/**
 * The kinds of error AudioService reports to the screens.
 */
enum ErrorType
{
    ERROR_SAVING, ERROR_LOADING, ERROR_EXPANDING
}
