package com.dorlalia.app.tools.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks chosen pictures to fit the output size and hands the new JPEG file to the callback.
 */
public class ImageFileSelector {

    public interface Callback {
        void onSuccess(String file);

        void onError();
    }

    private final Context context;
    private int maxWidth, maxHeight;
    private Callback callback;

    public ImageFileSelector(Context context) {
        this.context = context;
    }

    public void setOutPutImageSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Writes a copy of the picture at path, scaled down (never up) to fit maxWidth x maxHeight,
     * into the cache folder.
     */
    public void doCompress(String path) {
        Bitmap source = BitmapFactory.decodeFile(path);
        if (source == null) {
            callback.onError();
            return;
        }
        float scale = Math.min(1f, Math.min((float) maxWidth / source.getWidth(), (float) maxHeight / source.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                Math.max(1, Math.round(source.getHeight() * scale)), true);
        File out = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + "_" + new File(path).getName() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (IOException e) {
            callback.onError();
            return;
        }
        callback.onSuccess(out.getPath());
    }

    /**
     * This selector opens no screen of its own, so no result is its to handle.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
