/*
 * Callback that receives the full set of user client options after a change.
 */
package app.passes;

import com.zalririx.sdk.api.domains.UserClientOption;

import java.util.Set;

public interface ClientOptionsListener {

    void onOptionsChanged(Set<UserClientOption> settings);

}
