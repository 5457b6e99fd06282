/*
 * A LinearLayoutManager that passes the context, orientation and reverse flag straight to its
 * parent and changes nothing else.
 */
package tool.go.hdvideoplayer.allformetvideoplayer.customizeUI;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
