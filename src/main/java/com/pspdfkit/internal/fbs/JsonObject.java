package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A JSON object, stored as its serialized text.
 */
@SuppressWarnings("unused")
public final class JsonObject extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_23_5_26(); }
  public static JsonObject getRootAsJsonObject(ByteBuffer _bb) { return getRootAsJsonObject(_bb, new JsonObject()); }
  public static JsonObject getRootAsJsonObject(ByteBuffer _bb, JsonObject obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public JsonObject __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Gives the JSON text as stored and leaves parsing to the caller. Reads null when the field is
   * absent.
   */
  public String data() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Raw UTF-8 bytes of the text without decoding, or null when absent.
   */
  public ByteBuffer dataAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer dataInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }

  /**
   * dataOffset must come from a string already built in this builder. Passing 0 leaves data
   * absent.
   */
  public static int createJsonObject(FlatBufferBuilder builder,
      int dataOffset) {
    builder.startTable(1);
    JsonObject.addData(builder, dataOffset);
    return JsonObject.endJsonObject(builder);
  }

  public static void startJsonObject(FlatBufferBuilder builder) { builder.startTable(1); }
  /**
   * Offset 0 equals the default and writes nothing.
   */
  public static void addData(FlatBufferBuilder builder, int dataOffset) { builder.addOffset(0, dataOffset, 0); }
  public static int endJsonObject(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public JsonObject get(int j) { return get(new JsonObject(), j); }
    public JsonObject get(JsonObject obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
