/*
 * Copies the asset stream into memory, then decodes it once.
 */
package com.dorlalia.app.tools;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a JSON file of the app's assets; "" when it cannot be read.
 */
public class AppJsonFileReader {

    public static String getJson(Context context, String fileName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // try-with-resources closes the asset stream on both the success and the failure path.
        try (InputStream in = context.getAssets().open(fileName)) {
            byte[] buf = new byte[8192];
            int n;
            // read returns -1 at the end; decoding only after the loop keeps multi-byte UTF-8
            // characters that are split across 8192-byte chunks intact.
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
