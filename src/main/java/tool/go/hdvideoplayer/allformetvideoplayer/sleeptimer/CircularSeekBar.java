/*
 * A round seek control. Progress stays between 0 and max and is drawn as an arc over a grey ring,
 * with the number and a sub text in the centre; dragging around the circle sets it. Programmatic
 * and touch changes both go through the private setProgress, which clamps the value, redraws and
 * notifies the listener. Touch sequences also report when tracking starts and stops.
 */
package tool.go.hdvideoplayer.allformetvideoplayer.sleeptimer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round dial: a circle track, a progress arc from the top clockwise, and the value with a sub
 * text in the middle. Touching the dial sets the value from the angle.
 */
public class CircularSeekBar extends View {

    /**
     * Callbacks for each progress change, with fromUser true when the value came from a touch, and
     * for the start and end of a drag.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CircularSeekBar seekBar);

        void onStopTrackingTouch(CircularSeekBar seekBar);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;
    /**
     * setMax never lets this drop below 1, so the arc sweep and the angle mapping never divide by
     * zero.
     */
    private int max = 100;
    private String subText = "";
    private OnSeekBarChangeListener listener;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp in pixels, shared by the ring and the arc so the arc lies exactly over the ring.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#4caf50"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.GRAY);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int value, boolean fromUser) {
        // Clamps to 0..max: with max 60, a value of 75 becomes 60 and -3 becomes 0.
        value = Math.max(0, Math.min(value, max));
        // A touch always reports its value, even an unchanged one, so the listener can correct it.
        if (value == progress && !fromUser) return;
        progress = value;
        invalidate();
        if (listener != null) listener.onProgressChanged(this, value, fromUser);
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // A max below 1 is raised to 1.
        this.max = Math.max(1, max);
        // Progress above the new max is lowered through setProgress, so the listener hears about
        // the change with fromUser false.
        if (progress > this.max) setProgress(this.max);
        invalidate();
    }

    public void setSubText(String subText) {
        this.subText = subText == null ? "" : subText;
        invalidate();
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The full stroke width is subtracted so the stroke, half of which lies outside the
        // radius, stays inside the view.
        float r = Math.min(cx, cy) - trackPaint.getStrokeWidth();
        // Skips drawing when the view is too small to hold the ring, for example before layout
        // when width and height are 0.
        if (r <= 0) return;
        canvas.drawCircle(cx, cy, r, trackPaint);
        oval.set(cx - r, cy - r, cx + r, cy + r);
        // The arc starts at -90 degrees, the top, and sweeps clockwise by progress/max of a turn:
        // progress 15 of 60 gives 90 degrees, a quarter circle.
        canvas.drawArc(oval, -90, 360f * progress / max, false, arcPaint);
        textPaint.setTextSize(r * 0.5f);
        // The number's baseline sits on the centre line, so the number appears just above the
        // middle, and the sub text goes lower, at 0.35r.
        canvas.drawText(String.valueOf(progress), cx, cy, textPaint);
        textPaint.setTextSize(r * 0.2f);
        canvas.drawText(subText, cx, cy + r * 0.35f, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag once the finger moves.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                // falls through: the touch point sets the value too
            case MotionEvent.ACTION_MOVE:
                // 0 degrees at the top, growing clockwise.
                double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
                if (angle < 0) angle += 360;
                // Maps the angle onto 0..max: with max 60, 270 degrees gives 45, and 359 degrees
                // rounds up to 60 while the exact top gives 0.
                setProgress((int) Math.round(angle / 360 * max), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A lift and a cancel both end tracking, so the listener gets a stop after each
                // start.
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
