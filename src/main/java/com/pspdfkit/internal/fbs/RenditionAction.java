/*
 * Wraps one FlatBuffers table holding an operation number, a reference to another table and an
 * optional text, all read lazily from a ByteBuffer. getRootAsRenditionAction or Vector.get
 * positions an instance on a table. Each accessor then looks its field up through the table's
 * vtable and falls back to 0 or null when the field was not written. Writing runs the other way:
 * child offsets are made first, then startRenditionAction, the add calls and endRenditionAction,
 * or createRenditionAction in one step.
 */
package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class RenditionAction extends Table {
    public static void ValidateVersion() {
        // Calls a versioned marker in the runtime's Constants, so a flatbuffers library without
        // that marker fails at link time instead of misreading data.
        Constants.FLATBUFFERS_23_5_26();
    }

    public static RenditionAction getRootAsRenditionAction(ByteBuffer byteBuffer) {
        return getRootAsRenditionAction(byteBuffer, new RenditionAction());
    }

    public static RenditionAction getRootAsRenditionAction(ByteBuffer byteBuffer, RenditionAction renditionAction) {
        // Switches the caller's buffer to little-endian, then reads the int at position as the
        // distance to the root table; with position 0 and a first int of 12, the table starts at
        // byte 12.
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return renditionAction.__assign(byteBuffer.getInt(byteBuffer.position()) + byteBuffer.position(), byteBuffer);
    }

    public void __init(int offset, ByteBuffer byteBuffer) {
        __reset(offset, byteBuffer);
    }

    public RenditionAction __assign(int offset, ByteBuffer byteBuffer) {
        __init(offset, byteBuffer);
        return this;
    }

    public int operationType() {
        // Vtable slot 4 is field 0. A result of 0 means the field is absent, which also happens
        // when 0 was passed, because addInt skips a value equal to its default unless the builder
        // forces defaults.
        int offset = __offset(4);
        if (offset != 0) {
            return this.bb.getInt(offset + this.bb_pos);
        }
        return 0;
    }

    public AnnotationReference annotationReference() {
        return annotationReference(new AnnotationReference());
    }

    public AnnotationReference annotationReference(AnnotationReference annotationReference) {
        int offset = __offset(6);
        if (offset != 0) {
            return annotationReference.__assign(__indirect(offset + this.bb_pos), this.bb);
        }
        return null;
    }

    public String javaScript() {
        int offset = __offset(8);
        if (offset != 0) {
            return __string(offset + this.bb_pos);
        }
        return null;
    }

    public ByteBuffer javaScriptAsByteBuffer() {
        return __vector_as_bytebuffer(8, 1);
    }

    public ByteBuffer javaScriptInByteBuffer(ByteBuffer byteBuffer) {
        return __vector_in_bytebuffer(byteBuffer, 8, 1);
    }

    public static int createRenditionAction(FlatBufferBuilder flatBufferBuilder, int operationType, int annotationReferenceOffset, int javaScriptOffset) {
        // Any string or table offsets passed here must already exist, because the builder refuses
        // to start a nested object while this table is open.
        flatBufferBuilder.startTable(3);
        addJavaScript(flatBufferBuilder, javaScriptOffset);
        addAnnotationReference(flatBufferBuilder, annotationReferenceOffset);
        addOperationType(flatBufferBuilder, operationType);
        return endRenditionAction(flatBufferBuilder);
    }

    public static void startRenditionAction(FlatBufferBuilder flatBufferBuilder) {
        flatBufferBuilder.startTable(3);
    }

    public static void addOperationType(FlatBufferBuilder flatBufferBuilder, int operationType) {
        flatBufferBuilder.addInt(0, operationType, 0);
    }

    public static void addAnnotationReference(FlatBufferBuilder flatBufferBuilder, int annotationReferenceOffset) {
        flatBufferBuilder.addOffset(1, annotationReferenceOffset, 0);
    }

    public static void addJavaScript(FlatBufferBuilder flatBufferBuilder, int javaScriptOffset) {
        flatBufferBuilder.addOffset(2, javaScriptOffset, 0);
    }

    public static int endRenditionAction(FlatBufferBuilder flatBufferBuilder) {
        return flatBufferBuilder.endTable();
    }

    public static final class Vector extends BaseVector {
        public Vector __assign(int vector, int elementSize, ByteBuffer byteBuffer) {
            __reset(vector, elementSize, byteBuffer);
            return this;
        }

        public RenditionAction get(int index) {
            return get(new RenditionAction(), index);
        }

        public RenditionAction get(RenditionAction renditionAction, int index) {
            return renditionAction.__assign(RenditionAction.__indirect(__element(index), this.bb), this.bb);
        }
    }
}
