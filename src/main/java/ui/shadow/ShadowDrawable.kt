package ui.shadow

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import util.DensityUtils

/**
 * this class draws a rounded shape with a fill, an optional stroke and an optional shadow.
 */
class ShadowDrawable : Drawable(), ShadowedShape {

    /** the paint of our shape. **/
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)

    /** our paint of our stroke. **/
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)

    /** our paint of our shadow. **/
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)

    /** the bounds of our image. **/
    private val boundsRect = Rect()

    /** the content of our image bounds. **/
    private val contentRect = RectF()

    /** stores our background tint color list. **/
    var backgroundTint: ColorStateList? = null
        set(value) {
            // Equal values skip the work; a new tint is applied and redrawn at once for the
            // current state.
            if (value != field) {
                field = value
                if (onStateChange(state)) invalidateSelf()
            }
        }

    /** stores our stroke tint color list. **/
    var strokeTint: ColorStateList? = null
        set(value) {
            // Same rule as backgroundTint, for the stroke paint.
            if (value != field) {
                field = value
                if (onStateChange(state)) invalidateSelf()
            }
        }

    /** our stroke width. **/
    override var strokeWidth: Float = 0f
        set(value) {
            field = value
            // Kept in sync so draw and hasStroke use the same width.
            strokePaint.strokeWidth = value
        }

    /** our shadow size. **/
    override var shadowSize: Float = 0f

    /** the shadow color. **/
    override var shadowColor: Int = 0

    /** our corner radius, -1 means half of the width. **/
    override var cornerRadius: Float = -1f

    /**
     * Our initializer block.
     */
    init {
        fillPaint.style = Paint.Style.FILL
        strokePaint.style = Paint.Style.STROKE
        shadowPaint.isAntiAlias = true
        shadowPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
        // Both tints are still null here, so this leaves the paint colors unchanged.
        applyStateColors(state)
    }

    /**
     * Returns the smaller of two values.
     */
    fun min(first: Float, second: Float): Float {
        return Math.min(first, second)
    }

    /**
     * Draws our shape.
     */
    override fun draw(canvas: Canvas) {
        // Reuses the same Rect on every draw, so no allocation per frame.
        copyBounds(boundsRect)
        contentRect.set(boundsRect)

        // check if we should use the default radius, adapt it. (width / 2 as radius)
        // The -1 default is worked out on every draw, so the shape follows later bounds changes.
        val cornerRadius = if (cornerRadius == -1f) contentRect.width() / 2f else cornerRadius
        // limit the corner radius to fit the contents to avoid drawing artifacts
        val radius = minOf(cornerRadius, contentRect.width() / 2f)

        // one density unit, used to inset the shadow and to grow its size
        val oneDp = DensityUtils.dpToPx(1)

        // check if we have a shadow color and a shadow size
        if (hasShadow()) {
            /* set color and size for the shadow */
            shadowPaint.color = shadowColor

            // Blur is shadowSize plus 1dp, capped at the radius; e.g. 4px + 2px with radius 50
            // gives 6. A radius of 0 gives blur 0, which setShadowLayer treats as removing the
            // layer.
            val shadowSizeRes = minOf(shadowSize + oneDp, radius)
            shadowPaint.setShadowLayer(shadowSizeRes, 0f, 0f, shadowColor)

            // draw the shadow
            contentRect.inset(oneDp, oneDp)
            // Drawn before the fill, so the fill covers the inner part and only the blur around
            // the edge stays visible.
            canvas.drawRoundRect(
                contentRect,
                radius,
                radius,
                shadowPaint
            )
            // Restores the inset, since fill and stroke use the full bounds.
            contentRect.inset(-oneDp, -oneDp)
        }

        // draw the background
        canvas.drawRoundRect(contentRect, radius, radius, fillPaint)

        // check if we have stroke
        if (hasStroke()) {
            // draw the stroke
            canvas.drawRoundRect(contentRect, radius, radius, strokePaint)
        }
    }

    /**
     * Returns if we have a shadow or not.
     *
     * @return true if we have a shadow and enough room for it, false otherwise.
     */
    private fun hasShadow(): Boolean {
        // Reads contentRect, so it is only meaningful after draw has set it from the bounds.
        return shadowSize > 0f
                && shadowColor != Color.TRANSPARENT
                && contentRect.width() > DensityUtils.dpToPx(3)
                && contentRect.height() > DensityUtils.dpToPx(3)
    }

    /**
     * Returns if we have a stroke or not.
     *
     * @return true if we have a stroke and enough room for it, false otherwise.
     */
    private fun hasStroke(): Boolean {
        // A stroke is centered on the edge, so each side needs more than twice its width.
        return strokeWidth > 0f
                && contentRect.width() > strokeWidth * 2
                && contentRect.height() > strokeWidth * 2
    }

    /**
     * Returns the opacity of our shape.
     */
    override fun getOpacity(): Int {
        // Rounded corners and the shadow leave transparent pixels.
        return PixelFormat.TRANSLUCENT
    }

    /**
     * Sets the alpha for our drawable.
     */
    override fun setAlpha(alpha: Int) {
        /* ignore! */
    }

    /**
     * Sets the color filter.
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {
        /* ignore! */
    }

    /**
     * Returns if we have any stateful colors.
     */
    override fun isStateful(): Boolean {
        // True when either tint varies by state, so state changes reach onStateChange.
        return super.isStateful()
                || backgroundTint?.isStateful == true
                || strokeTint?.isStateful == true
    }

    /**
     * When our bounds change we should call our parent.
     */
    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
    }

    /**
     * When the state changes we should apply to our states.
     */
    override fun onStateChange(state: IntArray): Boolean {
        // Returns true only when a paint color actually changed.
        return applyStateColors(state)
    }

    /**
     * Applies the state changes.
     */
    private fun applyStateColors(state: IntArray): Boolean {
        var changed = false

        // Local copy lets the nullable property smart-cast to non-null.
        val backgroundTint = backgroundTint
        if (backgroundTint != null) {
            val oldColor = fillPaint.color
            // The current color is the fallback, so states the list lacks keep it.
            val newColor = backgroundTint.getColorForState(state, oldColor)
            if (oldColor != newColor) {
                changed = true
                fillPaint.color = newColor
            }
        }

        val strokeTint = strokeTint
        if (strokeTint != null) {
            val oldColor = strokePaint.color
            val newColor = strokeTint.getColorForState(state, oldColor)
            if (oldColor != newColor) {
                changed = true
                strokePaint.color = newColor
            }
        }

        return changed
    }

}
