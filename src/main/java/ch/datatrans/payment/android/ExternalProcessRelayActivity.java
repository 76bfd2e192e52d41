/*
 * Relay activity that either runs a Google Pay request or opens a URL in a Custom Tab, reports the
 * outcome to PaymentResultHandler and finishes. onCreate starts Google Pay when the launching
 * intent carries a GooglePayConfig extra. Otherwise paymentsClient stays null, and onResume opens
 * the URL extra in the browser package chosen by PackageResolver. A later intent with a data URI
 * is forwarded through onNewIntent as a new URL. Google Pay results return through
 * onActivityResult under request code 111, and Flags.finishOnResult decides when the browser path
 * dismisses and how results are reported.
 */
package ch.datatrans.payment.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.browser.customtabs.CustomTabsIntent;
import android.text.TextUtils;
import android.util.Log;

import ch.datatrans.payment.GooglePayConfig;
import ch.datatrans.payment.Payment;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;

import org.json.JSONException;
import org.json.JSONObject;

public class ExternalProcessRelayActivity extends Activity {
    /**
     * Intent extra keys, set from the first four passes of the static initializer.
     */
    static final String extraUrl;
    static final String extraConfig;
    static final String extraResolveFlag;
    static final String extraPayment;
    /**
     * Seven strings. Entries 3, 0 and 1 are the JSON keys walked by extractPaymentToken, 2 and 4
     * wrap the token, and 6 and 5 are the log tag and message prefix.
     */
    private static final String[] texts;
    /**
     * Set only by startGooglePay; a non-null value makes onResume skip the browser path.
     */
    private PaymentsClient paymentsClient;
    /**
     * Becomes true once a Custom Tab is launched, so a later onResume dismisses instead of
     * launching again.
     */
    private boolean launched = false;

