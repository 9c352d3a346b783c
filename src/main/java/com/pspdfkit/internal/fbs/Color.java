/*
 * A 4-byte FlatBuffers struct holding one colour as an unsigned 32-bit aarrggbb value, read and
 * written inline.
 */
package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class Color extends Struct {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public Color __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Masked to unsigned, so 0xFF0000FF reads as 4278190335, not as a negative number.
   */
  public long aarrggbb() { return (long)bb.getInt(bb_pos + 0) & 0xFFFFFFFFL; }

  public static int createColor(FlatBufferBuilder builder, long aarrggbb) {
    builder.prep(4, 4);
    builder.putInt((int) aarrggbb);
    return builder.offset();
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public Color get(int j) { return get(new Color(), j); }
    /**
     * Structs sit inline in the vector, so the element position is used directly with no
     * __indirect.
     */
    public Color get(Color obj, int j) {  return obj.__assign(__element(j), bb); }
  }
}
