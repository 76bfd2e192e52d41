/*
 * Lets any View subclass share one rounded-corner implementation: the interface declares the state
 * a view must hold, and RoundedViewHelper does all the work on that state. Reading attributes sets
 * radii through updateRadii, initStroke turns strokeColor and strokeWidth into strokePaint, and
 * updatePaths builds outlinePath, strokePath and clipPath for the current size; drawing relies on
 * all three having run. drawClipped then either draws into a layer and erases outside the shape,
 * or clips the canvas to it, and createOutlineProvider gives the matching shadow outline. A null
 * radii means a plain rectangle in every step.
 */
package ch.sbb.mobile.android.vnext.uicomponents.views.rounded

import android.content.Context
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import androidx.core.content.ContextCompat
import ch.sbb.mobile.android.vnext.uicomponents.R
import app.ui.helpers.dpToPx

interface RoundedCornerView {
    /**
     * Eight floats, an x and a y radius per corner from top-left clockwise, in the layout
     * Path.addRoundRect takes.
     */
    var radii: FloatArray?
    var strokeColor: Int
    var strokePaint: Paint?
    var antiAliased: Boolean
    var viewBounds: RectF
    /**
     * After updatePaths outside edit mode this holds the area outside the rounded shape, not the
     * shape itself; outlinePath keeps the shape.
     */
    val clipPath: Path
    val outlinePath: Path
    val strokePath: Path
    var strokeWidth: Float
    val clearPaint: Paint

    fun updateBounds(width: Int, height: Int, editorMode: Boolean)
    fun updateRadii(
        radius: Float,
        topLeft: Float = 0f,
        topRight: Float = 0f,
        bottomRight: Float = 0f,
        bottomLeft: Float = 0f
    ): FloatArray? = RoundedViewHelper.updateRadii(this, radius, topLeft, topRight, bottomRight, bottomLeft)

    fun initStroke(context: Context) = RoundedViewHelper.initStroke(this, context)

    fun updatePaths(width: Int, height: Int, editorMode: Boolean) =
        RoundedViewHelper.updatePaths(this, width, height, editorMode)

    fun createPaint(context: Context): Paint = RoundedViewHelper.createClearPaint(this, context)

