/*
 * Wraps the root table of a buffer holding one list of Shape tables, and adds the calls that
 * finish such a buffer. Readers start with getRootAsShapes and go through shapes(index) or
 * shapesVector. Writers build each Shape, pack their offsets with createShapesVector, and add the
 * vector with createShapes or the start, add and end calls. They then finish the buffer with one
 * of the two finish methods.
 */
package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class Shapes extends Table {
    public static void ValidateVersion() {
        Constants.FLATBUFFERS_23_5_26();
    }

    public static Shapes getRootAsShapes(ByteBuffer byteBuffer) {
        return getRootAsShapes(byteBuffer, new Shapes());
    }

    public static Shapes getRootAsShapes(ByteBuffer byteBuffer, Shapes shapes) {
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return shapes.__assign(byteBuffer.getInt(byteBuffer.position()) + byteBuffer.position(), byteBuffer);
    }

    public void __init(int offset, ByteBuffer byteBuffer) {
        __reset(offset, byteBuffer);
    }

    public Shapes __assign(int offset, ByteBuffer byteBuffer) {
        __init(offset, byteBuffer);
        return this;
    }

    public Shape shapes(int index) {
        return shapes(new Shape(), index);
    }

    public Shape shapes(Shape shape, int index) {
        int offset = __offset(4);
        if (offset != 0) {
            // Each slot is a 4-byte relative offset, so slot i lies at the vector data plus i * 4
            // and __indirect follows it to the Shape table; the index is not bounds-checked.
            return shape.__assign(__indirect(__vector(offset) + (index * 4)), this.bb);
        }
        return null;
    }

    public int shapesLength() {
        int offset = __offset(4);
        if (offset != 0) {
            return __vector_len(offset);
        }
        return 0;
    }

    public Shape.Vector shapesVector() {
        return shapesVector(new Shape.Vector());
    }

    public Shape.Vector shapesVector(Shape.Vector vector) {
        int offset = __offset(4);
        if (offset != 0) {
            return vector.__assign(__vector(offset), 4, this.bb);
        }
        return null;
    }

    public static int createShapes(FlatBufferBuilder flatBufferBuilder, int shapesOffset) {
        flatBufferBuilder.startTable(1);
        addShapes(flatBufferBuilder, shapesOffset);
        return endShapes(flatBufferBuilder);
    }

    public static void startShapes(FlatBufferBuilder flatBufferBuilder) {
        flatBufferBuilder.startTable(1);
    }

    public static void addShapes(FlatBufferBuilder flatBufferBuilder, int shapesOffset) {
        flatBufferBuilder.addOffset(0, shapesOffset, 0);
    }

    public static int createShapesVector(FlatBufferBuilder flatBufferBuilder, int[] data) {
        flatBufferBuilder.startVector(4, data.length, 4);
        // Offsets are added from last to first because the builder writes downward, which leaves
        // data[0] as element 0; an empty array yields an empty vector rather than an absent field.
        for (int i = data.length - 1; i >= 0; i--) {
            flatBufferBuilder.addOffset(data[i]);
        }
        return flatBufferBuilder.endVector();
    }

    public static void startShapesVector(FlatBufferBuilder flatBufferBuilder, int numElements) {
        flatBufferBuilder.startVector(4, numElements, 4);
    }

    public static int endShapes(FlatBufferBuilder flatBufferBuilder) {
        return flatBufferBuilder.endTable();
    }

    public static void finishShapesBuffer(FlatBufferBuilder flatBufferBuilder, int offset) {
        // Writes the root offset in front of the table so getRootAsShapes can find it from the
        // buffer's start.
        flatBufferBuilder.finish(offset);
    }

    public static void finishSizePrefixedShapesBuffer(FlatBufferBuilder flatBufferBuilder, int offset) {
        // Adds a 4-byte length before the root offset; a reader must step past those 4 bytes
        // before getRootAsShapes, or the length would be taken as the root offset.
        flatBufferBuilder.finishSizePrefixed(offset);
    }

    public static final class Vector extends BaseVector {
        public Vector __assign(int vector, int elementSize, ByteBuffer byteBuffer) {
            __reset(vector, elementSize, byteBuffer);
            return this;
        }

        public Shapes get(int index) {
            return get(new Shapes(), index);
        }

        public Shapes get(Shapes shapes, int index) {
            return shapes.__assign(Shapes.__indirect(__element(index), this.bb), this.bb);
        }
    }
}
