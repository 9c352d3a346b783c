/*
 * Lists nine target units as short codes 0 to 8; the first four share their codes with UnitFrom.
 */
package com.pspdfkit.internal.fbs;

/**
 * A unit
 */
@SuppressWarnings("unused")
public final class UnitTo {
  private UnitTo() { }
  public static final short In = 0;
  public static final short Mm = 1;
  public static final short Cm = 2;
  public static final short Pt = 3;
  public static final short Ft = 4;
  public static final short M = 5;
  public static final short Yd = 6;
  public static final short Km = 7;
  public static final short Mi = 8;

  public static final String[] names = { "In", "Mm", "Cm", "Pt", "Ft", "M", "Yd", "Km", "Mi", };

  /**
   * Indexes names by code, e.g. name(Km) gives "Km"; codes outside 0..8 throw.
   */
  public static String name(int e) { return names[e]; }
}
