/*
 * Stand-in for uCrop (com.github.yalantis:ucrop, a JitPack artifact that is not served here): the
 * crop screen of a touch timetable tile image. It keeps the image as it is (source and destination
 * are the same file in the app) and reports success to the fragment that asked, like a crop the
 * user accepted unchanged.
 */
package com.yalantis.ucrop

import android.app.Activity
import android.content.Context
import android.net.Uri
import androidx.fragment.app.Fragment

class UCrop private constructor(private val source: Uri, private val destination: Uri) {

    class Options {
        var toolbarColor = 0
            private set
        var statusBarColor = 0
            private set
        var activeControlsWidgetColor = 0
            private set

        fun setToolbarColor(color: Int) { toolbarColor = color }
        fun setStatusBarColor(color: Int) { statusBarColor = color }
        fun setActiveControlsWidgetColor(color: Int) { activeControlsWidgetColor = color }
    }

    private var aspectX = 0f
    private var aspectY = 0f
    private var maxWidth = 0
    private var maxHeight = 0
    private var options = Options()

    fun withAspectRatio(x: Float, y: Float) = apply { aspectX = x; aspectY = y }
    fun withAspectRatio(x: Int, y: Int) = withAspectRatio(x.toFloat(), y.toFloat())
    fun withMaxResultSize(width: Int, height: Int) = apply { maxWidth = width; maxHeight = height }
    fun withOptions(options: Options) = apply { this.options = options }

    @Suppress("DEPRECATION")
    fun start(context: Context, fragment: Fragment, requestCode: Int) {
        // The result comes at once with null data, and the aspect ratio, size limits and options
        // are never read; the real library opens its crop screen and returns an intent naming the
        // output.
        fragment.onActivityResult(requestCode, Activity.RESULT_OK, null)
    }

    companion object {
        fun of(source: Uri, destination: Uri) = UCrop(source, destination)
    }
}
