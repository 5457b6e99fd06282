/*
 * Builds a themed Context for a view from its attributes. A materialThemeOverlay style found in
 * the attributes or the defaults is wrapped around the context, and the view's own theme attribute
 * is then applied on top of it.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import tool.go.hdvideoplayer.allformetvideoplayer.R;

public class ContextThemes {
    /**
     * Read by index: 0 is android:theme and 1 is the app theme attribute.
     */
    private static final int[] themeAttrs = new int[] {
            android.R.attr.theme, R.attr.theme };
    private static final int[] styleAttrs = new int[] { R.attr.materialThemeOverlay };

    private static int readThemeAttr(Context context, AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, themeAttrs);
        int theme = typedArray.getResourceId(0, 0);
        int themeStyle = typedArray.getResourceId(1, 0);
        typedArray.recycle();
        // android:theme wins when it is set; if it is 0 and the app attribute holds a style, that
        // style is returned.
        if(theme != 0) return theme;
        else return themeStyle;
    }

    private static int readStyleAttr(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        // obtainStyledAttributes looks in the view's attributes first, then defStyleAttr, then
        // defStyleRes.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, styleAttrs, defStyleAttr, defStyleRes);
        int style = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        return style;
    }

    // Wraps the context in the given style unless it already carries it
    public static Context wrapWithStyle(
            Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        int style = readStyleAttr(context, attrs, defStyleAttr, defStyleRes);

        // Skips wrapping again when the context is already a ContextThemeWrapper carrying this exact style id.
        boolean sameStyle = context instanceof ContextThemeWrapper
                && ((ContextThemeWrapper) context).getThemeResId() == style;
        if(style != 0 && !sameStyle){
            Context ctx = new ContextThemeWrapper(context, style);
            int theme = readThemeAttr(context, attrs);
            if(theme != 0){
                // The theme is read from the original context, and force=true makes its values
                // override those of the overlay.
                ctx.getTheme().applyStyle(theme, true);
            }
            return ctx; 
        }
        else return context;
    }
}
