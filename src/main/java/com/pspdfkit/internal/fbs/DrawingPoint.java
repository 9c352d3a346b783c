package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

/**
 * Fixed 12-byte struct: a point of an ink line with its pressure intensity.
 */
@SuppressWarnings("unused")
public final class DrawingPoint extends Struct {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public DrawingPoint __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Reads straight from the buffer at the fixed offsets 0, 4 and 8.
   */
  public float x() { return bb.getFloat(bb_pos + 0); }
  public float y() { return bb.getFloat(bb_pos + 4); }
  public float intensity() { return bb.getFloat(bb_pos + 8); }

  public static int createDrawingPoint(FlatBufferBuilder builder, float x, float y, float intensity) {
    // Aligns to 4 and reserves 12 bytes. Fields go in last to first because the builder grows
    // backwards, which leaves x at offset 0.
    builder.prep(4, 12);
    builder.putFloat(intensity);
    builder.putFloat(y);
    builder.putFloat(x);
    return builder.offset();
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public DrawingPoint get(int j) { return get(new DrawingPoint(), j); }
    /**
     * Structs sit inline in the vector, so the element position is the struct itself.
     */
    public DrawingPoint get(DrawingPoint obj, int j) {  return obj.__assign(__element(j), bb); }
  }
}
