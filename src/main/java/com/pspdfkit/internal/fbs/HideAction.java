package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Action that hides or shows the referenced annotations
 */
@SuppressWarnings("unused")
public final class HideAction extends Table {
  public static void ValidateVersion() { Constants.FLATBUFFERS_23_5_26(); }
  public static HideAction getRootAsHideAction(ByteBuffer _bb) { return getRootAsHideAction(_bb, new HideAction()); }
  public static HideAction getRootAsHideAction(ByteBuffer _bb, HideAction obj) { _bb.order(ByteOrder.LITTLE_ENDIAN); return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb)); }
  public void __init(int _i, ByteBuffer _bb) { __reset(_i, _bb); }
  public HideAction __assign(int _i, ByteBuffer _bb) { __init(_i, _bb); return this; }

  public AnnotationReference annotationReferences(int j) { return annotationReferences(new AnnotationReference(), j); }
  /**
   * Each element is a 4-byte offset to a table, hence j × 4 followed by __indirect. j must be
   * below annotationReferencesLength(). Returns null when the field is absent.
   */
  public AnnotationReference annotationReferences(AnnotationReference obj, int j) { int o = __offset(4); return o != 0 ? obj.__assign(__indirect(__vector(o) + j * 4), bb) : null; }
  /**
   * Gives 0 when the field is absent, so a loop up to this length needs no null check.
   */
  public int annotationReferencesLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
  public AnnotationReference.Vector annotationReferencesVector() { return annotationReferencesVector(new AnnotationReference.Vector()); }
  /**
   * Returns null when the field is absent, not an empty vector.
   */
  public AnnotationReference.Vector annotationReferencesVector(AnnotationReference.Vector obj) { int o = __offset(4); return o != 0 ? obj.__assign(__vector(o), 4, bb) : null; }
  /**
   * Stored as one byte, and any nonzero byte reads true. When absent it reads false.
   */
  public boolean hide() { int o = __offset(6); return o != 0 ? 0!=bb.get(o + bb_pos) : false; }

  public static int createHideAction(FlatBufferBuilder builder,
      int annotationReferencesOffset,
      boolean hide) {
    // The references vector must be finished before startTable. The 4-byte offset goes in before
    // the 1-byte flag to limit padding.
    builder.startTable(2);
    HideAction.addAnnotationReferences(builder, annotationReferencesOffset);
    HideAction.addHide(builder, hide);
    return HideAction.endHideAction(builder);
  }

  public static void startHideAction(FlatBufferBuilder builder) { builder.startTable(2); }
  public static void addAnnotationReferences(FlatBufferBuilder builder, int annotationReferencesOffset) { builder.addOffset(0, annotationReferencesOffset, 0); }
  /**
   * The builder grows from the end of the buffer, so elements are added last to first and data[0]
   * ends up first. An empty array gives an empty vector, not an absent field.
   */
  public static int createAnnotationReferencesVector(FlatBufferBuilder builder, int[] data) { builder.startVector(4, data.length, 4); for (int i = data.length - 1; i >= 0; i--) builder.addOffset(data[i]); return builder.endVector(); }
  /**
   * After this call, add numElems offsets last to first and close with builder.endVector().
   */
  public static void startAnnotationReferencesVector(FlatBufferBuilder builder, int numElems) { builder.startVector(4, numElems, 4); }
  /**
   * false equals the default, so it is not written. Reading it back still gives false.
   */
  public static void addHide(FlatBufferBuilder builder, boolean hide) { builder.addBoolean(1, hide, false); }
  public static int endHideAction(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public HideAction get(int j) { return get(new HideAction(), j); }
    public HideAction get(HideAction obj, int j) {  return obj.__assign(__indirect(__element(j), bb), bb); }
  }
}
