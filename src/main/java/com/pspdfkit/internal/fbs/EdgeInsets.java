package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

/**
 * Fixed 16-byte struct: insets on each side, top, left, bottom and right.
 */
@SuppressWarnings("unused")
public final class EdgeInsets extends Struct {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public EdgeInsets __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * The field order top, left, bottom, right is the byte layout, and writer and readers must agree
   * on it.
   */
  public float top() { return bb.getFloat(bb_pos + 0); }
  public float left() { return bb.getFloat(bb_pos + 4); }
  public float bottom() { return bb.getFloat(bb_pos + 8); }
  public float right() { return bb.getFloat(bb_pos + 12); }

  public static int createEdgeInsets(FlatBufferBuilder builder, float top, float left, float bottom, float right) {
    // Reserves 16 bytes aligned to 4. Right goes in first because the builder writes backwards, so
    // top lands at offset 0, where top() reads it.
    builder.prep(4, 16);
    builder.putFloat(right);
    builder.putFloat(bottom);
    builder.putFloat(left);
    builder.putFloat(top);
    return builder.offset();
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public EdgeInsets get(int j) { return get(new EdgeInsets(), j); }
    public EdgeInsets get(EdgeInsets obj, int j) {  return obj.__assign(__element(j), bb); }
  }
}
