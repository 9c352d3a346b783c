/*
 * Border effect codes, 0 for none and 1 for cloudy; name() turns a code into its text.
 */
package com.pspdfkit.internal.fbs;

@SuppressWarnings("unused")
public final class AnnotationBorderEffect {
  private AnnotationBorderEffect() { }
  public static final short NoEffect = 0;
  public static final short Cloudy = 1;

  public static final String[] names = { "NoEffect", "Cloudy", };

  public static String name(int e) { return names[e]; }
}
