/*
 * A horizontal rounded row with 16 dp padding and a red ripple background, showing an optional
 * title and message from the inflated binding. Each setter hides its text view when given null.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import app.ui.binding.TelmeNixBinding
import ch.sbb.mobile.android.vnext.uicomponents.R
import ch.sbb.mobile.android.vnext.uicomponents.views.rounded.RoundLinearLayout

class TelmeNixView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : RoundLinearLayout(context, attrs, defStyle) {
    private val binding: TelmeNixBinding = TelmeNixBinding.inflate(LayoutInflater.from(context), this)

    init {
        orientation = HORIZONTAL
        val padding = resources.getDimensionPixelSize(R.dimen.dp16)
        setPadding(padding, padding, padding, padding)

        setBackgroundColor(ContextCompat.getColor(context, R.color.red))
        background =
            ContextCompat.getDrawable(context, R.drawable.background_red_ripple)


    }

    fun setMessage(message: String?) {
        // A null message makes the view GONE, so it takes no space in the row.
        binding.message.visibility = message?.let { View.VISIBLE } ?: View.GONE
        // Line breaks are removed without a space, so "a\nb" shows as "ab".
        binding.message.text = message?.replace("\n", "")
    }

    fun setTitle(title: String?) {
        // Unlike the message, the title keeps its line breaks.
        binding.title.visibility = title?.let { View.VISIBLE } ?: View.GONE
        binding.title.text = title
    }
}
