/*
 * Lists three vertical alignments as byte codes 0 to 2.
 */
package com.pspdfkit.internal.fbs;

@SuppressWarnings("unused")
public final class VerticalAlignment {
  private VerticalAlignment() { }
  public static final byte Top = 0;
  public static final byte Center = 1;
  public static final byte Bottom = 2;

  public static final String[] names = { "Top", "Center", "Bottom", };

  /**
   * Indexes names by code, e.g. name(Bottom) gives "Bottom"; other codes throw.
   */
  public static String name(int e) { return names[e]; }
}
