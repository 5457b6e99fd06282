/*
 * Checks ContextThemes.wrapWithStyle with attribute sets built by Robolectric. A
 * materialThemeOverlay attribute should wrap the context in a ContextThemeWrapper with that style,
 * and a theme given through android:theme or the app's own theme attribute should then be applied
 * on top. With no overlay, or when the context already wraps the same style, the same context
 * should come back.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tool.go.hdvideoplayer.allformetvideoplayer.R;

@RunWith(RobolectricTestRunner.class)
public class ContextThemesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reads windowActionBar from the context's theme to tell AppTheme apart from
     * AppTheme.ActionBar; the array is recycled because TypedArrays are pooled.
     */
    private static boolean hasActionBar(Context themed) {
        TypedArray a = themed.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowActionBar});
        boolean result = a.getBoolean(0, false);
        a.recycle();
        return result;
    }

    @Test
    public void wrapsInTheOverlayAndAppliesTheThemeOverIt() {
        AttributeSet overlayOnly = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/AppTheme").build();
        Context wrapped = ContextThemes.wrapWithStyle(context, overlayOnly, 0, 0);
        // The wrapper's theme resource is the overlay style itself.
        assertEquals(R.style.AppTheme, ((ContextThemeWrapper) wrapped).getThemeResId());
        // AppTheme alone gives no action bar, so the next two cases can use the action bar to show
        // whether the extra theme was applied.
        assertFalse(hasActionBar(wrapped));

        AttributeSet withTheme = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/AppTheme")
                .addAttribute(android.R.attr.theme, "@style/AppTheme.ActionBar").build();
        assertTrue(hasActionBar(ContextThemes.wrapWithStyle(context, withTheme, 0, 0)));

        AttributeSet appTheme = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/AppTheme")
                .addAttribute(R.attr.theme, "@style/AppTheme.ActionBar").build();
        // The same theme given through the app's R.attr.theme instead of the platform attribute;
        // both forms should be honoured.
        assertTrue(hasActionBar(ContextThemes.wrapWithStyle(context, appTheme, 0, 0)));
    }

    @Test
    public void leavesTheContextWhenNoStyleOrSameStyle() {
        AttributeSet none = Robolectric.buildAttributeSet().build();
        assertSame(context, ContextThemes.wrapWithStyle(context, none, 0, 0));
        Context already = new ContextThemeWrapper(context, R.style.AppTheme);
        AttributeSet same = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.materialThemeOverlay, "@style/AppTheme").build();
        // assertSame confirms that no second wrapper is stacked when the style is already in
        // place.
        assertSame(already, ContextThemes.wrapWithStyle(already, same, 0, 0));
    }
}
