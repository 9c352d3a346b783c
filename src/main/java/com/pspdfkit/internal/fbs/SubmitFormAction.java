/*
 * Wraps a FlatBuffers table with an optional address string, a list of references to other tables
 * and a 64-bit flag value. Readers position it with getRootAsSubmitFormAction or Vector.get and
 * read uri, fields(index), fieldsLength, fieldsVector and flags, which give null or 0 for absent
 * fields. Writers make the string, the referenced tables and the fields vector first, then call
 * createSubmitFormAction, or the start, add and end calls while the table is open.
 */
package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class SubmitFormAction extends Table {
    public static void ValidateVersion() {
        Constants.FLATBUFFERS_23_5_26();
    }

    public static SubmitFormAction getRootAsSubmitFormAction(ByteBuffer byteBuffer) {
        return getRootAsSubmitFormAction(byteBuffer, new SubmitFormAction());
    }

    public static SubmitFormAction getRootAsSubmitFormAction(ByteBuffer byteBuffer, SubmitFormAction submitFormAction) {
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return submitFormAction.__assign(byteBuffer.getInt(byteBuffer.position()) + byteBuffer.position(), byteBuffer);
    }

    public void __init(int offset, ByteBuffer byteBuffer) {
        __reset(offset, byteBuffer);
    }

    public SubmitFormAction __assign(int offset, ByteBuffer byteBuffer) {
        __init(offset, byteBuffer);
        return this;
    }

    public String uri() {
        // Slot 4 is field 0, slot 6 is field 1 and slot 8 is field 2, so each accessor below asks
        // the vtable for its own slot.
        int offset = __offset(4);
        if (offset != 0) {
            return __string(offset + this.bb_pos);
        }
        return null;
    }

    public ByteBuffer uriAsByteBuffer() {
        return __vector_as_bytebuffer(4, 1);
    }

    public ByteBuffer uriInByteBuffer(ByteBuffer byteBuffer) {
        return __vector_in_bytebuffer(byteBuffer, 4, 1);
    }

    public AnnotationReference fields(int index) {
        return fields(new AnnotationReference(), index);
    }

    public AnnotationReference fields(AnnotationReference annotationReference, int index) {
        int offset = __offset(6);
        if (offset != 0) {
            // The vector holds 4-byte relative offsets: element i is at the data start plus i * 4,
            // and __indirect turns it into the table position; index must stay below
            // fieldsLength().
            return annotationReference.__assign(__indirect(__vector(offset) + (index * 4)), this.bb);
        }
        return null;
    }

    public int fieldsLength() {
        int offset = __offset(6);
        if (offset != 0) {
            return __vector_len(offset);
        }
        return 0;
    }

    public AnnotationReference.Vector fieldsVector() {
        return fieldsVector(new AnnotationReference.Vector());
    }

    public AnnotationReference.Vector fieldsVector(AnnotationReference.Vector vector) {
        int offset = __offset(6);
        if (offset != 0) {
            return vector.__assign(__vector(offset), 4, this.bb);
        }
        return null;
    }

    public long flags() {
        int offset = __offset(8);
        if (offset != 0) {
            // Unlike ResetFormAction, the whole 64-bit value is stored, so no masking is needed
            // and all bits survive.
            return this.bb.getLong(offset + this.bb_pos);
        }
        return 0;
    }

    public static int createSubmitFormAction(FlatBufferBuilder flatBufferBuilder, int uriOffset, int fieldsOffset, long flags) {
        flatBufferBuilder.startTable(3);
        // The 8-byte flags go in first, ahead of the 4-byte offsets; readers still find every
        // field by its vtable slot, so the call order only affects layout, not the values read
        // back.
        addFlags(flatBufferBuilder, flags);
        addFields(flatBufferBuilder, fieldsOffset);
        addUri(flatBufferBuilder, uriOffset);
        return endSubmitFormAction(flatBufferBuilder);
    }

    public static void startSubmitFormAction(FlatBufferBuilder flatBufferBuilder) {
        flatBufferBuilder.startTable(3);
    }

    public static void addUri(FlatBufferBuilder flatBufferBuilder, int uriOffset) {
        flatBufferBuilder.addOffset(0, uriOffset, 0);
    }

    public static void addFields(FlatBufferBuilder flatBufferBuilder, int fieldsOffset) {
        flatBufferBuilder.addOffset(1, fieldsOffset, 0);
    }

    public static int createFieldsVector(FlatBufferBuilder flatBufferBuilder, int[] data) {
        flatBufferBuilder.startVector(4, data.length, 4);
        // Writing from the last offset backwards leaves data[0] at index 0, because the builder
        // fills from the end of its buffer.
        for (int i = data.length - 1; i >= 0; i--) {
            flatBufferBuilder.addOffset(data[i]);
        }
        return flatBufferBuilder.endVector();
    }

    public static void startFieldsVector(FlatBufferBuilder flatBufferBuilder, int numElements) {
        flatBufferBuilder.startVector(4, numElements, 4);
    }

    public static void addFlags(FlatBufferBuilder flatBufferBuilder, long flags) {
        // Stored only when flags differs from 0, so a zero flag word leaves the field out and
        // flags() still reads 0.
        flatBufferBuilder.addLong(2, flags, 0);
    }

    public static int endSubmitFormAction(FlatBufferBuilder flatBufferBuilder) {
        return flatBufferBuilder.endTable();
    }

    public static final class Vector extends BaseVector {
        public Vector __assign(int vector, int elementSize, ByteBuffer byteBuffer) {
            __reset(vector, elementSize, byteBuffer);
            return this;
        }

        public SubmitFormAction get(int index) {
            return get(new SubmitFormAction(), index);
        }

        public SubmitFormAction get(SubmitFormAction submitFormAction, int index) {
            return submitFormAction.__assign(SubmitFormAction.__indirect(__element(index), this.bb), this.bb);
        }
    }
}
