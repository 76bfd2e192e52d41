/*
 * Draws a drawable resource behind its children as a bitmap, sampled down and cropped to the
 * view's aspect ratio. Setting illuRes or a size change starts a load in the view tree's lifecycle
 * scope on the main dispatcher, which decodes, crops and stores the result in illuBitmap. A
 * replaced bitmap moves to previousBitmap and gets a fade animator, which onDraw starts on the
 * next draw to cross-fade from the old image to the new one. If the soft reference has been
 * cleared, onDraw asks for a fresh load. Saved state keeps only illuRes and illuHidden.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ClipDrawable
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import android.util.SparseArray
import android.view.Gravity
import android.view.animation.DecelerateInterpolator
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.customview.view.AbsSavedState
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import ch.sbb.mobile.android.vnext.uicomponents.R
import app.ui.helpers.booleanToInt
import java.lang.ref.SoftReference
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch

/**
 * A layout that draws a background illu.
 *
 * This works like ConstraintLayout background=@drawable/bla_bla, but using bitmaps and
 * java.lang.ref.SoftReference, so the Bitmap can be easily recycled by GC.
 */
class IllusConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    @DrawableRes
    var illuRes = 0
        set(value) {
            // Returning here on an unchanged value avoids cancelling and restarting a load for the
            // same image.
            if (field == value) return
            field = value
            // Forces a reload even while a load is running. During construction the view size is
            // still zero, so this call only clears the bitmap state.
            updateIllu(true)
        }

    /**
     * The cropped bitmap now shown; onDraw reloads it when the GC has cleared the reference.
     * previousBitmap is the image being faded out. fadeAnimator is created by updateIllu and
     * started by onDraw.
     */
    private var illuBitmap: SoftReference<Bitmap>? = null
    private var previousBitmap: SoftReference<Bitmap>? = null
    private var fadeAnimator: ValueAnimator? = null

    /**
     * When true, onDraw still runs the fade bookkeeping but draws neither bitmap.
     */
    var illuHidden = false
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Multiplied by the fade progress and 255 to give the paint alpha.
     */
    var illuAlpha: Float = 1f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Sets where a tall bitmap is cropped vertically: 0 keeps the top, 1 keeps the bottom. It is
     * only read while loading, so changing it redraws but re-crops only on the next load.
     */
    var focusPivotY: Float = 1f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Applied as a canvas translation to both bitmaps when drawing; it never triggers a reload.
     */
    var illuTranslationY: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Pixels at the top that are clipped out of the drawn image; set only from the XML attribute.
     */
    private var topIlluOffset: Int = 0

    /**
     * dstRect always covers the whole view, and each bitmap's source rect is stretched onto it.
     */
    private val dstRect = Rect()
    private val srcRect = Rect()
    private val previousSrcRect = Rect()
    /**
     * With filtering off, scaling from the source rect to dstRect uses no bilinear smoothing.
     * Alpha is set again before each drawBitmap.
     */
    private val paint = Paint().apply {
        isAntiAlias = false
        isFilterBitmap = false
        isDither = false
    }

    init {
        readStyledAttributes(attrs, defStyleAttr, defStyleRes)
        // ViewGroups skip onDraw by default; without this the image would never be drawn.
        setWillNotDraw(false)
        // The editor preview shows the drawable as a plain background, not through the coroutine
        // loading path.
        if (isInEditMode) { // render this illu to easily change it
            if (topIlluOffset == 0) {
                setBackgroundResource(illuRes)
            } else {
                val layerDrawable = requireNotNull(ContextCompat.getDrawable(context, illuRes))
                val clipped = ClipDrawable(layerDrawable, Gravity.BOTTOM, ClipDrawable.VERTICAL)
                // ClipDrawable levels run from 0 to 10000; with offset 100 and intrinsic height
                // 400 the level is 7500, which keeps the bottom 75%.
                clipped.level = (10000 * (1 - topIlluOffset.toFloat() / layerDrawable.intrinsicHeight)).toInt()
                background = clipped
            }
        }
    }

    private var viewWidth = 0
    private var viewHeight = 0

    private var loadJob: Job? = null

    /**
     * Returns a power of two to pass as inSampleSize. Example: raw 2000×1000 (h×w) and view
     * 500×250 give halves 1000 and 500; the sample size goes 1→2→4, and 4 stops because 250 < 500.
     * The image then decodes at 500×250. The caller guarantees that the view size is non-zero.
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options): Int {
        val raw = options.run { outHeight to outWidth }
        var inSampleSize = 1

        if (raw.first > viewHeight || raw.second > viewWidth) {

            val halfHeight: Int = raw.first / 2
            val halfWidth: Int = raw.second / 2

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize >= viewHeight && halfWidth / inSampleSize >= viewWidth) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * mustReload is true for new resources or sizes and false for onDraw's retry after the soft
     * reference was cleared.
     */
    private fun updateIllu(mustReload: Boolean) {
        // skip duplicate request while a load is still running
        if (!mustReload && loadJob?.isActive == true) return

        // With no resource or no size, both source rects become the full view and both bitmaps are
        // dropped, so nothing is drawn.
        if (illuRes == 0 || viewWidth == 0 || viewHeight == 0) {
            srcRect.set(dstRect)
            illuBitmap = null
            previousSrcRect.set(dstRect)
            previousBitmap = null
            invalidate()
            return
        }

        // Without a lifecycle owner (for example, before the view is attached) nothing is loaded.
        // The next onDraw retries because illuBitmap is still null.
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch(Dispatchers.Main) {
            // Waiting for the old job to finish means only one job writes the bitmap fields at a
            // time.
            loadJob?.cancelAndJoin()
            loadJob = launch {
                val bitmapOptions = BitmapFactory.Options()
                bitmapOptions.inJustDecodeBounds = true
                // This pass reads only outWidth and outHeight, which calculateInSampleSize needs.
                BitmapFactory.decodeResource(resources, illuRes, bitmapOptions)

                bitmapOptions.inSampleSize = calculateInSampleSize(bitmapOptions)

                bitmapOptions.inJustDecodeBounds = false
                // Turning off density scaling keeps the decoded size at raw size divided by
                // inSampleSize.
                bitmapOptions.inScaled = false
                val sourceBitmap = BitmapFactory.decodeResource(resources, illuRes, bitmapOptions)

                val cropBitmap: Bitmap
                val width = sourceBitmap.width
                val height = sourceBitmap.height
                // Example with a 200×200 view: a 400×800 bitmap is tall, so newHeight = 400 and
                // the offset is 1 × 400, which keeps the bottom half. An 800×400 bitmap is wide,
                // so newWidth = 400, centred at offset 200.
                if (width.toFloat() / height <= viewWidth.toFloat() / viewHeight) { // tall bitmap
                    val newHeight: Int = width * viewHeight / viewWidth // crop height
                    val offset: Int = (focusPivotY * (height - newHeight)).toInt()
                    cropBitmap = Bitmap.createBitmap(sourceBitmap, 0, offset, width, newHeight)
                } else { // wide bitmap
                    val newWidth: Int = height * viewWidth / viewHeight // crop width
                    val offset: Int = (width - newWidth) / 2
                    cropBitmap = Bitmap.createBitmap(sourceBitmap, offset, 0, newWidth, height)
                }

                // If this job was cancelled by a newer request, its crop is not stored.
                if (loadJob?.isActive == true) {
                    // The very first image appears without a fade, because there is nothing to
                    // fade from.
                    if (illuBitmap != null) { // animate if load was not cancelled
                        previousSrcRect.set(srcRect)
                        previousBitmap = illuBitmap
                        fadeAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                            duration = 300
                            interpolator = DecelerateInterpolator()
                        }
                    }

                    srcRect.set(0, 0, cropBitmap.width, cropBitmap.height)
                    illuBitmap = SoftReference(cropBitmap)
                }
                // Asks for a redraw, which also starts the fade animator.
                postInvalidate()
            }
        }
    }

    private fun readStyledAttributes(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        val typedArray = context.theme.obtainStyledAttributes(
            attrs, R.styleable.IllusConstraintLayout, defStyleAttr, defStyleRes
        )
        // These assignments go through the setters, so illuRes triggers updateIllu and the others
        // invalidate.
        illuRes = typedArray.getResourceId(R.styleable.IllusConstraintLayout_illuSrc, 0)
        illuHidden = typedArray.getBoolean(R.styleable.IllusConstraintLayout_illuHidden, false)
        topIlluOffset = typedArray.getDimensionPixelSize(R.styleable.IllusConstraintLayout_topIlluOffset, 0)
        illuAlpha = typedArray.getFloat(R.styleable.IllusConstraintLayout_illuAlpha, 1f)
        focusPivotY = typedArray.getFloat(R.styleable.IllusConstraintLayout_focusPivotY, 1f)
        typedArray.recycle()
    }

    /**
     * Redraws on every animation frame, and onDraw reads animatedFraction as the fade progress.
     */
    private fun onIlluAnimationUpdate(animation: ValueAnimator) {
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val bitmap = illuBitmap?.get()
        if (bitmap == null) {
            // The load is not forced, so a load already running is not restarted on each frame.
            if (illuRes != 0) updateIllu(false)
            return
        }

        // illuProgress weights the new bitmap and 1 − illuProgress weights the previous one.
        var illuProgress = 1f
        val previousBitmap = previousBitmap?.get()
        if (previousBitmap != null) {
            val animator = fadeAnimator
            if (animator == null) {
                // With no animator, the previous image is drawn at full weight and the new one at
                // zero.
                illuProgress = 0f
            } else if (animator.isStarted) {
                illuProgress = animator.animatedFraction
            } else {
                // The animator is started lazily on the first draw after a load. When it ends, is
                // cancelled or repeats, the listener drops the previous bitmap and the animator.
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {
                        this@IllusConstraintLayout.previousBitmap = null
                        fadeAnimator = null
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        this@IllusConstraintLayout.previousBitmap = null
                        fadeAnimator = null
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                        this@IllusConstraintLayout.previousBitmap = null
                        fadeAnimator = null
                    }
                })
                animator.addUpdateListener(::onIlluAnimationUpdate)
                animator.start()
                illuProgress = 0f
            }
        } else {
            // When the previous bitmap is gone, any fade is cancelled, and the cancel listener
            // clears fadeAnimator.
            fadeAnimator?.cancel()
        }

        if (illuHidden) return

        // Example: at progress 0.3 with illuAlpha 1, the previous bitmap gets alpha 179 (178.5
        // rounded) and the new one gets 77 (76.5 rounded).
        val prevIlluProgress = 1 - illuProgress
        if (previousBitmap != null && prevIlluProgress != 0f) {
            // Saving and restoring keeps the clip and translation from reaching the children drawn
            // after onDraw.
            val saveCount = canvas.save()
            try {
                if (topIlluOffset > 0) canvas.clipRect(0, topIlluOffset, viewWidth, viewHeight)
                paint.alpha = (illuAlpha * prevIlluProgress * 255).roundToInt()
                canvas.translate(0f, illuTranslationY)
                canvas.drawBitmap(previousBitmap, previousSrcRect, dstRect, paint)
            } finally {
                canvas.restoreToCount(saveCount)
            }
        }

        val saveCount = canvas.save()
        try {
            if (topIlluOffset > 0) canvas.clipRect(0, topIlluOffset, viewWidth, viewHeight)
            paint.alpha = (illuAlpha * illuProgress * 255).roundToInt()
            canvas.translate(0f, illuTranslationY)
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint)
        } finally {
            canvas.restoreToCount(saveCount)
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        if (state is SavedState) {
            super.onRestoreInstanceState(state.superState)
            // Assigning through the setter starts a reload when the restored resource differs.
            illuRes = state.illuRes
            illuHidden = state.illuHidden
        } else {
            super.onRestoreInstanceState(state)
        }
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        // If the superclass has no state, none is saved.
        return superState?.let {
            SavedState(superState).apply {
                illuRes = this@IllusConstraintLayout.illuRes
                illuHidden = this@IllusConstraintLayout.illuHidden
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        viewHeight = h
        dstRect.set(0, 0, w, h)
        updateIllu(true)
    }

    /**
     * Restores this view's own state and its children's state from the container.
     */
    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        super.dispatchRestoreInstanceState(container)
    }

    /**
     * The constructor reads fields in the same order that writeToParcel writes them; both must
     * change together.
     */
    private class SavedState : AbsSavedState {
        var illuRes: Int = 0
        var illuHidden: Boolean = false

        constructor(superState: Parcelable) : super(superState)
        constructor(source: Parcel, loader: ClassLoader?) : super(source, loader) {
            this.illuRes = source.readInt()
            // The boolean is read back as true only when the stored int is 1.
            this.illuHidden = source.readInt() == 1
        }

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeInt(illuRes)
            out.writeInt(illuHidden.booleanToInt())
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.ClassLoaderCreator<SavedState> {
                override fun createFromParcel(`in`: Parcel, loader: ClassLoader): SavedState {
                    return SavedState(`in`, loader)
                }

                override fun createFromParcel(`in`: Parcel): SavedState {
                    return SavedState(`in`, null)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
