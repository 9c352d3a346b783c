/*
 * Numbers the blend modes 0 to 11 and maps each code back to its text.
 */
package com.pspdfkit.internal.fbs;

@SuppressWarnings("unused")
public final class AnnotationBlendMode {
  private AnnotationBlendMode() { }
  public static final short Normal = 0;
  public static final short Multiply = 1;
  public static final short Screen = 2;
  public static final short Overlay = 3;
  public static final short Darken = 4;
  public static final short Lighten = 5;
  public static final short ColorDodge = 6;
  public static final short ColorBurn = 7;
  public static final short SoftLight = 8;
  public static final short HardLight = 9;
  public static final short Difference = 10;
  public static final short Exclusion = 11;

  /**
   * Must stay in constant order, as name() indexes it by code: name(2) gives "Screen", and a code
   * above 11 throws.
   */
  public static final String[] names = { "Normal", "Multiply", "Screen", "Overlay", "Darken", "Lighten", "ColorDodge", "ColorBurn", "SoftLight", "HardLight", "Difference", "Exclusion", };

  public static String name(int e) { return names[e]; }
}
