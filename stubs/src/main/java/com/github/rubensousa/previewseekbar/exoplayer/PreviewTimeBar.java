// Stand-in for previewseekbar's PreviewTimeBar: a drawn seek bar that scrubs by touch, asks for previews and shows its preview frame meanwhile.
package com.github.rubensousa.previewseekbar.exoplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.rubensousa.previewseekbar.PreviewLoader;
import com.github.rubensousa.previewseekbar.PreviewView;
import com.google.android.exoplayer2.ui.TimeBar;

import java.util.ArrayList;

public class PreviewTimeBar extends View implements TimeBar, PreviewView {
    private final ArrayList<OnScrubListener> scrubListeners = new ArrayList<>();
    private final ArrayList<OnPreviewChangeListener> previewListeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PreviewLoader previewLoader;
    private long position, duration;
    private int previewFrameId;

    public PreviewTimeBar(Context context) {
        this(context, null);
    }

    public PreviewTimeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewTimeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // app:previewFrameLayout names the view shown during a preview.
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("previewFrameLayout".equals(attrs.getAttributeName(i))) {
                previewFrameId = attrs.getAttributeResourceValue(i, 0);
            }
        }
    }

    /**
     * Only shows or hides the frame; the library's time bar also moves it along with the scrubber
     * and animates it.
     */
    private void showPreviewFrame(int visibility) {
        View frame = previewFrameId == 0 ? null : getRootView().findViewById(previewFrameId);
        if (frame != null) frame.setVisibility(visibility);
    }

    @Override
    public void addListener(OnScrubListener listener) {
        scrubListeners.add(listener);
    }

    public void addOnPreviewChangeListener(OnPreviewChangeListener listener) {
        previewListeners.add(listener);
    }

    public void setPreviewLoader(PreviewLoader loader) {
        previewLoader = loader;
    }

    @Override
    public void setPosition(long position) {
        this.position = position;
        invalidate();
    }

    public long getPosition() {
        return position;
    }

    @Override
    public void setDuration(long duration) {
        this.duration = duration;
        invalidate();
    }

    public long getDuration() {
        return duration;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0) {
            return false;
        }
        float x = Math.max(0, Math.min(event.getX(), getWidth()));
        setPosition((long) (x / getWidth() * duration));
        int progress = (int) position;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                for (OnScrubListener l : scrubListeners) l.onScrubStart(this, position);
                showPreviewFrame(VISIBLE);
                for (OnPreviewChangeListener l : previewListeners) l.onStartPreview(this, progress);
                return true;
            case MotionEvent.ACTION_MOVE:
                for (OnScrubListener l : scrubListeners) l.onScrubMove(this, position);
                if (previewLoader != null) previewLoader.loadPreview(position, duration);
                for (OnPreviewChangeListener l : previewListeners) l.onPreview(this, progress, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean canceled = event.getActionMasked() == MotionEvent.ACTION_CANCEL;
                for (OnScrubListener l : scrubListeners) l.onScrubStop(this, position, canceled);
                showPreviewFrame(GONE);
                for (OnPreviewChangeListener l : previewListeners) l.onStopPreview(this, progress);
                return true;
        }
        return false;
    }

    /**
     * Draws only the track, the played part and the thumb; ExoPlayer's DefaultTimeBar, which the
     * library's bar extends, also draws the buffered part and ad markers.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), cy = getHeight() / 2f, r = getHeight() / 4f;
        float played = r + (w - 2 * r) * (duration > 0 ? Math.min(1f, (float) position / duration) : 0f);
        paint.setStrokeWidth(r / 2);
        paint.setColor(0x66FFFFFF);
        canvas.drawLine(r, cy, w - r, cy, paint);
        paint.setColor(Color.WHITE);
        canvas.drawLine(r, cy, played, cy, paint);
        canvas.drawCircle(played, cy, r, paint);
    }
}
