/*
 * Short constants naming how a measurement precision is expressed; name(0) gives "Decimal" and
 * name(1) gives "Fraction".
 */
package com.pspdfkit.internal.fbs;

@SuppressWarnings("unused")
public final class MeasurementPrecisionType {
  private MeasurementPrecisionType() { }
  public static final short Decimal = 0;
  public static final short Fraction = 1;

  public static final String[] names = { "Decimal", "Fraction", };

  public static String name(int e) { return names[e]; }
}
