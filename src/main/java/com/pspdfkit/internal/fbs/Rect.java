/*
 * Reads and writes a fixed 16-byte block of four floats held inline in a FlatBuffers buffer.
 * Readers attach to a byte position with __assign and read each field at a fixed offset.
 * createRect writes the block through a builder, and the nested Vector maps indices onto
 * consecutive blocks.
 */
package com.pspdfkit.internal.fbs;

import com.google.flatbuffers.BaseVector;
import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Struct;

import java.nio.ByteBuffer;

@SuppressWarnings("unused")
public final class Rect extends Struct {
    public void __init(int offset, ByteBuffer byteBuffer) {
        __reset(offset, byteBuffer);
    }

    public Rect __assign(int offset, ByteBuffer byteBuffer) {
        __init(offset, byteBuffer);
        return this;
    }

    public float left() {
        return this.bb.getFloat(this.bb_pos + 0);
    }

    public float bottom() {
        return this.bb.getFloat(this.bb_pos + 4);
    }

    public float right() {
        return this.bb.getFloat(this.bb_pos + 8);
    }

    public float top() {
        return this.bb.getFloat(this.bb_pos + 12);
    }

    public static int createRect(FlatBufferBuilder flatBufferBuilder, float left, float bottom, float right, float top) {
        // The builder fills from the end backwards, so top is written first and ends at byte 12,
        // while left, written last, lands at byte 0, which matches the getters.
        flatBufferBuilder.prep(4, 16);
        flatBufferBuilder.putFloat(top);
        flatBufferBuilder.putFloat(right);
        flatBufferBuilder.putFloat(bottom);
        flatBufferBuilder.putFloat(left);
        return flatBufferBuilder.offset();
    }

    public static final class Vector extends BaseVector {
        public Vector __assign(int vector, int elementSize, ByteBuffer byteBuffer) {
            __reset(vector, elementSize, byteBuffer);
            return this;
        }

        public Rect get(int index) {
            return get(new Rect(), index);
        }

        public Rect get(Rect rect, int index) {
            return rect.__assign(__element(index), this.bb);
        }
    }
}
