package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A PDF action: its ActionType, the table of that type (an ActionUnion member) and the actions
 * that follow it.
 */
@SuppressWarnings("unused")
public final class Action extends Table {
  /**
   * Fails when the flatbuffers library lacks the marker method of the version this class matches.
   */
  public static void ValidateVersion() { Constants.FLATBUFFERS_23_5_26(); }
  public static Action getRootAsAction(ByteBuffer _bb) { return getRootAsAction(_bb, new Action()); }
  /**
   * Flatbuffers are little endian. The first int at the position is the root table's offset from
   * there.
   */
  public static Action getRootAsAction(ByteBuffer _bb, Action obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public Action __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * One of the ActionType constants; it tells which table action() holds.
   */
  public short type() { int o = __offset(4); return o != 0 ? bb.getShort(o + bb_pos) : 0; }
  /**
   * An absent field reads as 0, the default the builder leaves out.
   */
  public byte actionType() { int o = __offset(6); return o != 0 ? bb.get(o + bb_pos) : 0; }
  public Table action(Table obj) { int o = __offset(8); return o != 0 ? __union(obj, o + bb_pos) : null; }
  public Action subActions(int j) { return subActions(new Action(), j); }
  /**
   * Each element is a 4-byte offset to an Action table, followed through __indirect; j must be
   * under subActionsLength().
   */
  public Action subActions(Action obj, int j) { int o = __offset(10); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  public int subActionsLength() { int o = __offset(10); return o != 0 ? __vector_len(o) : 0; }
  public Action.Vector subActionsVector() { return subActionsVector(new Action.Vector()); }
  public Action.Vector subActionsVector(Action.Vector obj) { int o = __offset(10); return o != 0 ? obj.__assign(__vector(o), 4, bb) : null; }

  /**
   * Four fields. Slots 0 to 3 hold type, actionType, action and subActions, and the slot numbers
   * must stay fixed for readers.
   */
  public static void startAction(FlatBufferBuilder builder) { builder.startTable(4); }
  /**
   * A value equal to the default 0 is left out of the buffer unless the builder forces defaults.
   */
  public static void addType(FlatBufferBuilder builder, short type) { builder.addShort(0, type, 0); }
  public static void addActionType(FlatBufferBuilder builder, byte actionType) { builder.addByte(1, actionType, 0); }
  /**
   * The action table must be finished before startAction, since no table can be built inside
   * another.
   */
  public static void addAction(FlatBufferBuilder builder, int actionOffset) { builder.addOffset(2, actionOffset, 0); }
  public static void addSubActions(FlatBufferBuilder builder, int subActionsOffset) { builder.addOffset(3, subActionsOffset, 0); }
  /**
   * The builder writes backwards, so offsets go in last to first and the vector keeps data's
   * order.
   */
  public static int createSubActionsVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  public static void startSubActionsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  public static int endAction(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public Action get(int j) { return get(new Action(), j); }
    /**
     * Elements are offsets to tables, so get follows each one.
     */
    public Action get(Action obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
