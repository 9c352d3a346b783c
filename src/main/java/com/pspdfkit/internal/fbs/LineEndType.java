package com.pspdfkit.internal.fbs;

/**
 * The type of the ends for a line annotation.
 */
@SuppressWarnings("unused")
public final class LineEndType {
  private LineEndType() { }
  /**
   * The line will terminate with no line end.
   */
  public static final short None = 0;
  /**
   * The line will terminate with a square.
   */
  public static final short Square = 1;
  /**
   * The line will terminate with a circle.
   */
  public static final short Circle = 2;
  /**
   * The line will terminate with a diamond.
   */
  public static final short Diamond = 3;
  /**
   * The line will terminate with an arrow, non-filled.
   */
  public static final short OpenArrow = 4;
  /**
   * The line will terminate with an arrow, filled.
   */
  public static final short ClosedArrow = 5;
  /**
   * The line will terminate straight and perpendicular to the last point
   */
  public static final short Butt = 6;
  /**
   * The line will terminate with an inverted non-filled arrow
   */
  public static final short ReverseOpenArrow = 7;
  /**
   * The line will terminate with an inverted filled arrow
   */
  public static final short ReverseClosedArrow = 8;
  /**
   * The line with terminate with a short line
   */
  public static final short Slash = 9;

  /**
   * Indexed by the enum value, so the order must match the constants from None = 0 to Slash = 9.
   */
  public static final String[] names = { "None", "Square", "Circle", "Diamond", "OpenArrow", "ClosedArrow", "Butt", "ReverseOpenArrow", "ReverseClosedArrow", "Slash", };

  /**
   * Values outside 0 to 9 throw ArrayIndexOutOfBoundsException.
   */
  public static String name(int e) { return names[e]; }
}
