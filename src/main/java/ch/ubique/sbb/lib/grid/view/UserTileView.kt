/*
 * Shows a user tile's title, subtitle and station image, and in edit mode can be selected, which
 * insets its content and shows up to four touch points. bindTileFrame stores the frame and then
 * refreshes the content from the UserTile model. select and deselect change the lift, the margins,
 * the highlight background and the touch points. Touch point visibility follows the directions the
 * grid allows, which needs the parent EditVellanixGridLayout that onAttachedToWindow stores. So
 * the view must be attached to such a parent before it is selected.
 */
package ch.ubique.sbb.lib.grid.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import app.tiles2.TileFrame
import app.tiles2.TileGrid
import app.tiles.UserTile
import ch.ubique.sbb.lib.R
import ch.ubique.sbb.lib.views.EditVellanixGridLayout
import geo.direction.Direction
import app.stationimage.ImageLoader
import tiles.RoundedCornerOutlineHelper
import vellanix.binding.UserTileBinding

class UserTileView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr), TileView {
    /**
     * Inflating with this as the root puts the bound layout directly inside this FrameLayout.
     */
    private val binding = UserTileBinding.inflate(LayoutInflater.from(context), this)

    private val frame = binding.frame
    private val foregroundLayout = binding.foregroundLayout

    /**
     * When selected, the frame is inset by this amount on each side. For example, a 24 px touch
     * point gives 12 px margins.
     */
    private val halfTouchPointSize: Int =
        context.resources.getDimensionPixelSize(R.dimen.tf2_touch_point_size) / 2

    private lateinit var parentGridLayout: EditVellanixGridLayout

    init {
        // Integer division happens before the float conversion, so a 5 px border gives 2f. Each
        // touch point is shifted toward the inside by that amount.
        val touchBorderDimen =
            (context.resources.getDimensionPixelSize(R.dimen.tf2_touch_border_size) / 2).toFloat()
        binding.touchPointTop.translationY = touchBorderDimen
        binding.touchPointRight.translationX = -touchBorderDimen
        binding.touchPointBottom.translationY = -touchBorderDimen
        binding.touchPointLeft.translationX = touchBorderDimen
    }

    private fun updateContent() {
        // A selected tile is lifted slightly above its neighbours
        translationZ = if (isSelected) {
            0.001f
        } else {
            0f
        }

        // The lift is applied before this early return, so it holds even when no frame is bound.
        val frame = tileFrame ?: return
        // The cast is unchecked, so a bound frame must carry a UserTile.
        val userTile = frame.tile as UserTile
        val subtitle = userTile.userTileModel.customSubTitle ?: ""
        val title = userTile.userTileModel.customTitle ?: userTile.userTileModel.locationName
        // If either text is empty, the one visible text gets 3 lines. For example, title "Bern"
        // with no subtitle gets 3 lines, while both texts present give 2.
        binding.title.maxLines = if (subtitle.isEmpty() || title.isEmpty()) {
            3
        } else {
            2
        }

        // When the title is empty, the subtitle moves into the title slot so the text starts at
        // the top.
        if (title.isNotEmpty()) {
            binding.title.text = title
            binding.subtitle.text = subtitle
        } else {
            binding.title.text = subtitle
            binding.subtitle.text = ""
        }

        val imageUrl = userTile.userTileModel.customImagePath
        // With no custom image, a placeholder is shown with theme text color. With a loaded image,
        // the text is white.
        val color = if (imageUrl == null) {
            ImageLoader(context).showStationPlaceholder(
                userTile.userTileModel.locationName, binding.backgroundImage
            )
            ContextCompat.getColor(context, R.color.tf2_black_or_white)
        } else {
            ImageLoader(context).loadStationImage(
                path = imageUrl,
                stationName = userTile.userTileModel.locationName,
                intoView = binding.backgroundImage,
                radius = 0
            )
            ContextCompat.getColor(context, R.color.tf2_white)
        }
        binding.title.setTextColor(color)
        binding.subtitle.setTextColor(color)
    }

