/*
 * Wraps a two-field FlatBuffers table holding an action name string and a short action type whose
 * values are listed in NamedActionType. Readers get a view through getRootAsNamedAction or the
 * nested Vector. Each accessor looks its field up in the vtable and falls back to null or zero
 * when the field is absent. Writers create the name string before starting the table. They then
 * call createNamedAction, or pair startNamedAction with the add methods and endNamedAction.
 */
package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class NamedAction extends Table {
  public static void ValidateVersion() {
    Constants.FLATBUFFERS_23_5_26();
  }

  public static NamedAction getRootAsNamedAction(ByteBuffer _bb) {
    return getRootAsNamedAction(_bb, new NamedAction());
  }

  public static NamedAction getRootAsNamedAction(ByteBuffer _bb, NamedAction obj) {
    _bb.order(ByteOrder.LITTLE_ENDIAN);
    return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb));
  }

  public void __init(int _i, ByteBuffer _bb) {
    __reset(_i, _bb);
  }

  public NamedAction __assign(int _i, ByteBuffer _bb) {
    __init(_i, _bb);
    return this;
  }

  public String namedAction() {
    int o = __offset(4);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  public ByteBuffer namedActionAsByteBuffer() {
    // Gives the raw UTF-8 bytes of the name without decoding them, or null if the field is absent.
    return __vector_as_bytebuffer(4, 1);
  }

  public ByteBuffer namedActionInByteBuffer(ByteBuffer _bb) {
    return __vector_in_bytebuffer(_bb, 4, 1);
  }

  public short namedActionType() {
    int o = __offset(6);
    // An absent type reads as 0, which NamedActionType defines as None.
    return o != 0 ? bb.getShort(o + bb_pos) : 0;
  }

  public static int createNamedAction(FlatBufferBuilder builder,
      int namedActionOffset,
      short namedActionType) {
    builder.startTable(2);
    NamedAction.addNamedAction(builder, namedActionOffset);
    NamedAction.addNamedActionType(builder, namedActionType);
    return NamedAction.endNamedAction(builder);
  }

  public static void startNamedAction(FlatBufferBuilder builder) {
    builder.startTable(2);
  }

  public static void addNamedAction(FlatBufferBuilder builder, int namedActionOffset) {
    builder.addOffset(0, namedActionOffset, 0);
  }

  public static void addNamedActionType(FlatBufferBuilder builder, short namedActionType) {
    // Because the default is 0, passing None writes nothing, and readers still see 0.
    builder.addShort(1, namedActionType, 0);
  }

  public static int endNamedAction(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) {
      __reset(_vector, _element_size, _bb);
      return this;
    }

    public NamedAction get(int j) {
      return get(new NamedAction(), j);
    }

    public NamedAction get(NamedAction obj, int j) {
      return obj.__assign(NamedAction.__indirect(__element(j), bb), bb);
    }
  }
}
