/*
 * Wraps a FlatBuffers table holding a list of references to other tables and an unsigned 32-bit
 * flag word. Reading starts at getRootAsResetFormAction or Vector.get; fields(index) and
 * fieldsVector walk the list, fieldsLength gives its size, and flags returns the word widened to
 * long. Building needs the element tables first, then createFieldsVector or startFieldsVector,
 * then the table itself through createResetFormAction or the start, add and end calls.
 */
package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class ResetFormAction extends Table {
    public static void ValidateVersion() {
        Constants.FLATBUFFERS_23_5_26();
    }

    public static ResetFormAction getRootAsResetFormAction(ByteBuffer byteBuffer) {
        return getRootAsResetFormAction(byteBuffer, new ResetFormAction());
    }

    public static ResetFormAction getRootAsResetFormAction(ByteBuffer byteBuffer, ResetFormAction resetFormAction) {
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return resetFormAction.__assign(byteBuffer.getInt(byteBuffer.position()) + byteBuffer.position(), byteBuffer);
    }

    public void __init(int offset, ByteBuffer byteBuffer) {
        __reset(offset, byteBuffer);
    }

    public ResetFormAction __assign(int offset, ByteBuffer byteBuffer) {
        __init(offset, byteBuffer);
        return this;
    }

    public AnnotationReference fields(int index) {
        return fields(new AnnotationReference(), index);
    }

    public AnnotationReference fields(AnnotationReference annotationReference, int index) {
        int offset = __offset(4);
        if (offset != 0) {
            // __vector gives the first element and each element is a 4-byte relative offset, which
            // __indirect adds to its own position to reach the referenced table; index is not
            // checked against fieldsLength().
            return annotationReference.__assign(__indirect(__vector(offset) + (index * 4)), this.bb);
        }
        return null;
    }

    public int fieldsLength() {
        int offset = __offset(4);
        if (offset != 0) {
            return __vector_len(offset);
        }
        return 0;
    }

    public AnnotationReference.Vector fieldsVector() {
        return fieldsVector(new AnnotationReference.Vector());
    }

    public AnnotationReference.Vector fieldsVector(AnnotationReference.Vector vector) {
        int offset = __offset(4);
        if (offset != 0) {
            return vector.__assign(__vector(offset), 4, this.bb);
        }
        return null;
    }

    public long flags() {
        int offset = __offset(6);
        if (offset != 0) {
            // The mask reads the stored int as unsigned, so a stored -1 comes back as 4294967295
            // instead of a negative number.
            return this.bb.getInt(offset + this.bb_pos) & 4294967295L;
        }
        return 0;
    }

    public static int createResetFormAction(FlatBufferBuilder flatBufferBuilder, int fieldsOffset, long flags) {
        flatBufferBuilder.startTable(2);
        addFlags(flatBufferBuilder, flags);
        addFields(flatBufferBuilder, fieldsOffset);
        return endResetFormAction(flatBufferBuilder);
    }

    public static void startResetFormAction(FlatBufferBuilder flatBufferBuilder) {
        flatBufferBuilder.startTable(2);
    }

    public static void addFields(FlatBufferBuilder flatBufferBuilder, int fieldsOffset) {
        flatBufferBuilder.addOffset(0, fieldsOffset, 0);
    }

    public static int createFieldsVector(FlatBufferBuilder flatBufferBuilder, int[] data) {
        flatBufferBuilder.startVector(4, data.length, 4);
        // The builder grows toward lower addresses, so adding from the last offset down leaves
        // data[0] at element 0; addOffset turns each absolute offset into one relative to its
        // slot.
        for (int i = data.length - 1; i >= 0; i--) {
            flatBufferBuilder.addOffset(data[i]);
        }
        return flatBufferBuilder.endVector();
    }

    public static void startFieldsVector(FlatBufferBuilder flatBufferBuilder, int numElements) {
        flatBufferBuilder.startVector(4, numElements, 4);
    }

    public static void addFlags(FlatBufferBuilder flatBufferBuilder, long flags) {
        // Only the low 32 bits survive the cast, and flags() restores them as an unsigned value;
        // for example 1L << 32 becomes 0, which equals the default, is left out, and reads back as
        // 0.
        flatBufferBuilder.addInt(1, (int) flags, 0);
    }

    public static int endResetFormAction(FlatBufferBuilder flatBufferBuilder) {
        return flatBufferBuilder.endTable();
    }

    public static final class Vector extends BaseVector {
        public Vector __assign(int vector, int elementSize, ByteBuffer byteBuffer) {
            __reset(vector, elementSize, byteBuffer);
            return this;
        }

        public ResetFormAction get(int index) {
            return get(new ResetFormAction(), index);
        }

        public ResetFormAction get(ResetFormAction resetFormAction, int index) {
            // Each vector slot holds a relative offset to a separate table, so the element
            // position is resolved with __indirect before assigning.
            return resetFormAction.__assign(ResetFormAction.__indirect(__element(index), this.bb), this.bb);
        }
    }
}
