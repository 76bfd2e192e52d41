/*
 * Shows one realtime message in a full-screen dialog: its formatted title and description, and a
 * tappable row for each link that has a URL. newInstance stores the message in the arguments.
 * onViewCreated reads it back, fills the texts, shows or hides the links section, and hands each
 * link to addLink. addLink depends on the inflater that onViewCreated sets just before it.
 * onResume reports the same fixed tracking screen on every resume.
 */
package ch.sbb.mobile.android.vnext.common.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import app.bindings.mobile.RealTimeInfoBinding
import app.bindings.mobile.RealtimeInfoLinkBinding
import app.connection.mapper.BrowserIntents
import util.TextFormatter
import ch.sbb.mobile.android.vnext.common.R
import ch.sbb.mobile.android.vnext.common.atinternet.screens.RealtimeInfoDialogScreen
import ch.sbb.mobile.android.vnext.uicomponents.model.RealTimeMessage
import ch.sbb.mobile.android.vnext.uicomponents.model.RealTimeMessageLink
import tracking.AtiTrackingHelper

class RealtimeInfoDialogFragment : BaseDialogFragment<RealTimeInfoBinding>() {
    
    companion object Factory {
        private val className: String = RealtimeInfoDialogFragment::class.java.canonicalName!!
        fun getTag(): String = className
        
        private const val ARG_REALTIME_MESSAGE = "ARG_REALTIME_MESSAGE"
        
        fun newInstance(message: RealTimeMessage): RealtimeInfoDialogFragment {
            return RealtimeInfoDialogFragment().apply {
                arguments = bundleOf(ARG_REALTIME_MESSAGE to message)
            }
        }
    }
    
    private lateinit var message: RealTimeMessage
    private lateinit var inflater: LayoutInflater
    private val fullScreen = true
    
    override fun onResume() {
        super.onResume()
        AtiTrackingHelper.getInstance(requireContext()).trackScreen(RealtimeInfoDialogScreen)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a message in the arguments, the method returns here, and the texts and links
        // keep their layout defaults.
        message = arguments?.getParcelable(ARG_REALTIME_MESSAGE) ?: return
        // Has to be set before the forEach below, because addLink inflates each row with it.
        inflater = LayoutInflater.from(requireContext())
        with(binding) {
            infoTitle.text = message.title?.let(TextFormatter::format)
            infoText.text = message.description?.let(TextFormatter::format)
            infoText.contentDescription = "${message.descriptionAccessibility} ${message.description}"
            
            val hasLinks = message.realTimeMessageLinks.isNotEmpty()
            // Visibility depends only on whether the list has entries; the title and container are
            // shown or hidden together.
            realTimeLinksTitle.isVisible = hasLinks
            realTimeLinksContainer.isVisible = hasLinks
            message.realTimeMessageLinks.forEach(::addLink)
        }
    }
    
    override val title: String get() = getString(R.string.title_information)
    
    override val scrollView: View get() = binding.scrollView
    
    override fun bindView(view: View): RealTimeInfoBinding = RealTimeInfoBinding.bind(view)
    
    override val layoutResId: Int get() = R.layout.dialog_realtime_info
    
    override val isFullScreen get() = fullScreen
    
    private fun addLink(link: RealTimeMessageLink) {
        // Links with an empty URL get no row at all.
        if (link.url.isEmpty()) return
        // Attaching to the container adds each row in the order of the message's link list.
        val linkItemBinding = RealtimeInfoLinkBinding.inflate(inflater, binding.realTimeLinksContainer, true)
        // An empty title falls back to the URL, so every row shows some text.
        linkItemBinding.root.text = when {
            link.title.isNotEmpty() -> link.title
            else -> link.url
        }
        linkItemBinding.root.setOnClickListener {
            // Hands the URL to a view intent from BrowserIntents, so the link opens outside the
            // app.
            startActivity(BrowserIntents.createViewUrlIntent(link.url))
        }
    }
}
