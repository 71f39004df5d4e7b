/*
 * Draws a grey cover bitmap over the TextView's own text and clears it wherever the finger moves.
 * beginRubbler sets the eraser width, the least move and the cover word, then builds the cover.
 * makeCover is also called from onSizeChanged, so a cover is made only once begun is true and the
 * view has a size, and it is rebuilt at each new size. onDraw draws the cover over the text.
 * onTouchEvent grows one path and repaints it onto the cover with a CLEAR paint, which makes the
 * cover transparent there.
 */
package com.dorlalia.app.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Scratch card: once begun, a grey cover lies over the view's text; rubbing it with the finger
 * clears the cover along the finger's path and reveals the text.
 */
@SuppressLint("AppCompatCustomView")
public class RubblerView extends TextView {

    private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint coverText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private Bitmap cover;
    private Canvas coverCanvas;
    private boolean begun;
    private float distance, lastX, lastY;
    private String coverWord = "";

    public RubblerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CLEAR mode makes every pixel under the stroke transparent on the cover bitmap, so the
        // text drawn beneath by super.onDraw shows through.
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        eraser.setStyle(Paint.Style.STROKE);
        eraser.setStrokeCap(Paint.Cap.ROUND);
        eraser.setStrokeJoin(Paint.Join.ROUND);
        coverText.setColor(Color.DKGRAY);
        coverText.setTextAlign(Paint.Align.CENTER);
        // The cover word takes the text size the view has when it is constructed; later text size
        // changes do not reach it.
        coverText.setTextSize(getTextSize());
    }

    /**
     * Lays the cover on. paintStrokeWidth is the width rubbed clear, distance the least finger
     * move (px) that rubs, text a word written on the cover.
     */
    public void beginRubbler(int paintStrokeWidth, float distance, String text) {
        eraser.setStrokeWidth(paintStrokeWidth);
        this.distance = distance;
        coverWord = text == null ? "" : text;
        begun = true;
        // Uses the current size; if the view is not laid out yet (width 0), makeCover returns and
        // onSizeChanged makes the cover later.
        makeCover(getWidth(), getHeight());
    }

    private void makeCover(int w, int h) {
        if (!begun || w <= 0 || h <= 0) {
            return;
        }
        cover = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        coverCanvas = new Canvas(cover);
        coverCanvas.drawColor(Color.parseColor("#C0C0C0"));
        // A baseline at the middle minus half of (descent + ascent) centres the word vertically.
        // Ascent is negative, so ascent -30 and descent 8 put the baseline 11 px below the middle.
        coverCanvas.drawText(coverWord, w / 2f, h / 2f - (coverText.descent() + coverText.ascent()) / 2, coverText);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        makeCover(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cover != null) {
            canvas.drawBitmap(cover, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Until a cover exists, touches go to the TextView as usual.
        if (cover == null) {
            return super.onTouchEvent(event);
        }
        float x = event.getX(), y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            path.reset();
            path.moveTo(x, y);
            lastX = x;
            lastY = y;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE
                && Math.hypot(x - lastX, y - lastY) >= distance) {
            // Curves to the midpoint between the last kept point and the new one, with the last
            // point as control, which smooths the stroke. Moves shorter than distance leave
            // lastX/lastY unchanged, so small moves add up until they pass the threshold.
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
            // The whole path since ACTION_DOWN is redrawn each time; clearing pixels that are
            // already clear changes nothing.
            coverCanvas.drawPath(path, eraser);
            invalidate();
        }
        // Every event is consumed once the cover exists, so the move events of the same gesture
        // keep arriving.
        return true;
    }
}
