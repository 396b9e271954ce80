/*
 * Reads a raw resource fully into memory and returns it as a string.
 */
package telmetor.github.helper.io;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceReader {

    /**
     * The whole raw resource as UTF-8 text, or "" if it can not be read.
     */
    public static String readRaw(Context context, int rawRes) {
        // openRawResource is outside the try, so a missing resource id throws instead of giving
        // "".
        InputStream in = context.getResources().openRawResource(rawRes);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try {
            int count;
            // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
