/*
 * Wraps a FlatBuffers table that pairs a reference to another table with an optional command
 * string. A reader is placed by getRootAsRichMediaExecuteAction or Vector.get, and each accessor
 * checks the vtable, returning null for a field that was never written. To write one, build the
 * reference table and the command string first, then call createRichMediaExecuteAction, or
 * startRichMediaExecuteAction, the two add calls and the end call.
 */
package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.Constants;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@SuppressWarnings("unused")
public final class RichMediaExecuteAction extends Table {
    public static void ValidateVersion() {
        Constants.FLATBUFFERS_23_5_26();
    }

    public static RichMediaExecuteAction getRootAsRichMediaExecuteAction(ByteBuffer byteBuffer) {
        return getRootAsRichMediaExecuteAction(byteBuffer, new RichMediaExecuteAction());
    }

    public static RichMediaExecuteAction getRootAsRichMediaExecuteAction(ByteBuffer byteBuffer, RichMediaExecuteAction richMediaExecuteAction) {
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        return richMediaExecuteAction.__assign(byteBuffer.getInt(byteBuffer.position()) + byteBuffer.position(), byteBuffer);
    }

    public void __init(int offset, ByteBuffer byteBuffer) {
        __reset(offset, byteBuffer);
    }

    public RichMediaExecuteAction __assign(int offset, ByteBuffer byteBuffer) {
        __init(offset, byteBuffer);
        return this;
    }

    public AnnotationReference annotationReference() {
        return annotationReference(new AnnotationReference());
    }

    /**
     * Repositions the given object instead of allocating, so a caller reusing one instance in a
     * loop sees only the latest table; __indirect follows the stored relative offset to it.
     */
    public AnnotationReference annotationReference(AnnotationReference annotationReference) {
        int offset = __offset(4);
        if (offset != 0) {
            return annotationReference.__assign(__indirect(offset + this.bb_pos), this.bb);
        }
        return null;
    }

    public String command() {
        int offset = __offset(6);
        if (offset != 0) {
            // __string decodes the length-prefixed UTF-8 bytes into a new String on each call.
            return __string(offset + this.bb_pos);
        }
        return null;
    }

    public ByteBuffer commandAsByteBuffer() {
        // Returns a view over the raw UTF-8 bytes of the command without decoding, or null when
        // the field is absent.
        return __vector_as_bytebuffer(6, 1);
    }

    public ByteBuffer commandInByteBuffer(ByteBuffer byteBuffer) {
        return __vector_in_bytebuffer(byteBuffer, 6, 1);
    }

    public static int createRichMediaExecuteAction(FlatBufferBuilder flatBufferBuilder, int annotationReferenceOffset, int commandOffset) {
        flatBufferBuilder.startTable(2);
        // The add order does not change how readers find the fields, since the vtable records each
        // slot's position; a 0 offset equals the default and leaves that field out.
        addCommand(flatBufferBuilder, commandOffset);
        addAnnotationReference(flatBufferBuilder, annotationReferenceOffset);
        return endRichMediaExecuteAction(flatBufferBuilder);
    }

    public static void startRichMediaExecuteAction(FlatBufferBuilder flatBufferBuilder) {
        flatBufferBuilder.startTable(2);
    }

    public static void addAnnotationReference(FlatBufferBuilder flatBufferBuilder, int annotationReferenceOffset) {
        flatBufferBuilder.addOffset(0, annotationReferenceOffset, 0);
    }

    public static void addCommand(FlatBufferBuilder flatBufferBuilder, int commandOffset) {
        flatBufferBuilder.addOffset(1, commandOffset, 0);
    }

    public static int endRichMediaExecuteAction(FlatBufferBuilder flatBufferBuilder) {
        return flatBufferBuilder.endTable();
    }

    public static final class Vector extends BaseVector {
        public Vector __assign(int vector, int elementSize, ByteBuffer byteBuffer) {
            __reset(vector, elementSize, byteBuffer);
            return this;
        }

        public RichMediaExecuteAction get(int index) {
            return get(new RichMediaExecuteAction(), index);
        }

        public RichMediaExecuteAction get(RichMediaExecuteAction richMediaExecuteAction, int index) {
            return richMediaExecuteAction.__assign(RichMediaExecuteAction.__indirect(__element(index), this.bb), this.bb);
        }
    }
}
