package cn.selvanix.pubgcode.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads streams.
 */
public class StreamTools {

    /**
     * @return the whole stream as UTF-8 text; the stream is closed
     */
    public static String readFromStream(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = is.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        is.close();
        return out.toString("UTF-8");
    }
}
