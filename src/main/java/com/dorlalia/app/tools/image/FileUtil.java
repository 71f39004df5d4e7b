package com.dorlalia.app.tools.image;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * The file's bytes as one line of Base64 (as the pictures are posted to the server).
     */
    public static String encodeBase64File(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new FileInputStream(path)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0)
                out.write(buf, 0, n);
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
