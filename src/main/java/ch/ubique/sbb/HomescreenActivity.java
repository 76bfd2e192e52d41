/*
 * Hosts the home screen. It wraps its base context with Calligraphy, picks the demo or normal
 * theme from an intent extra, and adds the homescreen fragment only on a fresh start. It then
 * registers fragment callbacks and shows the startup dialog while StartupDialog does not report
 * ready. A back press is first offered to visible fragments that implement BackHandler, and falls
 * back to the default handling.
 */
package ch.ubique.sbb;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import ch.ubique.sbb.db.TilesContract;
import ch.ubique.sbb.util.fragment.BackHandler;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class HomescreenActivity extends FragmentActivity {

    /**
     * Static, so it is shared by every instance and the last call to setActivityClass wins.
     */
    protected static Class activityClass;
    public static void setActivityClass(Class c) {
        activityClass = c;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context here, before any layout is inflated, lets Calligraphy handle the
        // fonts of views this activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        // allow fragments to handle back events
        for (Fragment fragment : getSupportFragmentManager().c()) {
            // Null, detached or hidden fragments are skipped, so only fragments the user can see
            // get the back press, and the first handler that returns true ends it.
            if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
                if (fragment instanceof BackHandler) {
                    if (((BackHandler) fragment).onBackPressed())
                        return; // back event was consumed by fragment
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is set before setContentView so the inflated layout uses it; a missing extra
        // gives the normal theme.
        setTheme(
                getIntent().getBooleanExtra("ch.ubique.sbb.demo_mode", false)
                        ? Styles.Viadi_Demo
                        : Styles.Viadi);

        TilesContract.init(getPackageName());

        setContentView(Layouts.viadi_main);

        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would put a second one under the same tag.
        if (savedInstanceState == null) {
            final HomescreenFragment fragment = HomescreenFragment.newInstance();
            getSupportFragmentManager().a()
                    .a(Ids.fragment_holder, fragment, "homescreen")
                    .a();
        }

        getSupportFragmentManager().a(new FragmentCallbacks(this));

        // Checked on every creation, including after rotation, so the dialog keeps coming back
        // until StartupDialog reports ready.
        if (!StartupDialog.isReady(this)) {
            showStartupDialog();
        }
    }

    public void showStartupDialog() {
        final StartupDialog dialog = new StartupDialog(HomescreenActivity.this);
        dialog.setDismissListener(new DismissListener(this));
        dialog.setParent(findViewById(android.R.id.content));
        dialog.show();
    }
}
