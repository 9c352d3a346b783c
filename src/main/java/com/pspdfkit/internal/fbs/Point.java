package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

/**
 * Fixed 8-byte struct: a point in PDF coordinates.
 */
@SuppressWarnings("unused")
public final class Point extends Struct {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public Point __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public float x() { return bb.getFloat(bb_pos + 0); }
  public float y() { return bb.getFloat(bb_pos + 4); }

  public static int createPoint(FlatBufferBuilder builder, float x, float y) {
    // Reserves 8 bytes at 4-byte alignment, one float each for x and y.
    builder.prep(4, 8);
    // The builder writes from the end of the buffer backwards. Putting y first leaves x at byte 0
    // and y at byte 4, as x() and y() read them.
    builder.putFloat(y);
    builder.putFloat(x);
    return builder.offset();
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public Point get(int j) { return get(new Point(), j); }
    /**
     * Points sit inline in the vector, so no __indirect step is needed.
     */
    public Point get(Point obj, int j) {  return obj.__assign(__element(j), bb); }
  }
}
