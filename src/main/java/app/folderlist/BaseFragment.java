/*
 * Plain Fragment base whose onCreate only forwards to the framework.
 */
package app.folderlist;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
    }

}
