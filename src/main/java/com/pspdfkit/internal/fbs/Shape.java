/*
 * Wraps a FlatBuffers table with an optional name and a list of inline 8-byte point records.
 * Readers reach it through getRootAsShape, Vector.get or a parent list, then read name,
 * points(index), pointsLength or pointsVector, each returning null or 0 when the field is absent.
 * Writers build the name string and the points vector before calling createShape, or startShape
 * with addName and addPoints.
 */
package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class Shape extends Table {
    public static void ValidateVersion() {
        Constants.FLATBUFFERS_23_5_26();
    }

    public static Shape getRootAsShape(ByteBuffer byteBuffer) {
        return getRootAsShape(byteBuffer, new Shape());
    }

    public static Shape getRootAsShape(ByteBuffer byteBuffer, Shape shape) {
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return shape.__assign(byteBuffer.getInt(byteBuffer.position()) + byteBuffer.position(), byteBuffer);
    }

    public void __init(int offset, ByteBuffer byteBuffer) {
        __reset(offset, byteBuffer);
    }

    public Shape __assign(int offset, ByteBuffer byteBuffer) {
        __init(offset, byteBuffer);
        return this;
    }

    public String name() {
        int offset = __offset(4);
        if (offset != 0) {
            return __string(offset + this.bb_pos);
        }
        return null;
    }

    public ByteBuffer nameAsByteBuffer() {
        return __vector_as_bytebuffer(4, 1);
    }

    public ByteBuffer nameInByteBuffer(ByteBuffer byteBuffer) {
        return __vector_in_bytebuffer(byteBuffer, 4, 1);
    }

    public Point points(int index) {
        return points(new Point(), index);
    }

    public Point points(Point point, int index) {
        int offset = __offset(6);
        if (offset != 0) {
            // Points sit inline in the vector, so unlike a list of tables there is no __indirect:
            // element i starts at the vector data plus i * 8, with no check against
            // pointsLength().
            return point.__assign(__vector(offset) + (index * 8), this.bb);
        }
        return null;
    }

    public int pointsLength() {
        int offset = __offset(6);
        if (offset != 0) {
            return __vector_len(offset);
        }
        return 0;
    }

    public Point.Vector pointsVector() {
        return pointsVector(new Point.Vector());
    }

    public Point.Vector pointsVector(Point.Vector vector) {
        int offset = __offset(6);
        if (offset != 0) {
            // The 8 is the element stride handed to the vector view, matching the per-index step
            // used by points(index).
            return vector.__assign(__vector(offset), 8, this.bb);
        }
        return null;
    }

    public static int createShape(FlatBufferBuilder flatBufferBuilder, int nameOffset, int pointsOffset) {
        flatBufferBuilder.startTable(2);
        addPoints(flatBufferBuilder, pointsOffset);
        addName(flatBufferBuilder, nameOffset);
        return endShape(flatBufferBuilder);
    }

    public static void startShape(FlatBufferBuilder flatBufferBuilder) {
        flatBufferBuilder.startTable(2);
    }

    public static void addName(FlatBufferBuilder flatBufferBuilder, int nameOffset) {
        flatBufferBuilder.addOffset(0, nameOffset, 0);
    }

    public static void addPoints(FlatBufferBuilder flatBufferBuilder, int pointsOffset) {
        flatBufferBuilder.addOffset(1, pointsOffset, 0);
    }

    public static void startPointsVector(FlatBufferBuilder flatBufferBuilder, int numElements) {
        // Opens a vector of 8-byte elements aligned to 4. The caller then writes the points in
        // reverse order, since the builder grows backwards, and closes the vector with the
        // builder's endVector to get the offset for addPoints.
        flatBufferBuilder.startVector(8, numElements, 4);
    }

    public static int endShape(FlatBufferBuilder flatBufferBuilder) {
        return flatBufferBuilder.endTable();
    }

    public static final class Vector extends BaseVector {
        public Vector __assign(int vector, int elementSize, ByteBuffer byteBuffer) {
            __reset(vector, elementSize, byteBuffer);
            return this;
        }

        public Shape get(int index) {
            return get(new Shape(), index);
        }

        public Shape get(Shape shape, int index) {
            // A vector of Shape tables stores 4-byte relative offsets, so __indirect resolves each
            // slot to its table before assigning.
            return shape.__assign(Shape.__indirect(__element(index), this.bb), this.bb);
        }
    }
}
