/*
 * Bit flags for an annotation, each a separate power of two so they combine with OR: Print |
 * ReadOnly is 4 | 64 = 68. Unlike the enum classes here, there is no name() lookup.
 */
package com.pspdfkit.internal.fbs;

@SuppressWarnings("unused")
public final class AnnotationFlags {
  private AnnotationFlags() { }
  public static final long None = 0L;
  public static final long Invisible = 1L;
  public static final long Hidden = 2L;
  public static final long Print = 4L;
  public static final long NoZoom = 8L;
  public static final long NoRotate = 16L;
  public static final long NoView = 32L;
  public static final long ReadOnly = 64L;
  public static final long Locked = 128L;
  public static final long ToggleNoView = 256L;
  public static final long LockedContents = 512L;
}
