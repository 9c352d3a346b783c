/*
 * An 8-byte FlatBuffers struct holding a date as a signed 64-bit Unix time, read and written
 * inline.
 */
package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

/**
 * Class used to express a PDF date in a cross platform way.
 */
@SuppressWarnings("unused")
public final class Date extends Struct {
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public Date __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Unix-time of the date
   */
  public long unixtime() { return bb.getLong(bb_pos + 0); }

  public static int createDate(FlatBufferBuilder builder, long unixtime) {
    // Aligns to 8 bytes and reserves 8, so the long lands aligned; the returned offset is the
    // struct's position in the builder.
    builder.prep(8, 8);
    builder.putLong(unixtime);
    return builder.offset();
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public Date get(int j) { return get(new Date(), j); }
    /**
     * Elements are stored inline, so __element(j) is the struct itself.
     */
    public Date get(Date obj, int j) {  return obj.__assign(__element(j), bb); }
  }
}
