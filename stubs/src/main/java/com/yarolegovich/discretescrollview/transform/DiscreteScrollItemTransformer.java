// Stand-in for DiscreteScrollView's item transformer: styles an item by its distance from the current one.
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

public interface DiscreteScrollItemTransformer {
    void transformItem(View item, float position);
}
