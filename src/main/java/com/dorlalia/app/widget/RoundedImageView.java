/*
 * Clips the image to a rounded rectangle. The corner radius is fixed in pixels when the view is
 * built. onSizeChanged rebuilds the clip path to the view's new size, and onDraw applies that path
 * before the ImageView draws, then removes it.
 */
package com.dorlalia.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose picture is drawn with rounded corners (avatars, shop icons).
 */
@SuppressLint("AppCompatCustomView")
public class RoundedImageView extends ImageView {

    private final Path clip = new Path();
    private final float radius;

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp turned into pixels; on a screen of density 3 the corners round by 24 px.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clip.reset();
        // The path is cleared first so that each size change leaves one rectangle, the size of the
        // whole view.
        clip.addRoundRect(new RectF(0, 0, w, h), radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The saved count lets restoreToCount undo only this clip, so later drawing on the same
        // canvas is not cut.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
