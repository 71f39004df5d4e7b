/*
 * One shared instance holds the last drawn code, so getCode is only meaningful after createBitmap,
 * and each new bitmap replaces it; before the first call it returns an empty string.
 */
package com.dorlalia.app.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * The picture code asked before an SMS code is sent: each createBitmap draws a new random
 * 4-character code, which getCode then returns.
 */
public class CodeUtils {

    private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
    private static final int WIDTH = 200, HEIGHT = 70;
    private static final CodeUtils instance = new CodeUtils();

    private final Random random = new Random();
    private String code = "";

    public static CodeUtils getInstance() {
        return instance;
    }

    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++)
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        code = sb.toString();
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(238, 238, 238));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(48);
        paint.setFakeBoldText(true);
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(randomColor());
            // Glyphs start at x 20, 65, 110 and 155, and their baselines vary randomly between 44
            // and 55 within the 70-pixel height.
            canvas.drawText(String.valueOf(code.charAt(i)), 20 + i * 45, 50 + random.nextInt(12) - 6, paint);
        }
        paint.setStrokeWidth(2);
        // Four random lines of width 2 are drawn over the text.
        for (int i = 0; i < 4; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }

    private int randomColor() {
        // Each channel stays below 160, which keeps the characters and lines darker than the 238
        // gray background.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
