/*
 * Byte constants for a polyline's intent; name(1) returns "PolylineDimension" by indexing the
 * names array.
 */
package com.pspdfkit.internal.fbs;

@SuppressWarnings("unused")
public final class PolylineIntent {
  private PolylineIntent() { }
  public static final byte None = 0;
  public static final byte PolylineDimension = 1;

  public static final String[] names = { "None", "PolylineDimension", };

  public static String name(int e) { return names[e]; }
}
