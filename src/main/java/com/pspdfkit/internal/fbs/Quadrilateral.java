/*
 * A 32-byte inline struct holding the x and y of four corners as floats, read at fixed 4-byte
 * steps from bb_pos. The nested Vector hands out elements in place without offset jumps.
 */
package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class Quadrilateral extends Struct {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public Quadrilateral __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public float topLeftX() { return bb.getFloat(bb_pos + 0); }
  public float topLeftY() { return bb.getFloat(bb_pos + 4); }
  public float topRightX() { return bb.getFloat(bb_pos + 8); }
  public float topRightY() { return bb.getFloat(bb_pos + 12); }
  public float bottomLeftX() { return bb.getFloat(bb_pos + 16); }
  public float bottomLeftY() { return bb.getFloat(bb_pos + 20); }
  public float bottomRightX() { return bb.getFloat(bb_pos + 24); }
  public float bottomRightY() { return bb.getFloat(bb_pos + 28); }

  /**
   * Values go in from bottomRightY back to topLeftX because the builder writes backwards. This
   * leaves topLeftX at offset 0 and bottomRightY at 28, matching the getters. prep first reserves
   * all 32 bytes at 4-byte alignment.
   */
  public static int createQuadrilateral(FlatBufferBuilder builder, float topLeftX, float topLeftY, float topRightX, float topRightY, float bottomLeftX, float bottomLeftY, float bottomRightX, float bottomRightY) {
    builder.prep(4, 32);
    builder.putFloat(bottomRightY);
    builder.putFloat(bottomRightX);
    builder.putFloat(bottomLeftY);
    builder.putFloat(bottomLeftX);
    builder.putFloat(topRightY);
    builder.putFloat(topRightX);
    builder.putFloat(topLeftY);
    builder.putFloat(topLeftX);
    return builder.offset();
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public Quadrilateral get(int j) { return get(new Quadrilateral(), j); }
    /**
     * Struct elements sit inline, so element j is at the vector start plus j * 32 with no
     * __indirect, unlike the table vectors.
     */
    public Quadrilateral get(Quadrilateral obj, int j) {  return obj.__assign(__element(j), bb); }
  }
}
