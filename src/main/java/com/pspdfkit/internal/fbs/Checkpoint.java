/*
 * Reads and writes a FlatBuffers table recording a document checkpoint: a file hash string, a
 * vector of object numbers stored as 32-bit ints, and a 64-bit last cross-reference position.
 * Writers build the string and the vector first, then the table, then call finishCheckpointBuffer
 * so getRootAsCheckpoint can find the root again from the buffer's start. Readers return 0, null
 * or length 0 for fields that were not written.
 */
package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.IntVector;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The document checkpoint.
 */
@SuppressWarnings("unused")
public final class Checkpoint extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_23_5_26(); }
  public static Checkpoint getRootAsCheckpoint(ByteBuffer _bb) { return getRootAsCheckpoint(_bb, new Checkpoint()); }
  /**
   * Reads the root offset at the buffer's current position; with a buffer finished by
   * finishSizePrefixedCheckpointBuffer, the position must first be moved past the 4-byte size
   * prefix.
   */
  public static Checkpoint getRootAsCheckpoint(ByteBuffer _bb, Checkpoint obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public Checkpoint __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * The file identification hash.
   */
  public String fileIdentificationHash() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer fileIdentificationHashAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer fileIdentificationHashInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }
  /**
   * The dirty object numbers, read as unsigned 32-bit values.
   */
  public long dirtyObjectNumbers(int j) { int o = __offset(6); return o != 0 ? (long)bb.getInt(__vector(o) + j * 4) & 0xFFFFFFFFL : 0; }
  public int dirtyObjectNumbersLength() { int o = __offset(6); return o != 0 ? __vector_len(o) : 0; }
  public IntVector dirtyObjectNumbersVector() { return dirtyObjectNumbersVector(new IntVector()); }
  public IntVector dirtyObjectNumbersVector(IntVector obj) { int o = __offset(6); return o != 0 ? obj.__assign(__vector(o), bb) : null; }
  public ByteBuffer dirtyObjectNumbersAsByteBuffer() { return __vector_as_bytebuffer(6, 4); }
  public ByteBuffer dirtyObjectNumbersInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 6, 4); }
  /**
   * The last XRef position of the document.
   */
  public long documentLastXRef() { int o = __offset(8); return o != 0 ? bb.getLong(o + bb_pos) : 0L; }

  public static int createCheckpoint(FlatBufferBuilder builder,
      int file_identification_hashOffset,
      int dirty_object_numbersOffset,
      long document_last_xref) {
    // The 8-byte long goes in before the two 4-byte offsets, largest first, to keep padding small.
    builder.startTable(3);
    Checkpoint.addDocumentLastXRef(builder, document_last_xref);
    Checkpoint.addDirtyObjectNumbers(builder, dirty_object_numbersOffset);
    Checkpoint.addFileIdentificationHash(builder, file_identification_hashOffset);
    return Checkpoint.endCheckpoint(builder);
  }

  public static void startCheckpoint(FlatBufferBuilder builder) { builder.startTable(3); }
  public static void addFileIdentificationHash(FlatBufferBuilder builder, int fileIdentificationHashOffset) { builder.addOffset(0, fileIdentificationHashOffset, 0); }
  public static void addDirtyObjectNumbers(FlatBufferBuilder builder, int dirtyObjectNumbersOffset) { builder.addOffset(1, dirtyObjectNumbersOffset, 0); }
  /**
   * Writes back to front because the builder grows downward, so data[0] ends up as element 0. The
   * cast keeps only the low 32 bits, so each value must lie in 0..4294967295 to read back
   * unchanged.
   */
  public static int createDirtyObjectNumbersVector(FlatBufferBuilder builder, long[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addInt((int) data[i]); return builder.endVector(); }
  /**
   * After this, add numElems ints in reverse order and close with builder.endVector() to get the
   * vector's offset.
   */
  public static void startDirtyObjectNumbersVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static void addDocumentLastXRef(FlatBufferBuilder builder, long documentLastXRef) { builder.addLong(2, documentLastXRef, 0L); }
  public static int endCheckpoint(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }
  public static void finishCheckpointBuffer(FlatBufferBuilder builder, int offset) { builder.finish(offset); }
  /**
   * Prepends the buffer's length as a 4-byte int ahead of the root offset.
   */
  public static void finishSizePrefixedCheckpointBuffer(FlatBufferBuilder builder, int offset) { builder.finishSizePrefixed(offset); }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public Checkpoint get(int j) { return get(new Checkpoint(), j); }
    public Checkpoint get(Checkpoint obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
