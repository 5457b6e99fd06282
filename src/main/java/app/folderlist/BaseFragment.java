package app.folderlist;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    @Override
    public void c0(Bundle bundle){
        super.c0(bundle);
    }

}
