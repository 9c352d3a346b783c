/*
 * Lists four source units as short codes 0 to 3.
 */
package com.pspdfkit.internal.fbs;

/**
 * A unit
 */
@SuppressWarnings("unused")
public final class UnitFrom {
  private UnitFrom() { }
  public static final short In = 0;
  public static final short Mm = 1;
  public static final short Cm = 2;
  public static final short Pt = 3;

  public static final String[] names = { "In", "Mm", "Cm", "Pt", };

  /**
   * Looks up names by code, so name(Cm) gives "Cm"; codes outside 0..3 throw.
   */
  public static String name(int e) { return names[e]; }
}
