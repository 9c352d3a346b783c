package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Action that shows a page of another PDF file
 */
@SuppressWarnings("unused")
public final class GoToRemoteAction extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_23_5_26(); }
  public static GoToRemoteAction getRootAsGoToRemoteAction(ByteBuffer _bb) { return getRootAsGoToRemoteAction(_bb, new GoToRemoteAction()); }
  /**
   * Switches the passed buffer to little-endian and resolves the root offset from its current
   * position.
   */
  public static GoToRemoteAction getRootAsGoToRemoteAction(ByteBuffer _bb, GoToRemoteAction obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public GoToRemoteAction __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Here the path is field id 0. Vtable slots are 4 + 2 × id, so zoom with id 7 uses slot 18. The
   * path reads null when absent.
   */
  public String relativePath() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  public ByteBuffer relativePathAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer relativePathInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }
  /**
   * Read as unsigned 32-bit. A stored -1 comes back as 4294967295, and an absent field gives 0.
   */
  public long pageIndex() { int o = __offset(6); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0L; }
  public short destinationType() { int o = __offset(8); return o != 0 ? bb.getShort(o + bb_pos) : 0; }
  public float left() { int o = __offset(10); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  public float top() { int o = __offset(12); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  public float width() { int o = __offset(14); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  public float height() { int o = __offset(16); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  public float zoom() { int o = __offset(18); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }

  /**
   * The path string must already be built in this builder. Strings cannot be made while the table
   * is open.
   */
  public static int createGoToRemoteAction(FlatBufferBuilder builder,
      int relativePathOffset,
      long pageIndex,
      short destinationType,
      float left,
      float top,
      float width,
      float height,
      float zoom) {
    // The count 8 covers ids 0 to 7.
    builder.startTable(8);
    // The 4-byte fields, including the offset, go first and the 2-byte short last, which keeps
    // padding small.
    GoToRemoteAction.addZoom(builder, zoom);
    GoToRemoteAction.addHeight(builder, height);
    GoToRemoteAction.addWidth(builder, width);
    GoToRemoteAction.addTop(builder, top);
    GoToRemoteAction.addLeft(builder, left);
    GoToRemoteAction.addPageIndex(builder, pageIndex);
    GoToRemoteAction.addRelativePath(builder, relativePathOffset);
    GoToRemoteAction.addDestinationType(builder, destinationType);
    return GoToRemoteAction.endGoToRemoteAction(builder);
  }

  public static void startGoToRemoteAction(FlatBufferBuilder builder) { builder.startTable(8); }
  /**
   * An offset of 0 equals the default, so nothing is written and the path reads null.
   */
  public static void addRelativePath(FlatBufferBuilder builder, int relativePathOffset) { builder.addOffset(0, relativePathOffset, 0); }
  /**
   * The cast keeps the low 32 bits only.
   */
  public static void addPageIndex(FlatBufferBuilder builder, long pageIndex) { builder.addInt(1, (int) pageIndex, (int) 0L); }
  public static void addDestinationType(FlatBufferBuilder builder, short destinationType) { builder.addShort(2, destinationType, 0); }
  public static void addLeft(FlatBufferBuilder builder, float left) { builder.addFloat(3, left, 0.0f); }
  public static void addTop(FlatBufferBuilder builder, float top) { builder.addFloat(4, top, 0.0f); }
  public static void addWidth(FlatBufferBuilder builder, float width) { builder.addFloat(5, width, 0.0f); }
  public static void addHeight(FlatBufferBuilder builder, float height) { builder.addFloat(6, height, 0.0f); }
  public static void addZoom(FlatBufferBuilder builder, float zoom) { builder.addFloat(7, zoom, 0.0f); }
  public static int endGoToRemoteAction(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public GoToRemoteAction get(int j) { return get(new GoToRemoteAction(), j); }
    public GoToRemoteAction get(GoToRemoteAction obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
