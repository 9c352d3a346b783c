/*
 * Reads and writes a FlatBuffers table holding one field, a vector of fixed-size drawing point
 * structs stored inline at a 12-byte stride. Readers start from getRootAsLine or from the nested
 * Vector, which follows each element's offset to a Line table. Field accessors then look up vtable
 * offset 4 and return null or zero length when the vector is absent. Writers build the point
 * vector first with startDrawingPointsVector and the builder's endVector. Only then do they open
 * the table with startLine or createLine.
 */
package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class Line extends Table {
  public static void ValidateVersion() {
    Constants.FLATBUFFERS_23_5_26();
  }

  public static Line getRootAsLine(ByteBuffer _bb) {
    return getRootAsLine(_bb, new Line());
  }

  public static Line getRootAsLine(ByteBuffer _bb, Line obj) {
    _bb.order(ByteOrder.LITTLE_ENDIAN);
    return (obj.__assign(_bb.getInt(_bb.position()) + _bb.position(), _bb));
  }

  public void __init(int _i, ByteBuffer _bb) {
    __reset(_i, _bb);
  }

  public Line __assign(int _i, ByteBuffer _bb) {
    __init(_i, _bb);
    return this;
  }

  public DrawingPoint drawingPoints(int j) { return drawingPoints(new DrawingPoint(), j); }
  /**
   * Element j sits at the vector start plus j * 12, so j = 2 reads at byte 24. Here j is not
   * checked against drawingPointsLength().
   */
  public DrawingPoint drawingPoints(DrawingPoint obj, int j) { int o = __offset(4); return o != 0 ? obj.__assign(__vector(o) + j * 12, bb) : null; }
  public int drawingPointsLength() { int o = __offset(4); return o != 0 ? __vector_len(o) : 0; }
  public DrawingPoint.Vector drawingPointsVector() { return drawingPointsVector(new DrawingPoint.Vector()); }
  public DrawingPoint.Vector drawingPointsVector(DrawingPoint.Vector obj) { int o = __offset(4); return o != 0 ? obj.__assign(__vector(o), 12, bb) : null; }

  public static int createLine(FlatBufferBuilder builder,
      int drawingPointsOffset) {
    builder.startTable(1);
    Line.addDrawingPoints(builder, drawingPointsOffset);
    return Line.endLine(builder);
  }

  public static void startLine(FlatBufferBuilder builder) { builder.startTable(1); }
  public static void addDrawingPoints(FlatBufferBuilder builder, int drawingPointsOffset) { builder.addOffset(0, drawingPointsOffset, 0); }
  public static void startDrawingPointsVector(FlatBufferBuilder builder, int numElems) { builder.startVector(12, numElems, 4); }
  public static int endLine(FlatBufferBuilder builder) {
    int o = builder.endTable();
    return o;
  }

  public static final class Vector extends BaseVector {
    public Vector __assign(int _vector, int _element_size, ByteBuffer _bb) { __reset(_vector, _element_size, _bb); return this; }

    public Line get(int j) { return get(new Line(), j); }
    public Line get(Line obj, int j) {  return obj.__assign(Line.__indirect(__element(j), bb), bb); }
  }
}
