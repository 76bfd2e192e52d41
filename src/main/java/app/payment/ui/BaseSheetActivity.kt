/*
 * Base activity for bottom-sheet payment screens that connects a shared ActivityViewModel's
 * LiveData streams to handlers for the toolbar, loading, colour theme, errors, title, exit and web
 * fragment. onCreate sets FLAG_SECURE and the orientation, then calls observeViewModel, so the
 * observers are registered on each creation. Back and home navigation both go through view-model
 * state: back does nothing while an error model is set or enabled is true. Subclasses supply the
 * layout and decide through shouldHandleEvents whether dismissible errors run their own dismiss
 * action.
 */
package app.payment.ui

import android.annotation.TargetApi
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.autofill.AutofillManager
import androidx.activity.viewModels
import app.support.popBackStackOrFinish
import app.ui.error.ActivityViewModel
import app.ui.error.ControllerCallback
import app.ui.error.DismissibleErrorModel
import app.ui.error.PayPalSession
import app.web.WebFragment
import ch.datatrans.payment.R
import java.util.Locale

abstract class BaseSheetActivity : BaseActivity() {

    /**
     * Obtained with viewModels(), so the instance is scoped to this activity and is kept across
     * configuration changes such as rotation.
     */
    val viewModel: ActivityViewModel by viewModels()

    abstract fun initLayout()

    abstract fun shouldHandleEvents(): Boolean

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // disable screenshots
        window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        // Portrait is forced only when the tablet flag is false and the API level is anything
        // other than 26 exactly. On tablets, or on API 26, no orientation is requested here.
        if (!resources.getBoolean(R.bool.isTablet) && android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        observeViewModel()
    }

    fun observeViewModel() {
        // Each stream feeds exactly one handler, and using this activity as the lifecycle owner
        // ties delivery to its lifecycle.
        viewModel.loading.observe(this) { updateToolbar(it) }
        viewModel.enabled.observe(this) { updateLoading(it) }
        viewModel.cancelable.observe(this) { applyColorTheme(it) }
        viewModel.errorModel.observe(this) { onEvent(it) }
        viewModel.toolbarTitle.observe(this) { handleDialog(it) }
        viewModel.dismissEvent.observe(this) { showConfirmExit(it) }
        viewModel.navigateEvent.observe(this) { showWebFragment(it) }
    }

    override fun onBackPressed() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            getSystemService(AutofillManager::class.java)?.cancel()
        }

        // A null enabled value does not count as true, so back still pops in that case. super is
        // never called, so the default back behaviour never runs.
        if (viewModel.errorModel.value == null && viewModel.enabled.value != true) {
            supportFragmentManager.popBackStackOrFinish(ControllerCallback(this))
        }
    }

    private fun updateToolbar(loading: Boolean) {
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(loading)
            if (loading) {
                it.setHomeAsUpIndicator(R.drawable.dtpl_arrow_back)
            }
        }
    }

    private fun updateLoading(enabled: Boolean) {
        setLoading(enabled)

        // The announcement is made on every change of enabled, whether it becomes true or false.
        this.findViewById<View>(R.id.loadingBox).announceForAccessibility(getText(R.string.accessibility_loading))
    }

    private fun applyColorTheme(cancelable: Boolean) {
        // When cancelable is true, the on-light-background text colour and a plain white sheet are
        // used. When it is false, the other colour and the drawable background are used.
        val color = resources.getColor(if (cancelable)
            R.color.dtpl_bottom_line_text_on_light_background
        else
            R.color.dtpl_bottom_line_text)

        footerLabel.setTextColor(color)
        footerIcon.imageTintList = ColorStateList.valueOf(color)

        if (cancelable) {
            bottomSheet.setBackgroundColor(Color.WHITE)
        }
        else {
            bottomSheet.setBackgroundResource(R.drawable.dtpl_bottom_sheet_background)
        }
    }

    private fun onEvent(event: PayPalSession) {
        // A dismissible error is dismissed through its own action only when the subclass opts in.
        // Every other event, and every event when the subclass opts out, goes to handleEvent.
        if (shouldHandleEvents() && event is DismissibleErrorModel) {
            event.dismissAction.invoke()
        }
        else {
            handleEvent(event)
        }
    }

    private fun handleDialog(model: ActivityViewModel.ToolbarTitleModel) {
        setToolbarTitle(model.title, model.centered, model.contentDescription)
    }

    @TargetApi(25)
    fun createLocalizedContext(context: Context, locale: String?): Context {
        // The original context is returned unchanged below API 25 or when the locale is null. For
        // example, "fr" becomes Locale("fr"), which is set as the JVM default and applied to a
        // copied Configuration, so the passed context's own resources are not modified.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N_MR1 && locale != null) {
            val newLocale = Locale(locale)
            Locale.setDefault(newLocale)
            val res = context.resources
            val configuration = Configuration(res.configuration)
            configuration.setLocale(newLocale)
            return context.createConfigurationContext(configuration)
        }
        return context
    }

    fun applyLocale(context: Context, locale: String?) {
        // This path has no API check and changes the existing Resources configuration in place,
        // unlike createLocalizedContext.
        locale?.let {
            val newLocale = Locale(it)
            Locale.setDefault(newLocale)
            val res = context.resources
            val configuration = res.configuration
            configuration.locale = newLocale
            res.updateConfiguration(configuration, res.displayMetrics)
        }
    }

    // Accessibility events are not populated from the activity window.
    override fun dispatchPopulateAccessibilityEvent(event: AccessibilityEvent): Boolean {
        return false
    }

    private fun showWebFragment(unit: Unit) {
        // Each navigateEvent shows a new WebFragment under the tag WEB_FRAGMENT.
        WebFragment().show(supportFragmentManager, "WEB_FRAGMENT")
    }

    private fun showConfirmExit(unit: Unit) {
        // This runs the same pop-or-finish call as back, but without the error and enabled checks.
        supportFragmentManager.popBackStackOrFinish(ControllerCallback(this))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Home only resets the dismiss state and consumes the click by returning true.
                viewModel.resetDismiss()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