    override var tileFrame: TileFrame? = null
    override var roundedCornerOutlineHelper: RoundedCornerOutlineHelper? = null

    /**
     * This overrides the interface default of null with the binding's foreground view.
     */
    override val foregroundView: View
        get() = binding.foreground

    override fun dispatchDraw(canvas: Canvas) {
        roundedCornerOutlineHelper?.drawRounded(canvas) {
            super.dispatchDraw(canvas)
        } ?: super.dispatchDraw(canvas)
    }

    override fun draw(canvas: Canvas) {
        roundedCornerOutlineHelper?.drawRounded(canvas) {
            super.draw(canvas)
        } ?: super.draw(canvas)
    }

    /**
     * Undoes select: no lift, zero margins, no highlight and all touch points hidden.
     */
    fun deselect() {
        translationZ = 0f
        isSelected = false
        (frame.layoutParams as LayoutParams).run {
            setMargins(0, 0, 0, 0)
            // setMargins changes the params in place; setting them back on the view makes it lay
            // out again.
            frame.layoutParams = this
        }
        foregroundLayout.background = null
        binding.touchPointTop.visibility = GONE
        binding.touchPointRight.visibility = GONE
        binding.touchPointBottom.visibility = GONE
        binding.touchPointLeft.visibility = GONE
    }

    override fun bindTileFrame(
        frame: TileFrame,
        widthOverwrite: Int?,
        heightOverwrite: Int?
    ) {
        super.bindTileFrame(frame, widthOverwrite, heightOverwrite)
        updateContent()
    }

    fun select() {
        translationZ = 0.001f
        isSelected = true
        (frame.layoutParams as LayoutParams).run {
            setMargins(
                halfTouchPointSize,
                halfTouchPointSize,
                halfTouchPointSize,
                halfTouchPointSize
            )
            frame.layoutParams = this
        }
        foregroundLayout.background = ContextCompat.getDrawable(context, R.drawable.tf2_bg_selected_usertile)
        // This throws if the view was never attached to an EditVellanixGridLayout.
        updateDirectionIndicators()
    }

    fun updateDirectionIndicators() {
        // Deselected tiles skip this, so their touch points stay hidden.
        if (!isSelected) {
            return
        }
        val frame = tileFrame ?: return
        // parentGridLayout is lateinit and set only on attach to an EditVellanixGridLayout;
        // calling this while selected before that throws.
        val allowedDirections = parentGridLayout.let { ((it.tileGrid as TileGrid).getAllowedDirections(frame)) }
        // Each touch point is shown only when its direction is allowed, so an edge tile can show
        // fewer than four.
        binding.touchPointTop.visibility =
            if (allowedDirections.contains(Direction.UP)) VISIBLE else GONE
        binding.touchPointRight.visibility =
            if (allowedDirections.contains(Direction.TO_RIGHT)) VISIBLE else GONE
        binding.touchPointBottom.visibility =
            if (allowedDirections.contains(Direction.DOWN)) VISIBLE else GONE
        binding.touchPointLeft.visibility =
            if (allowedDirections.contains(Direction.TO_LEFT)) VISIBLE else GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The outline can be built only now, because updateOutline needs the GridLayout parent.
        updateOutline()
        (parent as? EditVellanixGridLayout)?.run {
            binding.touchPointTop.setParentGridLayout(this)
            binding.touchPointRight.setParentGridLayout(this)
            binding.touchPointBottom.setParentGridLayout(this)
            binding.touchPointLeft.setParentGridLayout(this)
            parentGridLayout = this
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateSize(w, h, isInEditMode)
        // The outline rule from updateOutline is applied again so that a selected tile still casts
        // no shadow after resizing.
        if (isSelected) {
            outlineProvider = null
        } else {
            outlineProvider = elevationProvider
        }
    }
}
