package ch.sbb.mobile.android.vnext.featureeasyride

import android.content.Context

/**
 * Function object so callers can take any (Context) -> BravaZoManager factory; each call builds a
 * new manager.
 */
internal object BravaZoManagerConstructor : (Context) -> BravaZoManager {
    override fun invoke(context: Context) = BravaZoManager(context)
}
