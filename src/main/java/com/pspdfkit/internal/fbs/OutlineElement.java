/*
 * Reads and builds one node of a document outline stored as a FlatBuffers table with eight slots.
 * Reading starts at getRootAsOutlineElement, or at a child returned by children or the nested
 * Vector. Every accessor looks its slot up in the vtable and returns a default when the slot is
 * missing. Building goes bottom-up: the title string, finished child tables, the children vector
 * and the action table are created first. Then startOutlineElement, the add methods and
 * endOutlineElement run in one open table, and a root is closed with one of the finish methods.
 */
package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Element of a document outline (index). Encompasses possible child nodes (as a result it's recursive) and a possible action..
 */
@SuppressWarnings("unused")
public final class OutlineElement extends Table {
  public static void ValidateVersion() {
    Constants.FLATBUFFERS_23_5_26();
  }

  public static OutlineElement getRootAsOutlineElement(ByteBuffer _bb) {
    return getRootAsOutlineElement(_bb, new OutlineElement());
  }

  public static OutlineElement getRootAsOutlineElement(ByteBuffer _bb, OutlineElement obj) {
    _bb.order(ByteOrder.LITTLE_ENDIAN);
    return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb));
  }

  public void __init(int _i, ByteBuffer _bb) {
    __reset(_i, _bb);
  }

  public OutlineElement __assign(int _i, ByteBuffer _bb) {
    __init(_i, _bb);
    return this;
  }

  /**
   * Index of the outline element, -1 when not set.
   */
  public int actionIndex() {
    // The default of -1 matches the one addActionIndex passes, so a stored -1 is dropped and still
    // reads back as -1.
    int o = __offset(4);
    return o != 0 ? bb.getInt(o + bb_pos) : -1;
  }

  /**
   * Title of the element.
   */
  public String title() {
    int o = __offset(6);
    return o != 0 ? __string(o + bb_pos) : null;
  }

  public ByteBuffer titleAsByteBuffer() {
    return __vector_as_bytebuffer(6, 1);
  }

  public ByteBuffer titleInByteBuffer(ByteBuffer _bb) {
    return __vector_in_bytebuffer(_bb, 6, 1);
  }

  /**
   * Possible child elements of the element.
   */
  public OutlineElement children(int j) {
    return children(new OutlineElement(), j);
  }

  public OutlineElement children(OutlineElement obj, int j) {
    int o = __offset(8);
    // Each child is a 4-byte offset in the vector. For j = 3, the code reads the offset at the
    // vector start plus 12 and follows it with __indirect to the child table.
    return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null;
  }

  public int childrenLength() {
    int o = __offset(8);
    return o != 0 ? __vector_len(o) : 0;
  }

  public OutlineElement.Vector childrenVector() {
    return childrenVector(new OutlineElement.Vector());
  }

  public OutlineElement.Vector childrenVector(OutlineElement.Vector obj) {
    int o = __offset(8);
    return o != 0 ? obj.__assign(__vector(o), 4, bb) : null;
  }

  /**
   * Optional text color of the element.
   */
  public Color color() {
    return color(new Color());
  }

  public Color color(Color obj) {
    int o = __offset(10);
    // The color is a struct stored inside this table, so its position is used directly, unlike
    // action, which follows an offset.
    return o != 0 ? obj.__assign(o + bb_pos, bb) : null;
  }

  /**
   * Optional value determining whether text of the element is bold.
   */
  public boolean isBoldStyle() {
    int o = __offset(12);
    // Any non-zero byte counts as true; an absent flag reads as false.
    return o != 0 ? 0 != bb.get(o + bb_pos) : false;
  }

  /**
   * Optional value determining whether text of the element is italic.
   */
  public boolean isItalicStyle() {
    int o = __offset(14);
    return o != 0 ? 0 != bb.get(o + bb_pos) : false;
  }

  /**
   * Optional action to perform on element selection.
   */
  public Action action() {
    return action(new Action());
  }

  public Action action(Action obj) {
    int o = __offset(16);
    return o != 0 ? obj.__assign(__indirect(o + bb_pos), bb) : null;
  }

  /**
   * Optional value determining whether the outline element is expanded or not.
   */
  public boolean isExpanded() {
    int o = __offset(18);
    return o != 0 ? 0 != bb.get(o + bb_pos) : false;
  }

  public static void startOutlineElement(FlatBufferBuilder builder) {
    // Eight slots, numbered 0 to 7, map to vtable offsets 4 to 18 (offset = 4 + 2 * slot), as the
    // readers above use.
    builder.startTable(8);
  }

  public static void addActionIndex(FlatBufferBuilder builder, int actionIndex) {
    builder.addInt(0, actionIndex, -1);
  }

  public static void addTitle(FlatBufferBuilder builder, int titleOffset) {
    builder.addOffset(1, titleOffset, 0);
  }

  public static void addChildren(FlatBufferBuilder builder, int childrenOffset) {
    builder.addOffset(2, childrenOffset, 0);
  }

  /**
   * The builder grows backwards, so adding data[2], data[1], data[0] in that order leaves data[0]
   * first in the finished vector.
   */
  public static int createChildrenVector(FlatBufferBuilder builder, int[] data) {
    builder.startVector(4, data.length, 4);
    for (int i = data.length - 1; i >= 0; i--)
      builder.addOffset(data[i]);
    return builder.endVector();
  }

  public static void startChildrenVector(FlatBufferBuilder builder, int numElems) {
    builder.startVector(4, numElems, 4);
  }

  public static void addColor(FlatBufferBuilder builder, int colorOffset) {
    // The color struct must be written with the builder immediately before this call while the
    // table is open, since structs are stored inline.
    builder.addStruct(3, colorOffset, 0);
  }

  public static void addIsBoldStyle(FlatBufferBuilder builder, boolean isBoldStyle) {
    builder.addBoolean(4, isBoldStyle, false);
  }

  public static void addIsItalicStyle(FlatBufferBuilder builder, boolean isItalicStyle) {
    builder.addBoolean(5, isItalicStyle, false);
  }

  public static void addAction(FlatBufferBuilder builder, int actionOffset) {
    builder.addOffset(6, actionOffset, 0);
  }

  public static void addIsExpanded(FlatBufferBuilder builder, boolean isExpanded) {
    builder.addBoolean(7, isExpanded, false);
  }

  public static int endOutlineElement(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static void finishOutlineElementBuffer(FlatBufferBuilder builder, int offset) {
    builder.finish(offset);
  }

  public static void finishSizePrefixedOutlineElementBuffer(FlatBufferBuilder builder, int offset) {
    // Prefixes the buffer with its 4-byte size; readers must skip that prefix before calling
    // getRootAsOutlineElement.
    builder.finishSizePrefixed(offset);
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) {
      __reset(_vector, _element_size, _bb);
      return this;
    }

    public OutlineElement get(int j) {
      return get(new OutlineElement(), j);
    }

    public OutlineElement get(OutlineElement obj, int j) {
      return obj.__assign(OutlineElement.__indirect(__element(j), bb), bb);
    }
  }
}