    // Decodes the obfuscated extra keys and texts
    static {
        // Eleven passes in order of state: states 6 to 9 fill the payment, resolve-flag, config
        // and URL keys; then state -1 and states 0 to 5 fill texts[0] to texts[6], and state 5
        // ends the outer loop.
        String[] decoded = new String[7];
        String encoded = "";
        String[] target = decoded;
        int state = 6;
        int index = 0;
        String paymentKey = null;
        String resolveFlagKey = null;
        String configKey = null;
        String urlKey = null;
        outer: while (true) {
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos;
            int decoding;
            if (length <= 1) {
                pos = 0;
                decoding = 1;
            } else {
                pos = 0;
                decoding = 0;
            }
            while (true) {
                if (decoding != 0) {
                    int next = pos;
                    while (true) {
                        char c = chars[pos];
                        int mod = next % 5;
                        // XOR key by index modulo 5: 11, 32, 98, 90 and 16 for remainders 0 to 4.
                        chars[pos] = (char) (c ^ (mod != 0 ? mod != 1 ? mod != 2 ? mod != 3 ? 16 : 90 : 98 : 32 : 11));
                        next++;
                        if (length != 0) {
                            break;
                        }
                        pos = length;
                    }
                    pos = next;
                    decoding = 0;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0:
                            target[index] = value;
                            encoded = "";
                            target = decoded;
                            state = 1;
                            index = 2;
                            break;
                        case 1:
                            target[index] = value;
                            encoded = "";
                            target = decoded;
                            state = 2;
                            index = 3;
                            break;
                        case 2:
                            target[index] = value;
                            encoded = "";
                            target = decoded;
                            state = 3;
                            index = 4;
                            break;
                        case 3:
                            target[index] = value;
                            encoded = "";
                            target = decoded;
                            state = 4;
                            index = 5;
                            break;
                        case 4:
                            target[index] = value;
                            encoded = "";
                            target = decoded;
                            state = 5;
                            index = 6;
                            break;
                        case 5:
                            target[index] = value;
                            break outer;
                        case 6:
                            paymentKey = value;
                            encoded = "";
                            state = 7;
                            break;
                        case 7:
                            resolveFlagKey = value;
                            state = 8;
                            encoded = "";
                            break;
                        case 8:
                            configKey = value;
                            state = 9;
                            encoded = "";
                            break;
                        case 9:
                            urlKey = value;
                            state = -1;
                            encoded = "";
                            break;
                        default:
                            target[index] = value;
                            encoded = "";
                            target = decoded;
                            state = 0;
                            index = 1;
                            break;
                    }
                    break;
                }
                decoding = 1;
            }
        }
        extraPayment = paymentKey;
        extraResolveFlag = resolveFlagKey;
        extraConfig = configKey;
        extraUrl = urlKey;
        texts = decoded;
    }

    /**
     * Reports the dismissal to the handler before the activity closes.
     */
    private void dismissFlow() {
        PaymentResultHandler.onDismiss();
        finish();
    }

    private String getUrlFromIntent(Intent intent) {
        Uri uri = intent.getData();
        return uri != null ? uri.toString() : null;
    }

    /**
     * A missing or empty data URI counts as absent.
     */
    private boolean hasDataUri(Intent intent) {
        return !TextUtils.isEmpty(getUrlFromIntent(intent));
    }

    private void openInBrowser(Intent intent) {
        String url = getExtraUrl(intent);
        String packageName = PackageResolver.resolvePackage(this, url);
        Log.d(texts[6], texts[5] + packageName);
        launchCustomTab(url, packageName);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int finishOnResult = Flags.finishOnResult;
        // Only 111, the code given to resolveTask in startGooglePay, is handled; any other request
        // code goes straight to finish.
        if (requestCode == 111) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    PaymentData paymentData = PaymentData.getFromIntent(data);
                    // An OK result without PaymentData is reported as error -1.
                    if (paymentData == null) {
                        PaymentResultHandler.onError(-1);
                        finish();
                        return;
                    }
                    String paymentInfo = paymentData.toJson();
                    String token = extractPaymentToken(paymentInfo);
                    PaymentResultHandler.onSuccess(token);
                    // With finishOnResult 0, the activity finishes right after onSuccess.
                    // Otherwise control continues into the RESULT_CANCELED case, which also calls
                    // onComplete and may call onError.
                    if (finishOnResult == 0) {
                        finish();
                        return;
                    }
                case Activity.RESULT_CANCELED:
                    PaymentResultHandler.onComplete();
                    // A cancel is reported as an error only when finishOnResult is nonzero; the
                    // status code falls back to -1 when the intent holds no Status.
                    if (finishOnResult != 0) {
                        Status status = AutoResolveHelper.getStatusFromIntent(data);
                        PaymentResultHandler.onError(status != null ? status.getStatusCode() : -1);
                    }
                    break;
                case AutoResolveHelper.RESULT_ERROR:
                    Status status = AutoResolveHelper.getStatusFromIntent(data);
                    PaymentResultHandler.onError(status != null ? status.getStatusCode() : -1);
                    break;
            }
        }
        // Each path that does not return early reaches this finish, including unmatched request
        // and result codes.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a config extra nothing starts here, paymentsClient stays null, and onResume
        // takes the browser path.
        GooglePayConfig googlePayConfig = getIntent().getParcelableExtra(extraConfig);
        if (googlePayConfig != null) {
            Payment payment = getIntent().getParcelableExtra(extraPayment);
            // The resolve flag defaults to true when absent and is handed to createPaymentsClient
            // as forceTest.
            startGooglePay(payment, googlePayConfig, getIntent().getBooleanExtra(extraResolveFlag, true));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Intents without a data URI are ignored, and the activity stays open.
        if (hasDataUri(intent)) {
            PaymentResultHandler.onNewUrl(getUrlFromIntent(intent));
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the Google Pay path the outcome arrives through onActivityResult, so resuming does
        // nothing.
        if (paymentsClient != null) {
            return;
        }
        Intent intent = getIntent();
        // The first resume launches the tab. With Flags.finishOnResult at 0 the activity stays, so
        // the next resume, when the user returns from the tab, reaches dismissFlow; any other
        // value dismisses right after launching.
        if (!launched) {
            openInBrowser(intent);
            if (Flags.finishOnResult == 0) {
                return;
            }
        }
        dismissFlow();
    }

    /**
     * Start the Google Pay flow
     */
    private void startGooglePay(Payment payment, GooglePayConfig googlePayConfig, boolean forceTest) {
        // The helper builds both the client and the request JSON from the config.
        GooglePayHelper googlePayHelper = new GooglePayHelper(googlePayConfig);
        paymentsClient = googlePayHelper.createPaymentsClient(this, forceTest);
        JSONObject json = googlePayHelper.buildRequestJson(payment);
        PaymentDataRequest request = PaymentDataRequest.fromJson(json.toString());
        // The result of resolveTask arrives in onActivityResult under request code 111.
        if (request != null)
            AutoResolveHelper.resolveTask(paymentsClient.loadPaymentData(request), this, /* LOAD_PAYMENT_DATA_REQUEST_CODE= */ 111);
    }

    /**
     * Launch Custom Tabs
     */
    private void launchCustomTab(String url, String packageName) {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        // Pinning the package opens the URL in the browser that PackageResolver picked; a null
        // package leaves the choice to the system.
        customTabsIntent.intent.setPackage(packageName);
        customTabsIntent.launchUrl(this, Uri.parse(url));
        // Set after launching, so the resume that follows the user's return dismisses the flow
        // instead of reopening the tab.
        launched = true;
    }

    /**
     * Extract the payment token from the paymentInfo JSON string and wrap it; null if the JSON is invalid
     */
    private String extractPaymentToken(String paymentInfo) {
        try {
            // Walks the texts[3] object, then texts[0], to the texts[1] string; a missing key also
            // throws JSONException.
            String token = new JSONObject(paymentInfo)
                    .getJSONObject(texts[3])
                    .getJSONObject(texts[0])
                    .getString(texts[1]);
            // The token is wrapped between texts[2] and texts[4]; onActivityResult passes the
            // result, possibly null, to onSuccess.
            return texts[2] + token + texts[4];
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private String getExtraUrl(Intent intent) {
        // Null when the intent carries no URL extra under this key.
        return intent.getStringExtra(extraUrl);
    }
}
