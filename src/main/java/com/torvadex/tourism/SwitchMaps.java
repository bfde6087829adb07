/*
 * Holds lookup tables that turn ErrorType and RepeatMode constants into case numbers 1 to 3 for
 * switch statements, indexed by each constant's ordinal().
 */
package com.torvadex.tourism;

final class SwitchMaps
{

    static final int $SwitchMap$com$torvadex$tourism$ErrorType[];
    static final int $SwitchMap$com$torvadex$tourism$RepeatMode[];

    static 
    {
        $SwitchMap$com$torvadex$tourism$ErrorType = new int[ErrorType.values().length];
        // Each entry is set in its own try block. A constant missing at run time throws
        // NoSuchFieldError, which is caught, leaving that slot 0 while the others are still
        // filled.
        try
        {
            $SwitchMap$com$torvadex$tourism$ErrorType[ErrorType.ERROR_SAVING.ordinal()] = 1;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$torvadex$tourism$ErrorType[ErrorType.ERROR_LOADING.ordinal()] = 2;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$torvadex$tourism$ErrorType[ErrorType.ERROR_EXPANDING.ordinal()] = 3;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        // Example: the slot for RepeatMode.ONE_TRACK holds 2, while a slot holding 0 matches no
        // case.
        $SwitchMap$com$torvadex$tourism$RepeatMode = new int[RepeatMode.values().length];
        try
        {
            $SwitchMap$com$torvadex$tourism$RepeatMode[RepeatMode.OFF.ordinal()] = 1;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$torvadex$tourism$RepeatMode[RepeatMode.ONE_TRACK.ordinal()] = 2;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
        try
        {
            $SwitchMap$com$torvadex$tourism$RepeatMode[RepeatMode.ALL_TRACKS.ordinal()] = 3;
        }
        catch (NoSuchFieldError nosuchfielderror) { }
    }
}
