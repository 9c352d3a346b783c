package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

/**
 * Fixed 4-byte struct holding one float, so that an absent value can be told from 0.
 */
@SuppressWarnings("unused")
public final class Float extends Struct {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public Float __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public float value() { return bb.getFloat(bb_pos + 0); }

  public static int createFloat(FlatBufferBuilder builder, float value) {
    // Reserves 4 bytes at 4-byte alignment. A struct is written in place, so build it just before
    // the table field that holds it.
    builder.prep(4, 4);
    builder.putFloat(value);
    return builder.offset();
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public Float get(int j) { return get(new Float(), j); }
    /**
     * Structs sit inline in a vector, so the element position is used directly, with no __indirect
     * step as table elements need.
     */
    public Float get(Float obj, int j) {  return obj.__assign(__element(j), bb); }
  }
}
