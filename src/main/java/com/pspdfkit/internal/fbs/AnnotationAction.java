/*
 * Reads and writes a FlatBuffers table pairing a trigger event code with an Action table. Readers
 * look each field up through the table's vtable and return 0 or null when it was not written. The
 * Action table must be built before this one, since only its offset is passed in.
 */
package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class AnnotationAction extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_23_5_26(); }
  public static AnnotationAction getRootAsAnnotationAction(ByteBuffer _bb) { return getRootAsAnnotationAction(_bb, new AnnotationAction()); }
  /**
   * Forces little-endian order on the caller's buffer, then reads the 32-bit root offset at the
   * current position and adds that position: an offset of 12 at position 0 puts the table at byte
   * 12.
   */
  public static AnnotationAction getRootAsAnnotationAction(ByteBuffer _bb, AnnotationAction obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public AnnotationAction __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * Trigger event that causes the action
   */
  public short triggerEvent() { int o = __offset(4); return o != 0 ? bb.getShort(o + bb_pos) : 0; }
  /**
   * Action to perform
   */
  public com.pspdfkit.internal.fbs.Action action() { return action(new com.pspdfkit.internal.fbs.Action()); }
  /**
   * Reuses obj instead of allocating; __indirect follows the stored relative offset to the Action
   * table.
   */
  public com.pspdfkit.internal.fbs.Action action(com.pspdfkit.internal.fbs.Action obj) { int o = __offset(6); return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null; }

  public static int createAnnotationAction(FlatBufferBuilder builder,
      short trigger_event,
      int actionOffset) {
    // Adds the 4-byte offset before the 2-byte short, largest first, to keep alignment padding
    // small.
    builder.startTable(2);
    AnnotationAction.addAction(builder, actionOffset);
    AnnotationAction.addTriggerEvent(builder, trigger_event);
    return AnnotationAction.endAnnotationAction(builder);
  }

  public static void startAnnotationAction(FlatBufferBuilder builder) { builder.startTable(2); }
  public static void addTriggerEvent(FlatBufferBuilder builder, short triggerEvent) { builder.addShort(0, triggerEvent, 0); }
  public static void addAction(FlatBufferBuilder builder, int actionOffset) { builder.addOffset(1, actionOffset, 0); }
  public static int endAnnotationAction(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public AnnotationAction get(int j) { return get(new AnnotationAction(), j); }
    public AnnotationAction get(AnnotationAction obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
