package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Action that shows a page of a PDF file embedded in this one; openWhere is an EmbeddedActionOpenWhere, targetType an EmbeddedActionTargetType
 */
@SuppressWarnings("unused")
public final class GoToEmbeddedAction extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_23_5_26(); }
  public static GoToEmbeddedAction getRootAsGoToEmbeddedAction(ByteBuffer _bb) { return getRootAsGoToEmbeddedAction(_bb, new GoToEmbeddedAction()); }
  /**
   * Also switches the passed buffer to little-endian. The root offset is relative to the buffer's
   * current position.
   */
  public static GoToEmbeddedAction getRootAsGoToEmbeddedAction(ByteBuffer _bb, GoToEmbeddedAction obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public GoToEmbeddedAction __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * openWhere and targetType are single bytes. When absent, both read 0.
   */
  public byte openWhere() { int o = __offset(4); return o != 0 ? bb.get(o + bb_pos) : 0; }
  /**
   * Unlike the scalars, an absent path reads null. A new String is decoded from UTF-8 on every
   * call.
   */
  public String relativePath() { int o = __offset(6); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Gives the path's raw UTF-8 bytes without decoding them, or null when the field is absent.
   */
  public ByteBuffer relativePathAsByteBuffer() { return __vector_as_bytebuffer(6, 1); }
  public ByteBuffer relativePathInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 6, 1); }
  /**
   * Read as unsigned 32-bit. An absent field gives 0.
   */
  public long pageIndex() { int o = __offset(8); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0L; }
  public short destinationType() { int o = __offset(10); return o != 0 ? bb.getShort(o + bb_pos) : 0; }
  public float left() { int o = __offset(12); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  public float top() { int o = __offset(14); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  public float width() { int o = __offset(16); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  public float height() { int o = __offset(18); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  public float zoom() { int o = __offset(20); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  public byte targetType() { int o = __offset(22); return o != 0 ? bb.get(o + bb_pos) : 0; }

  /**
   * relativePathOffset must come from the builder, for example createString, before this call.
   * Nothing else can be built while a table is open. Passing 0 leaves the path absent.
   */
  public static int createGoToEmbeddedAction(FlatBufferBuilder builder,
      byte openWhere,
      int relativePathOffset,
      long pageIndex,
      short destinationType,
      float left,
      float top,
      float width,
      float height,
      float zoom,
      byte targetType) {
    // The count 10 covers field ids 0 to 9 and must stay in step with the add methods.
    builder.startTable(10);
    // Fields are ordered by size to limit padding: 4-byte floats, int and offset, then the short,
    // then the two bytes.
    GoToEmbeddedAction.addZoom(builder, zoom);
    GoToEmbeddedAction.addHeight(builder, height);
    GoToEmbeddedAction.addWidth(builder, width);
    GoToEmbeddedAction.addTop(builder, top);
    GoToEmbeddedAction.addLeft(builder, left);
    GoToEmbeddedAction.addPageIndex(builder, pageIndex);
    GoToEmbeddedAction.addRelativePath(builder, relativePathOffset);
    GoToEmbeddedAction.addDestinationType(builder, destinationType);
    GoToEmbeddedAction.addTargetType(builder, targetType);
    GoToEmbeddedAction.addOpenWhere(builder, openWhere);
    return GoToEmbeddedAction.endGoToEmbeddedAction(builder);
  }

  public static void startGoToEmbeddedAction(FlatBufferBuilder builder) { builder.startTable(10); }
  public static void addOpenWhere(FlatBufferBuilder builder, byte openWhere) { builder.addByte(0, openWhere, 0); }
  /**
   * The default is 0, so an offset of 0 writes nothing and the path then reads null.
   */
  public static void addRelativePath(FlatBufferBuilder builder, int relativePathOffset) { builder.addOffset(1, relativePathOffset, 0); }
  /**
   * Only the low 32 bits are stored. Values above 4294967295 wrap.
   */
  public static void addPageIndex(FlatBufferBuilder builder, long pageIndex) { builder.addInt(2, (int) pageIndex, (int) 0L); }
  public static void addDestinationType(FlatBufferBuilder builder, short destinationType) { builder.addShort(3, destinationType, 0); }
  public static void addLeft(FlatBufferBuilder builder, float left) { builder.addFloat(4, left, 0.0f); }
  public static void addTop(FlatBufferBuilder builder, float top) { builder.addFloat(5, top, 0.0f); }
  public static void addWidth(FlatBufferBuilder builder, float width) { builder.addFloat(6, width, 0.0f); }
  public static void addHeight(FlatBufferBuilder builder, float height) { builder.addFloat(7, height, 0.0f); }
  public static void addZoom(FlatBufferBuilder builder, float zoom) { builder.addFloat(8, zoom, 0.0f); }
  public static void addTargetType(FlatBufferBuilder builder, byte targetType) { builder.addByte(9, targetType, 0); }
  public static int endGoToEmbeddedAction(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public GoToEmbeddedAction get(int j) { return get(new GoToEmbeddedAction(), j); }
    public GoToEmbeddedAction get(GoToEmbeddedAction obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
