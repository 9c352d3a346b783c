/*
 * Byte constants for a line annotation's intent; name(1) returns "LineDimension" by indexing the
 * names array.
 */
package com.pspdfkit.internal.fbs;

@SuppressWarnings("unused")
public final class LineIntent {
  private LineIntent() { }
  public static final byte None = 0;
  public static final byte LineDimension = 1;

  public static final String[] names = { "None", "LineDimension", };

  public static String name(int e) { return names[e]; }
}
