/*
 * Reads and writes an inline 8-byte FlatBuffers record of two floats, width at byte 0 and height
 * at byte 4, with a Vector that steps through consecutive records.
 */
package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class Size extends Struct {
    public void __init(int offset, ByteBuffer byteBuffer) {
        __reset(offset, byteBuffer);
    }

    public Size __assign(int offset, ByteBuffer byteBuffer) {
        __init(offset, byteBuffer);
        return this;
    }

    public float width() {
        return this.bb.getFloat(this.bb_pos + 0);
    }

    public float height() {
        return this.bb.getFloat(this.bb_pos + 4);
    }

    public static int createSize(FlatBufferBuilder flatBufferBuilder, float width, float height) {
        // Reserves 8 bytes aligned to 4 and writes height first, since the builder fills backwards
        // and width must end up at the lower address.
        flatBufferBuilder.prep(4, 8);
        flatBufferBuilder.putFloat(height);
        flatBufferBuilder.putFloat(width);
        return flatBufferBuilder.offset();
    }

    public static final class Vector extends BaseVector {
        public Vector __assign(int vector, int elementSize, ByteBuffer byteBuffer) {
            __reset(vector, elementSize, byteBuffer);
            return this;
        }

        public Size get(int index) {
            return get(new Size(), index);
        }

        public Size get(Size size, int index) {
            // Struct elements are stored inline, so the position from __element is used directly,
            // with no offset to follow.
            return size.__assign(__element(index), this.bb);
        }
    }
}
