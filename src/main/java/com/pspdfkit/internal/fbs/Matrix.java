package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

/**
 * 2D transformation matrix with each value stored as 32-bit float.
 * This follows the PDF convention where points are transformed from the right by the matrix.
 * [ x', y', 1 ] = [ x, y, 1 ] * Matrix
 * Matrix =
 * [ scale_x, skew_x, transform_x ]
 * [ skew_y, scale_y, transform_y ]
 * [      0,       0,           1 ]
 * In this implementation the serialized values stores the matrix as 6 floats:
 * [ scale_x, skew_y, skew_x, scale_y, transform_x, transform_y ]
 */
@SuppressWarnings("unused")
public final class Matrix extends Struct {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public Matrix __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * The x scale and rotation factor.
   */
  public float a() { return bb.getFloat(bb_pos + 0); }
  /**
   * The y rotation and skew factor.
   */
  public float b() { return bb.getFloat(bb_pos + 4); }
  /**
   * The x rotation and skew factor.
   */
  public float c() { return bb.getFloat(bb_pos + 8); }
  /**
   * The y scale and rotation factor.
   */
  public float d() { return bb.getFloat(bb_pos + 12); }
  /**
   * The x translation factor.
   */
  public float tx() { return bb.getFloat(bb_pos + 16); }
  /**
   * The y translation factor.
   */
  public float ty() { return bb.getFloat(bb_pos + 20); }

  /**
   * Parameter order follows the stored layout, not the row order of the matrix. For example, a
   * pure translation by (5, 7) is createMatrix(b, 1, 0, 0, 1, 5, 7).
   */
  public static int createMatrix(FlatBufferBuilder builder, float scaleX, float skewY, float skewX, float scaleY, float tx, float ty) {
    // Fields are written back to front because the builder grows downward, so scaleX ends up at
    // offset 0. 24 bytes hold six 4-byte floats.
    builder.prep(4, 24);
    builder.putFloat(ty);
    builder.putFloat(tx);
    builder.putFloat(scaleY);
    builder.putFloat(skewX);
    builder.putFloat(skewY);
    builder.putFloat(scaleX);
    return builder.offset();
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public Matrix get(int j) { return get(new Matrix(), j); }
    /**
     * Structs are stored inline in vectors, so no indirection is needed, unlike vectors of tables.
     */
    public Matrix get(Matrix obj, int j) {  return obj.__assign(__element(j), bb); }
  }
}
