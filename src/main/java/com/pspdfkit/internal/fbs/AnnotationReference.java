/*
 * Reads and writes a FlatBuffers table that locates an annotation by form field name, object
 * number, generation number and page index. Each accessor finds its field through the vtable at
 * offset 4 plus twice the field's slot, so pageIndex in slot 3 reads __offset(10), and yields 0 or
 * null when the field is absent. The field name string must be created in the builder before the
 * table is started.
 */
package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class AnnotationReference extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_23_5_26(); }
  public static AnnotationReference getRootAsAnnotationReference(ByteBuffer _bb) { return getRootAsAnnotationReference(_bb, new AnnotationReference()); }
  public static AnnotationReference getRootAsAnnotationReference(ByteBuffer _bb, AnnotationReference obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public AnnotationReference __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  /**
   * The form field name
   */
  public String fieldName() { int o = __offset(4); return o != 0 ? __string(o + bb_pos) : null; }
  /**
   * Returns the field name's UTF-8 bytes in a ByteBuffer, with 1 as the element size.
   */
  public ByteBuffer fieldNameAsByteBuffer() { return __vector_as_bytebuffer(4, 1); }
  public ByteBuffer fieldNameInByteBuffer(ByteBuffer _bb) { return __vector_in_bytebuffer(_bb, 4, 1); }
  /**
   * The PDF object number for the annotation
   */
  public int objectNumber() { int o = __offset(6); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int genNumber() { int o = __offset(8); return o != 0 ? bb.getInt(o + bb_pos) : 0; }
  public int pageIndex() { int o = __offset(10); return o != 0 ? bb.getInt(o + bb_pos) : 0; }

  public static int createAnnotationReference(FlatBufferBuilder builder,
      int field_nameOffset,
      int object_number,
      int gen_number,
      int page_index) {
    // startTable(4) reserves slots 0 to 3 for the add calls below. The three ints go in first and
    // the string offset last. Each add with a default of 0 skips the write when the value is 0,
    // which reads back the same as 0, so page index 0 and a missing page index cannot be told
    // apart.
    builder.startTable(4);
    AnnotationReference.addPageIndex(builder, page_index);
    AnnotationReference.addGenNumber(builder, gen_number);
    AnnotationReference.addObjectNumber(builder, object_number);
    AnnotationReference.addFieldName(builder, field_nameOffset);
    return AnnotationReference.endAnnotationReference(builder);
  }

  public static void startAnnotationReference(FlatBufferBuilder builder) { builder.startTable(4); }
  public static void addFieldName(FlatBufferBuilder builder, int fieldNameOffset) { builder.addOffset(0, fieldNameOffset, 0); }
  public static void addObjectNumber(FlatBufferBuilder builder, int objectNumber) { builder.addInt(1, objectNumber, 0); }
  public static void addGenNumber(FlatBufferBuilder builder, int genNumber) { builder.addInt(2, genNumber, 0); }
  public static void addPageIndex(FlatBufferBuilder builder, int pageIndex) { builder.addInt(3, pageIndex, 0); }
  public static int endAnnotationReference(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public AnnotationReference get(int j) { return get(new AnnotationReference(), j); }
    public AnnotationReference get(AnnotationReference obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
