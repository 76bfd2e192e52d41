/*
 * Checks that the integer preference stores what is typed into its dialog as an int in the
 * manager's shared preferences, and that it reads the stored value back. Each test opens the
 * dialog, enters text and confirms it through the positive button. The preference is then read
 * back either from the shared preferences or from a newly attached preference.
 */
package com.cyletec.sensing.helpers;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The settings' whole-number field: what the user types in its dialog is stored as an int. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditIntegerPreferenceTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The preference reads and writes through this manager's shared preferences, so every
     * preference made by showOnScreen sees the same stored values.
     */
    private final PreferenceManager manager = new PreferenceManager(activity, 100);

    /**
     * Builds a new screen each time and attaches a new preference under the "interval" key, the
     * same way settings opening again would rebuild it.
     */
    private EditIntegerPreference showOnScreen() {
        PreferenceScreen screen = manager.createPreferenceScreen(activity);
        EditIntegerPreference preference = new EditIntegerPreference(activity);
        preference.setKey("interval");
        screen.addPreference(preference);
        return preference;
    }

    /**
     * Opens the dialog, replaces its text and presses OK, then idles the main looper so that the
     * dialog's close and the write of the value run before the caller checks anything.
     */
    private static void type(EditIntegerPreference preference, String text) {
        preference.performClick(null);
        preference.getEditText().setText(text);
        ((AlertDialog) preference.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aClearedFieldKeepsTheStoredNumber() {
        EditIntegerPreference preference = showOnScreen();
        type(preference, "15");
        // Confirming an empty field must leave the earlier 15 in place, so getInt still returns it
        // and not the -1 default.
        type(preference, "");

        assertEquals(15, manager.getSharedPreferences().getInt("interval", -1));
    }

    @Test
    public void aStoredNumberIsShownWhenTheSettingsOpenAgain() {
        type(showOnScreen(), "15");

        // A second, newly attached preference starts from the stored int and shows it as the text
        // "15".
        assertEquals("15", showOnScreen().getText());
    }
}