    fun initAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): Boolean =
        RoundedViewHelper.readAttributes(this, context, attrs, defStyleAttr, defStyleRes)

    fun setStrokeColorAndRedraw(color: Int) = RoundedViewHelper.setStrokeColorAndRedraw(this, color)

    object RoundedViewHelper {
        fun drawClipped(
            view: RoundedCornerView,
            canvas: Canvas,
            withStroke: Boolean,
            drawContent: () -> Unit
        ) = with(view) {
            // Without radii nothing is clipped and no stroke is drawn, even when withStroke is
            // true.
            if (radii == null) {
                drawContent()
            } else if (antiAliased && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                // Draw into an offscreen layer and clear the area outside the rounded corners for smooth edges
                val layerId = canvas.saveLayer(viewBounds, null)
                drawContent()
                if (withStroke) {
                    strokePaint?.let {
                        canvas.drawPath(strokePath, it)
                    }
                }
                // Drawn last, after content and stroke: DST_OUT with an opaque, anti-aliased paint
                // erases the layer wherever clipPath covers, leaving smooth corners, and restoring
                // then composites the layer onto the canvas.
                canvas.drawPath(clipPath, clearPaint)
                canvas.restoreToCount(layerId)
            } else {
                // Used when anti-aliasing is off or the API level is M or lower; canvas clipping
                // gives hard edges.
                val layerId = canvas.save()
                try {
                    // outlinePath is used, not clipPath, because clipPath may hold the inverted
                    // region.
                    canvas.clipPath(outlinePath)
                    drawContent()
                    if (withStroke) {
                        strokePaint?.let {
                            canvas.drawPath(strokePath, it)
                        }
                    }
                } finally {
                    canvas.restoreToCount(layerId)
                }
            }
        }

        fun createOutlineProvider(view: RoundedCornerView): ViewOutlineProvider = with(view) {
            if (radii != null) {
                // The provider keeps these objects: outlinePath is reset in place on later
                // updates, but viewBounds is replaced, so a provider made earlier keeps the old
                // bounds.
                RoundedOutlineProvider(outlinePath, viewBounds)
            } else {
                RoundedOutlineProvider(null, viewBounds)
            }
        }

        fun createClearPaint(view: RoundedCornerView, context: Context): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, android.R.color.white)
            // DST_OUT keeps destination pixels scaled by one minus the source alpha, so only the
            // paint's full opacity matters, not its hue.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        }

        fun readAttributes(
            view: RoundedCornerView,
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int,
            defStyleRes: Int
        ): Boolean = with(view) {
            val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.RoundCorners,
                defStyleAttr,
                defStyleRes
            )

            antiAliased = typedArray.getBoolean(R.styleable.RoundCorners_antiAliased, antiAliased)
            strokeColor = typedArray.getColor(R.styleable.RoundCorners_android_strokeColor, strokeColor)
            strokeWidth = typedArray.getDimension(R.styleable.RoundCorners_android_strokeWidth, strokeWidth)
            val radiiAttributes = arrayOf(
                R.styleable.RoundCorners_android_radius,
                R.styleable.RoundCorners_android_topLeftRadius,
                R.styleable.RoundCorners_android_topRightRadius,
                R.styleable.RoundCorners_android_bottomRightRadius,
                R.styleable.RoundCorners_android_bottomLeftRadius
            )
            // True only if some radius attribute is given. radii may still be set, because with
            // none given the radius falls back to dp16 and all corners round with it while this
            // returns false.
            val hasRadii = radiiAttributes.any { typedArray.hasValue(it) }
            // updateRadii itself assigns radii. Any nonzero corner overrides the shared radius:
            // radius 20 with topLeft 8 gives [8, 8, 0, 0, 0, 0, 0, 0].
            radii = updateRadii(
                typedArray.getDimension(
                    R.styleable.RoundCorners_android_radius,
                    context.resources.getDimension(R.dimen.dp16)
                ),
                typedArray.getDimension(R.styleable.RoundCorners_android_topLeftRadius, 0f),
                typedArray.getDimension(R.styleable.RoundCorners_android_topRightRadius, 0f),
                typedArray.getDimension(R.styleable.RoundCorners_android_bottomRightRadius, 0f),
                typedArray.getDimension(R.styleable.RoundCorners_android_bottomLeftRadius, 0f)
            )
            typedArray.recycle()
            return hasRadii
        }

        fun initStroke(view: RoundedCornerView, context: Context) = with(view) {
            // A strokeColor of 0 means no stroke: the paint stays null and drawClipped skips it.
            strokePaint = if (strokeColor != 0) Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = strokeColor
                // Qualified because inside apply the bare name would be the Paint's own
                // strokeWidth.
                strokeWidth = this@with.strokeWidth
                style = Paint.Style.STROKE
            }
            else {
                null
            }
            // ViewGroups skip draw() by default; clearing willNotDraw lets the stroke be painted.
            if (strokePaint != null && view is ViewGroup) view.setWillNotDraw(false)
        }

        private fun updateStrokePath(view: RoundedCornerView) = with(view) {
            radii?.let {
                val borderRect = RectF(viewBounds)
                // Inset by half the width so the stroke, centred on the path, stays inside the
                // view: width 100 and stroke 4 give a rect from 2 to 98.
                borderRect.inset(strokeWidth * 0.5f, strokeWidth * 0.5f)
                strokePath.reset()
                strokePath.addRoundRect(borderRect, it, Path.Direction.CCW)
            }
        }

        // Update paths
        fun updatePaths(view: RoundedCornerView, width: Int, height: Int, editorMode: Boolean): Unit = with(view) {
            viewBounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
            radii?.let {
                clipPath.reset()
                clipPath.addRoundRect(viewBounds, it, Path.Direction.CCW)
                outlinePath.reset()
                // Copied before clipPath is inverted below, so outlinePath keeps the rounded
                // shape.
                outlinePath.addPath(clipPath)

                updateStrokePath(view)

                // Sets antiAliased to false for good, so drawClipped uses canvas clipping in the
                // layout editor.
                if (editorMode) {
                    // In Editor mode, automatically disable antialiasing
                    antiAliased = false
                } else {
                    // Use a slightly larger bounding box than the view
                    val bounds = RectF(viewBounds)
                    // A negative inset grows the rect by 1 px per side: 100 x 50 becomes (-1, -1,
                    // 101, 51).
                    bounds.inset(-1f, -1f)

                    // Perf: reuse paths? modify directions?
                    val largerQuad = Path()
                    // This rect is combined with REVERSE_DIFFERENCE, leaving clipPath as the rect
                    // minus the rounded shape: a ring around the view for clearPaint to erase.
                    largerQuad.addRect(bounds, Path.Direction.CW)

                    // Combined path is in CW direction, containing required clip path (stored as hole) area
                    clipPath.op(largerQuad, Path.Op.REVERSE_DIFFERENCE)
                }
            }
        }

        fun updateRadii(
            view: RoundedCornerView,
            radius0: Float,
            radius1: Float = 0f,
            radius2: Float = 0f,
            radius3: Float = 0f,
            radius4: Float = 0f
        ): FloatArray? = with(view) {
            // The arguments are the shared radius, then topLeft, topRight, bottomRight and
            // bottomLeft. radius0 applies only when all four corners are exactly 0: 16 gives eight
            // 16s and 0 gives null, while 16 with topRight 4 gives [0, 0, 4, 4, 0, 0, 0, 0].
            radii = if (radius1 == 0f && radius2 == 0f && radius4 == 0f && radius3 == 0f) {
                when (radius0) {
                    0.0f -> null // normal rect
                    else -> floatArrayOf(
                        radius0,
                        radius0,
                        radius0,
                        radius0,
                        radius0,
                        radius0,
                        radius0,
                        radius0
                    )
                }
            } else {
                floatArrayOf(
                    radius1, radius1,
                    radius2, radius2,
                    radius3, radius3,
                    radius4, radius4
                )
            }
            val androidView = view as View
            // Before layout the size is 0, so the paths are built later when the size changes.
            if (androidView.width != 0 && androidView.height != 0) {
                view.updateBounds(androidView.width, androidView.height, androidView.isInEditMode)
                androidView.invalidate()
            }
            return view.radii
        }

        fun setStrokeColorAndRedraw(view: RoundedCornerView, color: Int) = with(view) {
            strokeColor = color
            val androidView = view as View
            initStroke(androidView.context)
            androidView.invalidate()
        }
    }

    private class RoundedOutlineProvider(
        private val path: Path?,
        private val bounds: RectF
    ) : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            if (path != null) {
                outline.setConvexPath(path)
            } else {
                val rect = Rect()
                // roundOut widens the float bounds to the smallest integer Rect that contains
                // them.
                bounds.roundOut(rect)
                outline.setRect(rect)
            }
        }
    }
}

/** The outline for the elevation shadow, built from the current paths and bounds. */
val RoundedCornerView.elevationProvider: ViewOutlineProvider
    get() = RoundedCornerView.RoundedViewHelper.createOutlineProvider(this)
