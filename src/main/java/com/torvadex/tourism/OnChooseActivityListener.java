package com.torvadex.tourism;

/**
 * Asked before a chosen activity is recorded; returning true takes the choice over.
 */
interface OnChooseActivityListener
{

    boolean onChooseActivity();
}
