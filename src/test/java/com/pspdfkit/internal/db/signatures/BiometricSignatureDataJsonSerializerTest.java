package com.pspdfkit.internal.db.signatures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pspdfkit.signatures.BiometricSignatureData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BiometricSignatureDataJsonSerializerTest {

    private final BiometricSignatureDataJsonSerializer serializer = new BiometricSignatureDataJsonSerializer();

    @Test
    public void writesJsonAndReadsItBack() throws Exception {
        final BiometricSignatureData data = new BiometricSignatureData.Builder()
                .setPressurePoints(Arrays.asList(0.25f, 0.5f, 1f))
                .setTimePoints(Arrays.asList(1765620000000L, 1765620000016L, 1765620000033L))
                .setInputMethod(BiometricSignatureData.InputMethod.STYLUS)
                .setTouchRadius(3.5f)
                .build();

        // Going through a string and a fresh JSONObject checks that the written JSON parses back,
        // not just the in-memory object.
        final String json = serializer.serialize(data).toString();
        final BiometricSignatureData read = serializer.deserialize(new JSONObject(json));

        assertEquals(data.getPressurePoints(), read.getPressurePoints());
        assertEquals(data.getTimePoints(), read.getTimePoints());
        assertEquals(BiometricSignatureData.InputMethod.STYLUS, read.getInputMethod());
        // A zero delta is enough because 3.5 is exact in binary floating point.
        assertEquals(3.5f, read.getTouchRadius(), 0f);
    }

    @Test
    public void keysLeftOutStayUnset() throws Exception {
        final BiometricSignatureData data = new BiometricSignatureData.Builder()
                .setPressurePoints(Arrays.asList(0.75f))
                .build();

        final JSONObject json = serializer.serialize(data);
        final BiometricSignatureData read = serializer.deserialize(new JSONObject(json.toString()));

        assertEquals(Arrays.asList(0.75f), read.getPressurePoints());
        // An absent key reads back as null, so unset and empty stay distinguishable.
        assertNull(read.getTimePoints());
        assertNull(read.getInputMethod());
        assertNull(read.getTouchRadius());
    }
}
