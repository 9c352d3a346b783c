package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Action taken when URI resource is clicked
 */
@SuppressWarnings("unused")
public final class URIAction extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_23_5_26(); }
  public static URIAction getRootAsURIAction(ByteBuffer _bb) { return getRootAsURIAction(_bb, new URIAction()); }
  /**
   * The first four bytes at the buffer's position hold the root table's offset relative to that
   * position. Forcing little-endian is required because FlatBuffers data is always stored in that
   * order.
   */
  public static URIAction getRootAsURIAction(ByteBuffer _bb, URIAction obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  /**
   * @param _i The offset of the table into the byte buffer
   * @param _bb The {@code ByteBuffer} backing this Table (Little Endian)
   */
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  /**
   * @param _i The offset of the table into the byte buffer
   * @param _bb The {@code ByteBuffer} backing this Table (Little Endian)
   */
  public URIAction __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }


  /**
   * @return Returns the corresponding URI resource
   */
  public String uri() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Returns a view over the raw UTF-8 bytes of the uri field (element size 1), avoiding a String
   * decode.
   */
  public ByteBuffer uriAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer uriInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }

  /**
   * Convenience builder for the one-field table; uriOffset must come from a string created on the
   * same builder before startTable, since nesting is not allowed.
   */
  public static int createURIAction(FlatBufferBuilder builder,
      int uriOffset) {
    builder.startTable(1);
    URIAction.addUri(builder, uriOffset);
    return URIAction.endURIAction(builder);
  }

  public static void startURIAction(FlatBufferBuilder builder) { builder.startTable(1); }
  /**
   * Slot 0 maps to vtable offset 4, matching what uri() reads; a default of 0 means an absent
   * string is omitted.
   */
  public static void addUri(FlatBufferBuilder builder, int uriOffset) { builder.addOffset(0, uriOffset, 0); }
  public static int endURIAction(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public URIAction get(int j) { return get(new URIAction(), j); }
    /**
     * Elements hold relative offsets to tables, so each one is dereferenced with __indirect before
     * being bound.
     */
    public URIAction get(URIAction obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
