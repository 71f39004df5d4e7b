// Stand-in for the image picker (com.jaiky.imagespickers): no gallery or camera is shown. The
// "picked" picture is a plain PNG that the stand-in draws into the app's cache dir (of the crop
// size when one is set). Its path goes back to the activity's onActivityResult(requestCode,
// RESULT_OK, data) as the string-list extra "select_result", after the pictures already chosen
// when several may be chosen (up to the maximum).
package com.jaiky.imagespickers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class ImageSelector {

    public static void open(final Activity activity, final ImageConfig config) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> result = new ArrayList<>();
                if (config.mutiSelect) {
                    result.addAll(config.pathList);
                }
                try {
                    if (!config.mutiSelect || result.size() < config.maxSize) {
                        result.add(drawPicture(activity, config));
                    }
                    Intent data = new Intent().putStringArrayListExtra("select_result", result);
                    Method method = Activity.class.getDeclaredMethod("onActivityResult",
                            int.class, int.class, Intent.class);
                    method.setAccessible(true);
                    method.invoke(activity, config.requestCode, Activity.RESULT_OK, data);
                } catch (IOException | ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    private static String drawPicture(Activity activity, ImageConfig config) throws IOException {
        int width = config.outputX > 0 ? config.outputX : 480;
        int height = config.outputY > 0 ? config.outputY : 480;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        File file = File.createTempFile("picked_", ".png", activity.getCacheDir());
        OutputStream stream = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        } finally {
            stream.close();
            bitmap.recycle();
        }
        return file.getPath();
    }
}
