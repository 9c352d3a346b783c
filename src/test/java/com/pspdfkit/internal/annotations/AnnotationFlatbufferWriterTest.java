package com.pspdfkit.internal.annotations;

import static org.junit.Assert.assertEquals;

import com.google.flatbuffers.FlatBufferBuilder;
import com.pspdfkit.annotations.AnnotationFlags;
import com.pspdfkit.internal.fbs.AnnotationProperties;

import org.junit.Test;

import java.nio.ByteBuffer;
import java.util.EnumSet;

public class AnnotationFlatbufferWriterTest {

    private static AnnotationProperties write(AnnotationPropertyMap map) {
        final FlatBufferBuilder builder = new FlatBufferBuilder();
        builder.finish(AnnotationFlatbufferWriter.readFrom(map).writeUpdatedPropertiesTo(builder));
        return AnnotationProperties.getRootAsAnnotationProperties(ByteBuffer.wrap(builder.sizedByteArray()));
    }

    @Test
    public void writesMediaOptionsAndFlagsEachFromItsOwnField() {
        final AnnotationPropertyMap map = new AnnotationPropertyMap();
        map.put(AnnotationPropertyInfo.FIELD_FLAGS, EnumSet.of(AnnotationFlags.PRINT));
        map.put(AnnotationPropertyInfo.FIELD_MEDIA_OPTIONS, EnumSet.of(AnnotationFlags.INVISIBLE, AnnotationFlags.NOZOOM));
        map.put(AnnotationPropertyInfo.FIELD_CONTENTS, "Note");
        map.put(AnnotationPropertyInfo.FIELD_COLOR, 0xFF3366CC);

        final AnnotationProperties properties = write(map);
        assertEquals(0b1001, properties.mediaOptions());
        assertEquals(com.pspdfkit.internal.fbs.AnnotationFlags.Print, properties.flags());
        assertEquals("Note", properties.contents());
        assertEquals(0xFF3366CCL, properties.color().aarrggbb());
    }
}
