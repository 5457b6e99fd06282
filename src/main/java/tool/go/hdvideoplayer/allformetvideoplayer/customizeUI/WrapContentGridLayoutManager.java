/*
 * A GridLayoutManager that passes the context and span count straight to its parent and adds
 * nothing else.
 */
package tool.go.hdvideoplayer.allformetvideoplayer.customizeUI;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class WrapContentGridLayoutManager extends GridLayoutManager {
    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
