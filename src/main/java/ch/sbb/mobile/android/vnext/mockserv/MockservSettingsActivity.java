/*
 * Empty activity that only inherits its behaviour from SbbBaseActivity.
 */
package ch.sbb.mobile.android.vnext.mockserv;

import ch.sbb.mobile.android.vnext.common.SbbBaseActivity;

public class MockservSettingsActivity extends SbbBaseActivity {
}
