/*
 * Draws one of two white glyphs scaled to the smaller side of its bounds. showPlay and showPause
 * each set a single flag and ask for a redraw, and draw reads that flag to choose the shape. Alpha
 * and colour filter go onto the one shared paint, so they apply to both glyphs.
 */
package tool.go.hdvideoplayer.allformetvideoplayer.customizeUI;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A white play triangle or two pause bars, centred in the bounds. The switch is not animated.
 */
public class PlayPauseIconDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path triangle = new Path();
    private boolean play = true;

    public PlayPauseIconDrawable() {
        paint.setColor(Color.WHITE);
    }

    public void showPlay(boolean animate) {
        play = true;
        invalidateSelf();
    }

    public void showPause(boolean animate) {
        play = false;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float cx = bounds.exactCenterX(), cy = bounds.exactCenterY();
        // s is a quarter of the shorter side, so the glyph is 2s tall, half that side: in 100x60
        // bounds s is 15 and the shape is 30 pixels tall.
        float s = Math.min(bounds.width(), bounds.height()) / 4f;
        if (play) {
            // The path object is reused across draws, so it is cleared before new points are
            // added; without reset each draw would add another triangle to the same path.
            triangle.reset();
            triangle.moveTo(cx - s * 0.8f, cy - s);
            triangle.lineTo(cx + s, cy);
            triangle.lineTo(cx - s * 0.8f, cy + s);
            triangle.close();
            canvas.drawPath(triangle, paint);
        } else {
            // The bars run from -0.8s to -0.25s and from 0.25s to 0.8s around the centre, which
            // leaves a gap of 0.5s between them.
            canvas.drawRect(cx - s * 0.8f, cy - s, cx - s * 0.25f, cy + s, paint);
            canvas.drawRect(cx + s * 0.25f, cy - s, cx + s * 0.8f, cy + s, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
