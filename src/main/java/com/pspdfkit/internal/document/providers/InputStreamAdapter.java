/*
 * Exposes a DataProvider as a java.io.InputStream by keeping a byte offset and asking the provider
 * for data at that offset on each read. When the provider reports a size, it bounds reads and end
 * of stream; when the size is -1, reads go on until the provider returns NO_DATA_AVAILABLE.
 */
package com.pspdfkit.internal.document.providers;

import com.pspdfkit.document.providers.DataProvider;
import com.pspdfkit.internal.utilities.Preconditions;

import java.io.IOException;
import java.io.InputStream;

/**
 * An {@link InputStream} adapter for {@link DataProvider}s.
 */
public class InputStreamAdapter extends InputStream {

    private final DataProvider dataProvider;
    /**
     * Offset handed to the provider on the next read.
     */
    private int position = 0;

    /**
     * Create a new instance.
     *
     * @param dataProvider The {@link DataProvider} to wrap.
     */
    public InputStreamAdapter(DataProvider dataProvider) {
        Preconditions.requireArgumentNotNull(dataProvider, "dataProvider");
        this.dataProvider = dataProvider;
    }

    @Override
    public int read() throws IOException {
        // The size check is needed because with unknown size available() is also 0.
        if (available() == 0 && hasSize()) {
            return -1;
        }

        final byte[] data = dataProvider.read(1, position);
        position += 1;
        // Masking turns a byte of -1 into 255, so only a missing read yields -1.
        return (data != DataProvider.NO_DATA_AVAILABLE) ? data[0] & 0xFF : -1;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (hasSize()) {
            // Clamps to the bytes left: size 10, position 8, length 5 gives 2.
            length = Math.min(available(), length);
        }
        if (length == 0) {
            return -1;
        }

        final byte[] data = dataProvider.read(length, position);
        if (data != DataProvider.NO_DATA_AVAILABLE) {
            position += length;
            System.arraycopy(data, 0, buffer, offset, length);
            return length;
        } else {
            return -1;
        }
    }

    @Override
    public int available() throws IOException {
        final long size = dataProvider.getSize();
        if (size != -1) {
            // Size 10 at position 4 leaves 6.
            return (int) (size - position);
        } else {
            return 0;
        }
    }

    private boolean hasSize() {
        return dataProvider.getSize() != -1;
    }
}
