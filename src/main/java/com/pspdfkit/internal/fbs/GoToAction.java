package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Action that shows a page of this document at a destination
 */
@SuppressWarnings("unused")
public final class GoToAction extends Table {
  /**
   * Refers to a method that only the matching FlatBuffers runtime has, so a mismatched library
   * fails at build or link time rather than misreading data.
   */
  public static void ValidateVersion() { Constants.FLATBUFFERS_23_5_26(); }
  public static GoToAction getRootAsGoToAction(ByteBuffer _bb) { return getRootAsGoToAction(_bb, new GoToAction()); }
  /**
   * The first 4 bytes at the buffer's position give the root table's offset from that position.
   * The passed buffer's byte order is switched to little-endian.
   */
  public static GoToAction getRootAsGoToAction(ByteBuffer _bb, GoToAction obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public GoToAction __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Stored as a 32-bit int but read as unsigned, so a stored -1 reads back as 4294967295. An
   * absent field reads 0, which is the same as page 0.
   */
  public long pageIndex() { int o = __offset(4); return o != 0 ? (long)bb.getInt(o + bb_pos) & 0xFFFFFFFFL : 0L; }
  public short destinationType() { int o = __offset(6); return o != 0 ? bb.getShort(o + bb_pos) : 0; }
  public float left() { int o = __offset(8); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  public float top() { int o = __offset(10); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  public float width() { int o = __offset(12); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  public float height() { int o = __offset(14); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }
  public float zoom() { int o = __offset(16); return o != 0 ? bb.getFloat(o + bb_pos) : 0.0f; }

  /**
   * Scalars equal to their default of 0 are not written, so on reading, an explicit 0 and an
   * absent field look alike.
   */
  public static int createGoToAction(FlatBufferBuilder builder,
      long pageIndex,
      short destinationType,
      float left,
      float top,
      float width,
      float height,
      float zoom) {
    // The count 7 must cover field ids 0 to 6. The add calls may come in any order, since each
    // names its own id.
    builder.startTable(7);
    // Fields go in largest first: the 4-byte floats and int, then the 2-byte short. This keeps
    // alignment padding small.
    GoToAction.addZoom(builder, zoom);
    GoToAction.addHeight(builder, height);
    GoToAction.addWidth(builder, width);
    GoToAction.addTop(builder, top);
    GoToAction.addLeft(builder, left);
    GoToAction.addPageIndex(builder, pageIndex);
    GoToAction.addDestinationType(builder, destinationType);
    return GoToAction.endGoToAction(builder);
  }

  public static void startGoToAction(FlatBufferBuilder builder) { builder.startTable(7); }
  /**
   * The cast keeps only the low 32 bits, so 4294967296 would be stored as 0.
   */
  public static void addPageIndex(FlatBufferBuilder builder, long pageIndex) { builder.addInt(0, (int) pageIndex, (int) 0L); }
  public static void addDestinationType(FlatBufferBuilder builder, short destinationType) { builder.addShort(1, destinationType, 0); }
  public static void addLeft(FlatBufferBuilder builder, float left) { builder.addFloat(2, left, 0.0f); }
  public static void addTop(FlatBufferBuilder builder, float top) { builder.addFloat(3, top, 0.0f); }
  public static void addWidth(FlatBufferBuilder builder, float width) { builder.addFloat(4, width, 0.0f); }
  public static void addHeight(FlatBufferBuilder builder, float height) { builder.addFloat(5, height, 0.0f); }
  public static void addZoom(FlatBufferBuilder builder, float zoom) { builder.addFloat(6, zoom, 0.0f); }
  public static int endGoToAction(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public GoToAction get(int j) { return get(new GoToAction(), j); }
    public GoToAction get(GoToAction obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
