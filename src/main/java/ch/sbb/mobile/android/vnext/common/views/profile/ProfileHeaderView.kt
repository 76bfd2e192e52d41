/*
 * Rounded profile header that shows either a user's name and email or a logged-out prompt with an
 * optional login button. Styled attributes read during init decide login-button visibility and the
 * narrow layout. On attach it postpones the enter transition of the fragment from
 * transitioningFragmentProvider, then collects the auth state flow through collectWhenStarted. An
 * AUTHORIZED state reads the traveler and account email on IO before updating views on Main, and
 * an UNAUTHORIZED state shows the logged-out variant. The postponed transition starts after the
 * first collected state, and detaching cancels the collection job.
 */
package ch.sbb.mobile.android.vnext.common.views.profile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.findViewTreeLifecycleOwner
import app.commuting2.AuthManager
import app.db.tables.TravelersDbTable
import app.preferences.UserAccountStore
import app.ui.binding.ProfileHeaderBinding
import app.ui.helpers.collectWhenStarted
import app.ui.helpers.dpToPx
import ch.sbb.mobile.android.vnext.common.exceptions.NoResultException
import ch.sbb.mobile.android.vnext.uicomponents.R
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundFrameLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

/**
 * ProfileHeaderView is a rounded header layout used for the user profile. It is both touchable for
 * login and used if the user is logged in.
 *
 * The view automatically follows the authorization state for getting profile updates.
 *
 * It postpones the enter transition of the fragment it is part of until the first state is shown.
 */
class ProfileHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : RoundFrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    private var showLoginButton = false
    private var narrow = false
    /**
     * Set after the first collected auth state, so startPostponedEnterTransition is called only
     * once per view instance.
     */
    private var transitionStarted = false
    private val binding = ProfileHeaderBinding.inflate(LayoutInflater.from(context), this)
    private var loginListener: (() -> Unit)? = null
    private var refreshJob: Job? = null

    /**
     * findFragment throws IllegalStateException when this view is not hosted in a fragment;
     * returning null makes the postpone and start calls no-ops.
     */
    private val defaultFragmentProvider: () -> Fragment? = {
        try {
            FragmentManager.findFragment<Fragment>(this)
        } catch (e: IllegalStateException) {
            null
        }
    }

    // Override this if you need a different transition parent fragment.
    var transitioningFragmentProvider: () -> Fragment? = defaultFragmentProvider

    init {
        // Must run before the padding below reads narrow and before any state reads
        // showLoginButton.
        readStyledAttributes(attrs, defStyleAttr, defStyleRes)
        setBackgroundResource(R.color.white_or_charcoal)

        elevation = 8.dpToPx(context)
        isFocusableInTouchMode = true
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        // The layout preview has no auth or database access, so it shows the logged-out state with
        // its button.
        if (isInEditMode) {
            setLoggedOutState(ProfileHeaderState.LoggedOut(true))
        }
        binding.loginButton.setOnClickListener {
            loginListener?.invoke()
        }
        // For example, narrow gives 10dp converted to pixels, otherwise the dp16 dimension; it is
        // applied only to the top and bottom, keeping the layout's left and right padding.
        val sideMargin =
            if (narrow) 10.dpToPx(context).toInt() else resources.getDimensionPixelSize(R.dimen.dp16)
        binding.profileWrapper.setPadding(
            binding.profileWrapper.paddingLeft,
            sideMargin,
            binding.profileWrapper.paddingRight,
            sideMargin
        )
    }

    private fun readStyledAttributes(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        context.theme.obtainStyledAttributes(
            attrs, R.styleable.ProfileHeaderView, defStyleAttr, defStyleRes
        ).run {
            // Each attribute falls back to the field's current value, which is false.
            showLoginButton =
                getBoolean(R.styleable.ProfileHeaderView_showLoginButton, showLoginButton)
            narrow = getBoolean(R.styleable.ProfileHeaderView_narrow, narrow)
            // The TypedArray must be recycled once both values are read.
            recycle()
        }
    }

    private fun setLoggedInState(state: ProfileHeaderState.LoggedIn) {
        binding.run {
            profileIcon.isVisible = true
            title.text = state.fullName
            // Narrow headers hide the email line and show only the name.
            subtitle.isVisible = !narrow
            subtitle.text = state.email
            loginButton.isVisible = false
        }
    }

    private fun setLoggedOutState(state: ProfileHeaderState.LoggedOut) {
        binding.run {
            profileIcon.isVisible = false
            title.setText(R.string.profile_header_loggedout_title)
            subtitle.isVisible = true
            subtitle.setText(R.string.profile_header_loggedout_subtitle)
            loginButton.isVisible = state.showLoginButton
        }
    }

    // -- Lifecycle

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isInEditMode) return
        val transitionFragment = transitioningFragmentProvider()
        // Postponed before collection starts, so the first shown state is in place before the
        // transition runs.
        transitionFragment?.postponeEnterTransition()
        // If no lifecycle owner is found, refreshJob stays null and no state is collected.
        refreshJob = findViewTreeLifecycleOwner()?.collectWhenStarted(
            AuthManager[context].authStateFlow
        ) {
            when (it) {
                // refreshLoggedIn suspends here until the database read and view update finish.
                AuthManager.LoginState.AUTHORIZED -> refreshLoggedIn()
                AuthManager.LoginState.UNAUTHORIZED -> setLoggedOutState(
                    ProfileHeaderState.LoggedOut(showLoginButton)
                )
                else -> {}
            }
            if (!transitionStarted) {
                transitionFragment?.startPostponedEnterTransition()
                transitionStarted = true
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the collection; the next attach starts a new job.
        refreshJob?.cancel()
    }

    // -- State management

    private var loading = false

    /**
     * Set to true to show the loading indicator.
     */
    fun setLoading(loading: Boolean) {
        this.loading = loading
        // Only toggles the indicator; the title, subtitle and button keep their state.
        binding.loadingIndicator.isVisible = loading
    }

    /**
     * Refreshes the profile header based on the state in the database.
     * This will be called automatically from onAttachedToWindow() or if the state is changing.
     */
    suspend fun refreshLoggedIn() = withContext(Dispatchers.IO) {
        val db = TravelersDbTable(context)
        val userAccount = UserAccountStore.get(context)
        try {
            // A NoResultException from this query means no logged-in traveler, so the header falls
            // back to the logged-out state.
            val state = db.queryLoggedIn()

            withContext(Dispatchers.Main) {
                // A null account email is shown as an empty subtitle.
                setLoggedInState(ProfileHeaderState.LoggedIn(state.fullName, userAccount.email ?: ""))
            }
        } catch (e: NoResultException) {
            withContext(Dispatchers.Main) {
                setLoggedOutState(ProfileHeaderState.LoggedOut(showLoginButton))
            }
        }
    }

    /**
     * Sets the login listener.
     */
    fun setOnLoginClickListener(listener: () -> Unit) {
        // Replaces any earlier listener; the login button's click handler set in init invokes
        // whichever one is current.
        this.loginListener = listener
    }
}
