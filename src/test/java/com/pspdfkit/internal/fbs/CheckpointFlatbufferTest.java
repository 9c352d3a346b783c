package com.pspdfkit.internal.fbs;

import static org.junit.Assert.assertEquals;

import com.google.flatbuffers.FlatBufferBuilder;
import java.nio.ByteBuffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CheckpointFlatbufferTest {
    @Test
    public void checkpointRoundTripReadsDirtyObjectNumbersUnsigned() {
        FlatBufferBuilder builder = new FlatBufferBuilder();
        int hash = builder.createString("abc123");
        // 0xFFFFFFFF is the largest unsigned 32-bit value; read as a signed int it would come back
        // as -1.
        int dirty = Checkpoint.createDirtyObjectNumbersVector(builder, new long[] {7, 0xFFFFFFFFL});
        // 1L << 40 does not fit in 32 bits, so the last xref only round-trips as a 64-bit value.
        builder.finish(Checkpoint.createCheckpoint(builder, hash, dirty, 1L << 40));

        Checkpoint checkpoint = Checkpoint.getRootAsCheckpoint(ByteBuffer.wrap(builder.sizedByteArray()));
        assertEquals("abc123", checkpoint.fileIdentificationHash());
        assertEquals(2, checkpoint.dirtyObjectNumbersLength());
        assertEquals(7L, checkpoint.dirtyObjectNumbers(0));
        assertEquals(0xFFFFFFFFL, checkpoint.dirtyObjectNumbers(1));
        assertEquals(1L << 40, checkpoint.documentLastXRef());
    }
}
