/*
 * A 12-byte inline struct holding two short unit codes and two float values, read at fixed offsets
 * from bb_pos. The nested Vector returns elements in place without following offsets.
 */
package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

/**
 * Scale of the screen coordinates to the real world units.
 */
@SuppressWarnings("unused")
public final class MeasurementScale extends Struct {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public MeasurementScale __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public short unitFrom() { return bb.getShort(bb_pos + 0); }
  public short unitTo() { return bb.getShort(bb_pos + 2); }
  public float from() { return bb.getFloat(bb_pos + 4); }
  public float to() { return bb.getFloat(bb_pos + 8); }

  /**
   * Fields are pushed last to first because the builder writes backwards, leaving unit_from at 0,
   * unit_to at 2, from at 4 and to at 8. The total of 12 bytes is already 4-aligned, so no padding
   * is needed.
   */
  public static int createMeasurementScale(FlatBufferBuilder builder, short unit_from, short unit_to, float from, float to) {
    builder.prep(4, 12);
    builder.putFloat(to);
    builder.putFloat(from);
    builder.putShort(unit_to);
    builder.putShort(unit_from);
    return builder.offset();
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public MeasurementScale get(int j) { return get(new MeasurementScale(), j); }
    public MeasurementScale get(MeasurementScale obj, int j) {  return obj.__assign(__element(j), bb); }
  }
}
