/*
 * Collects finger strokes into one Path and draws it as a round-capped black line; clear empties
 * the path. getBitmapFromView renders a given view into a new bitmap, but only after this view has
 * recorded a stroke.
 */
package com.dorbeza.modules.signpad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the strokes that the finger makes.
 */
public class SignatureView extends View {
    /**
     * Width in dp; the constructor multiplies it by the display density, so 3 dp becomes 9 px at
     * density 3.
     */
    private static final float STROKE_WIDTH_DP = 3f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean hasStroke = false;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(STROKE_WIDTH_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Starts a new subpath without drawing a line, so separate strokes stay apart;
                // returning true keeps the following events of the gesture coming to this view.
                path.moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The points batched into the event come first, so a fast stroke keeps its curve
                // instead of jumping straight to the latest point.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                path.lineTo(event.getX(), event.getY());
                // Set on the first move or on the lift, so even a tap counts as a stroke.
                hasStroke = true;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    public void clear() {
        path.reset();
        hasStroke = false;
        invalidate();
    }

    /** What the view shows as a bitmap; null while nothing is drawn. */
    public Bitmap getBitmapFromView(View view) {
        // Uses the size of the view passed in, not this view's. A view with zero width or height,
        // for example one not laid out yet, gives null instead of reaching createBitmap.
        if (!hasStroke || view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
