// Stand-in for MaterialIconView: an ImageView that draws its icon's initials in white as a placeholder glyph.
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MaterialIconView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Stays null until setIcon, as XML attributes are not read for it, unlike the library's
     * materialIcon attribute.
     */
    private MaterialDrawableBuilder.IconValue icon;

    public MaterialIconView(Context context) {
        this(context, null);
    }

    public MaterialIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setIcon(MaterialDrawableBuilder.IconValue icon) {
        this.icon = icon;
        invalidate();
    }

    public MaterialDrawableBuilder.IconValue getIcon() {
        return icon;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The library renders the real Material icon glyph; no glyph is drawn here.
        if (icon != null) {
            // Initials of the name parts, e.g. REPEAT_ONCE -> "RO".
            StringBuilder s = new StringBuilder();
            for (String part : icon.name().split("_")) s.append(part.charAt(0));
            paint.setTextSize(getHeight() / 2f);
            canvas.drawText(s.toString(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        }
    }
}
