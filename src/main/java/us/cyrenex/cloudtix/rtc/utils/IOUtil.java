/*
 * Copies streams through a buffer sized by
 * ApplicationConstants.FILESYSTEM_BUFFEREDOUTPUTSTREAM_BUFFERSIZE. copy leaves closing to the
 * caller, while copyAndClose owns both streams.
 */
package us.cyrenex.cloudtix.rtc.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import us.cyrenex.cloudtix.rtc.constants.ApplicationConstants;

public final class IOUtil {

    private IOUtil() {
    }

    /**
     * Copies the whole input to the output and returns the byte count. Neither stream is closed.
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[ApplicationConstants.FILESYSTEM_BUFFEREDOUTPUTSTREAM_BUFFERSIZE];
        // The count is a long, so copies over 2 GB don't overflow it.
        long count = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            count += read;
        }
        out.flush();
        return count;
    }

    /**
     * Copies as copy() does, then closes both streams, also when the copy fails.
     */
    public static long copyAndClose(InputStream in, OutputStream out) throws IOException {
        try {
            return copy(in, out);
        } finally {
            // The nested finally closes out even when closing in throws; an exception from a close
            // replaces one from the copy.
            try {
                in.close();
            } finally {
                out.close();
            }
        }
    }
}
