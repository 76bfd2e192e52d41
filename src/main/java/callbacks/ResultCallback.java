/*
 * Reports, per request key, either a result or an error.
 */
package callbacks;

import androidx.work.i_2;

public interface ResultCallback {
    void onResult(String requestKey, i_2 result);

    void onError(String requestKey);
}
