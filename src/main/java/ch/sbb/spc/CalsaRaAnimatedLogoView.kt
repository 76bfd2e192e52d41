package ch.sbb.spc

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * The travel-card logo in the header of the virtual card (swisspassmobile_card_view); it shows the
 * image its layout gives it.
 */
class CalsaRaAnimatedLogoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr)
