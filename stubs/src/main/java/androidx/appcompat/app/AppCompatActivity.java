// Stand-in for androidx AppCompatActivity: a platform Activity with the support-named accessors.
package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

public class AppCompatActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        // A new wrapper is made on each call, so unlike androidx two calls give different objects
        // over one platform manager.
        return new FragmentManager(getFragmentManager());
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    // Like androidx: back first pops the fragment back stack, and only an empty one goes on as before.
    @Override
    public void onBackPressed() {
        if (getFragmentManager().isStateSaved() || !getFragmentManager().popBackStackImmediate()) {
            super.onBackPressed();
        }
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
