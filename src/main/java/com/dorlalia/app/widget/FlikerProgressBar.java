/*
 * Draws a rounded download bar made of a pale full-width track, a red fill whose width follows
 * progress, and a centred label. While progress is strictly between 0 and 100, each draw moves a
 * translucent white band along the fill and schedules another draw 50 ms later, so the band keeps
 * moving without a timer. At 0 or 100 the repeated draws stop.
 */
package com.dorlalia.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress bar (0 to 100): a filled bar with the percentage in it and a light band that
 * flickers across the filled part while the download runs.
 */
public class FlikerProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float progress;
    /**
     * Left edge of the moving band, in pixels from the start of the bar.
     */
    private float flicker;

    public FlikerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(float progress) {
        // Clamped to 0..100: 130 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // A corner radius of half the height gives round ends; on a 400 px bar at 25 the fill is
        // 100 px wide.
        float r = h / 2f, fill = w * progress / 100;
        paint.setColor(Color.parseColor("#FFE0E0"));
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.parseColor("#FF4444"));
        rect.set(0, 0, fill, h);
        canvas.drawRoundRect(rect, r, r, paint);
        if (progress > 0 && progress < 100) {
            // Steps a fortieth of the width each frame and wraps inside the fill; the max with 1
            // keeps the modulo off zero. On a 400 px bar at 25 the band moves 10 px a frame and
            // returns to 0 after reaching 100.
            flicker = (flicker + w / 40f) % Math.max(fill, 1);
            paint.setColor(Color.argb(90, 255, 255, 255));
            // The band is one bar-height wide, cut off at the end of the fill.
            rect.set(flicker, 0, Math.min(flicker + h, fill), h);
            canvas.drawRect(rect, paint);
            postInvalidateDelayed(50);
        }
        // Above 50 the fill covers the centre where the label sits, so the label switches to white
        // to stay readable on red.
        paint.setColor(progress > 50 ? Color.WHITE : Color.parseColor("#FF4444"));
        // At 100 the finished label is shown, otherwise the in-progress label with the percentage
        // truncated, not rounded: 99.7 shows 99%.
        String text = progress >= 100 ? "下载完成" : "下载中 " + (int) progress + "%";
        canvas.drawText(text, w / 2f, h / 2f - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
