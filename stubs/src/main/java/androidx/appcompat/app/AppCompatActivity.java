// Stand-in for androidx AppCompatActivity: a platform Activity with the support-named accessors.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    // The platform routes an unhandled home item here when home-as-up is on.
    @Override
    public boolean onNavigateUp() {
        return onSupportNavigateUp();
    }

    // Like appcompat: go to the manifest's parent activity, false when there is none.
    public boolean onSupportNavigateUp() {
        return super.onNavigateUp();
    }
}
