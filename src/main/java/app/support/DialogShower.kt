/*
 * Extension helpers shared by the payment UI. They resolve LabelProvider text against a Context
 * and choose payment method titles, with app overrides taking precedence. They also run fragment
 * navigation inside R.id.container, including a back-press walk through nested child fragment
 * managers. The rest are nullable JSON getters for org.json and Gson objects, plus density,
 * accessibility, URI and XML-string utilities.
 */
package app.support

import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.commit
import app.labels.LabelProvider
import app.ui.error.NoOpAction
import app.xmlrequest.XmlElementBuilder
import ch.datatrans.payment.R
import ch.datatrans.payment.paymentmethods.PaymentMethodType
import com.google.gson.JsonObject
import org.json.JSONObject

@Suppress("NOTHING_TO_INLINE")
internal inline fun Context.resolveUiString(uiString: LabelProvider): String =
    uiString.labelFor(this)

@Suppress("NOTHING_TO_INLINE")
internal inline fun TextView.setUiText(uiString: LabelProvider?) =
    setText(uiString?.labelFor(context))

/**
 * The override from AppState wins over the type's own title, and the result is null only when
 * neither exists.
 */
internal fun PaymentMethodType.resolveTitle(): LabelProvider? {
    val appProvidedTitle = AppState.paymentMethodTitleOverrides[this]
    return appProvidedTitle ?: title
}

fun FragmentManager.replaceFragment(fragment: Fragment, tag: String? = null) =
    commit {
        // The first fragment is added without animation or a back stack entry, so a back press on
        // it finishes instead of popping to an empty container.
        if (!fragments.isEmpty()) {
            setCustomAnimations(
                R.anim.dtpl_slide_left_in, R.anim.dtpl_slide_left_out,
                R.anim.dtpl_slide_right_in, R.anim.dtpl_slide_right_out
            )
            addToBackStack("bottom_sheet")
        }
        replace(R.id.container, fragment, tag)
    }

/**
 * Returns true when a back stack entry was popped at some level. Nested levels are checked first
 * with NoOpAction, so only the top-level call can run finishAction, and it then returns false.
 */
fun FragmentManager.popBackStackOrFinish(finishAction: () -> Unit): Boolean {
    if (fragments.isEmpty()) {
        return false
    }

    // The last entry in fragments is taken as the visible one whose children get the first chance
    // to pop.
    val currentPaymentFragment = fragments.last()

    when {
        currentPaymentFragment.childFragmentManager.popBackStackOrFinish(NoOpAction) -> {
            return true
        }
        backStackEntryCount > 0 -> {
            popBackStack()
            return true
        }
        else -> finishAction()
    }
    return false
}

/**
 * The field may be absent, but if it is present, getInt still throws JSONException when the value
 * cannot be read as an int.
 */
fun JSONObject.getIntOrNull(name: String): Int? {
    return if (has(name)) {
        getInt(name)
    } else {
        null
    }
}

fun JSONObject.getBooleanOrNull(name: String): Boolean? {
    return if (has(name)) {
        getBoolean(name)
    } else {
        null
    }
}

fun JSONObject.optJsonString(name: String): String? {
    return if (has(name)) {
        getString(name)
    } else {
        null
    }
}

/**
 * Presence is checked with has(); a present value that is not a primitive makes asString throw.
 */
fun JsonObject.optString(key: String): String? {
    return if (has(key)) {
        this[key].asString
    } else {
        null
    }
}

/**
 * Uses the system display density and truncates instead of rounding: 3 dp at density 2.625 gives
 * 7.875, which becomes 7 px.
 */
fun Int.dpToPx(): Int {
    return (this * Resources.getSystem().displayMetrics.density).toInt()
}

/**
 * The event is posted to the view's handler, so it fires after the delay only while the view is
 * attached.
 */
fun View.sendFocusedAccessibilityEventDelayed(delayMillis: Long) {
    postDelayed({
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }, delayMillis)
}

/**
 * The scheme test ignores case. A relative URI has a null scheme and yields false.
 */
fun Uri.isHttpUri(): Boolean {
    return this.scheme?.let { it.equals("http", true) || it.equals("https", true) }
        ?: false
}

fun missingFieldMessage(vararg parameters: String): String {
    return "JSON string does not contain required field: " + parameters.joinToString(separator = ", ")
}

/**
 * A null value leaves any existing entry for the key untouched instead of removing it.
 */
fun <T> MutableMap<String, T>.putIfNotNull(key: String, value: T?) {
    if (value != null) {
        this[key] = value
    }
}

/**
 * Runs the caller's block on a fresh builder and returns the text it accumulated.
 */
fun buildElementsString(elements: XmlElementBuilder.() -> Unit): String {
    val xmlElementBuilder = XmlElementBuilder()
    xmlElementBuilder.elements()
    return xmlElementBuilder.builder.toString()
}
