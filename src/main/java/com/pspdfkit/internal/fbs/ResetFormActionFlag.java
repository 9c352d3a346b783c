/*
 * Bit values for ResetFormAction flags, as unsigned 32-bit longs.
 */
package com.pspdfkit.internal.fbs;

@SuppressWarnings("unused")
public final class ResetFormActionFlag {
    private ResetFormActionFlag() {
    }

    public static final long None = 0;
    public static final long IncludeExclude = 1;
}
