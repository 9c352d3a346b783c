/*
 * Border style codes 0 to 6 with their text; Unknown is the last code, 6, not 0, so name(0) gives
 * "None".
 */
package com.pspdfkit.internal.fbs;

@SuppressWarnings("unused")
public final class AnnotationBorderStyle {
  private AnnotationBorderStyle() { }
  public static final short None = 0;
  public static final short Solid = 1;
  public static final short Dashed = 2;
  public static final short Beveled = 3;
  public static final short Inset = 4;
  public static final short Underline = 5;
  public static final short Unknown = 6;

  public static final String[] names = { "None", "Solid", "Dashed", "Beveled", "Inset", "Underline", "Unknown", };

  public static String name(int e) { return names[e]; }
}
