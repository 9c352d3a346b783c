/*
 * An 8-byte FlatBuffers struct pairing an int precision with a short precision type. It is read in
 * place from the position set by __assign, or by the nested Vector, which steps through inline
 * elements.
 */
package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class MeasurementPrecision extends Struct {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public MeasurementPrecision __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public int precision() { return bb.getInt(bb_pos + 0); }
  /**
   * @see MeasurementPrecisionType
   */
  public short precisionType() { return bb.getShort(bb_pos + 4); }

  /**
   * The builder fills backwards, so the padding goes in first and ends up at bytes 6 to 7. The
   * short then lands at offset 4 and the int at 0, matching the getters.
   */
  public static int createMeasurementPrecision(FlatBufferBuilder builder, int precision, short precision_type) {
    builder.prep(4, 8);
    builder.pad(2);
    builder.putShort(precision_type);
    builder.putInt(precision);
    return builder.offset();
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public MeasurementPrecision get(int j) { return get(new MeasurementPrecision(), j); }
    public MeasurementPrecision get(MeasurementPrecision obj, int j) {  return obj.__assign(__element(j), bb); }
  }
}
