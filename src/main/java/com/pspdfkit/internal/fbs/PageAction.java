/*
 * Reads and builds a two-field FlatBuffers table that links a page trigger event byte to an action
 * table. Readers reach it through getRootAsPageAction or the nested Vector, which follows each
 * element's offset. When absent, the event defaults to 0 and the action to null. The action table
 * must be finished before the PageAction table is started, because the builder cannot nest open
 * tables.
 */
package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class PageAction extends Table {
  public static void ValidateVersion() {
    Constants.FLATBUFFERS_23_5_26();
  }

  public static PageAction getRootAsPageAction(ByteBuffer _bb) {
    return getRootAsPageAction(_bb, new PageAction());
  }

  public static PageAction getRootAsPageAction(ByteBuffer _bb, PageAction obj) {
    _bb.order(ByteOrder.LITTLE_ENDIAN);
    return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb));
  }

  public void __init(int _i, ByteBuffer _bb) {
    __reset(_i, _bb);
  }

  public PageAction __assign(int _i, ByteBuffer _bb) {
    __init(_i, _bb);
    return this;
  }

  /**
   * @see PageTriggerEvent
   */
  public byte pageTriggerEvent() {
    int o = __offset(4);
    // 0 is OpenPage in PageTriggerEvent, so a missing event reads as page open.
    return o != 0 ? bb.get(o + bb_pos) : 0;
  }

  public Action action() {
    return action(new Action());
  }

  public Action action(Action obj) {
    int o = __offset(6);
    return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null;
  }

  public static int createPageAction(FlatBufferBuilder builder,
      byte pageTriggerEvent,
      int actionOffset) {
    builder.startTable(2);
    // The 4-byte offset is added before the one-byte event so the builder can place fields with
    // less alignment padding; the readers work with any field order.
    PageAction.addAction(builder, actionOffset);
    PageAction.addPageTriggerEvent(builder, pageTriggerEvent);
    return PageAction.endPageAction(builder);
  }

  public static void startPageAction(FlatBufferBuilder builder) {
    builder.startTable(2);
  }

  public static void addPageTriggerEvent(FlatBufferBuilder builder, byte pageTriggerEvent) {
    // An event equal to the default 0 is not stored at all.
    builder.addByte(0, pageTriggerEvent, 0);
  }

  public static void addAction(FlatBufferBuilder builder, int actionOffset) {
    builder.addOffset(1, actionOffset, 0);
  }

  public static int endPageAction(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) {
      __reset(_vector, _element_size, _bb);
      return this;
    }

    public PageAction get(int j) {
      return get(new PageAction(), j);
    }

    public PageAction get(PageAction obj, int j) {
      return obj.__assign(PageAction.__indirect(__element(j), bb), bb);
    }
  }
}
