/*
 * Drains an input stream into a string, collecting every byte before decoding so a multi-byte
 * UTF-8 character split across two reads stays whole.
 */
package com.zenvelix.magnetmaze;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
    /**
     * Reads the stream to its end as UTF-8 text and closes it.
     */
    public static String readAll(InputStream inputStream) throws IOException {
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final byte[] buffer = new byte[4096];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toString("UTF-8");
        } finally {
            // Runs even when a read fails, so the caller never has to close the stream.
            inputStream.close();
        }
    }
}
