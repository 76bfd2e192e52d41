package ui.dialogs

import android.os.Bundle
import android.view.View
import androidx.fragment.app.commit
import app.binding.FragmentContainerBinding
import app.tabs.BaseBindingFragment
import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.dialog.BaseDialogFragment

/**
 * Dialog host that embeds a single [BaseBindingFragment] (see [FragmentContainerBinding]).
 * Owns which child is installed and who receives back handling; subclasses provide the fragment and its tag.
 */
abstract class ContentDialogFragment : BaseDialogFragment<FragmentContainerBinding>() {

    override fun bindView(view: View) = FragmentContainerBinding.bind(view)

    val savedId: Int? = null

    override val layoutResId get() = R.layout.dialog_with_content_fragment

    override fun isCancelable() = true

    /** Text shown as the dialog's title; none by default. */
    open fun getHashtag(): String? = null

    override val title: String? get() = getHashtag()

    /** Concrete child to show as the dialog’s content. */
    abstract fun getContentFragment(): BaseBindingFragment<*>

    /** Tag of the content fragment, also used as its back stack entry name. */
    abstract fun getContentTag(): String

    private fun addContentFragment() {
        childFragmentManager.commit {
            add(R.id.contentFragment, getContentFragment(), getContentTag())
            addToBackStack(getContentTag())
        }
    }

    /**
     * Only a resumed child that implements ContentViewProvider supplies a view; otherwise this is
     * null.
     */
    override val scrollView: View?
        get() = with(binding.fragmentContainer.getFragment<BaseBindingFragment<*>?>()) {
            if (this?.isResumed == true) (this as? ContentViewProvider)?.getContentView() else null
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // After recreation the fragment manager restores the child itself, so adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            addContentFragment()
        }
    }

    /**
     * Visible children get the first chance to handle back. Otherwise a child back stack deeper
     * than one entry is popped. With only the initial content entry left, false is returned so the
     * dialog handles back itself.
     */
    override fun onBackPressed(): Boolean =
        childFragmentManager.fragments
            .filter { it.isVisible }
            .filterIsInstance<BaseBindingFragment<*>>()
            .any { it.handleBackPressed() }.let { backPressHandled ->
                backPressHandled || childFragmentManager.backStackEntryCount.takeIf { it > 1 }
                    ?.let { true }
                    ?.also { childFragmentManager.popBackStack() }
                ?: false
            }

    /** Implemented by content fragments that expose a view to the hosting dialog. */
    interface ContentViewProvider {
        fun getContentView(): View?
    }
}
