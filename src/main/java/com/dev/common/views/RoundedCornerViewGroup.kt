/*
 * Clips a FrameLayout's children to a rectangle whose four corners each get their own radius, read
 * once from XML attributes when the view is built. The radii are fixed after init, and each
 * dispatchDraw builds a path from the current size and clips the canvas to it before the children
 * draw.
 */
package com.dev.common.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.dev.common.R

class RoundedCornerViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val topLeft: Float
    private val topRight: Float
    private val bottomLeft: Float
    private val bottomRight: Float

    init {

        // A missing attribute falls back to 0f, which gives a square corner; the typed array is
        // recycled once all four values are read.
        context.obtainStyledAttributes(attrs, R.styleable.RoundedCornerViewGroup).apply {
            topLeft = getDimension(R.styleable.RoundedCornerViewGroup_cornerRadiusTopLeft, 0f)
            topRight = getDimension(R.styleable.RoundedCornerViewGroup_cornerRadiusTopRight, 0f)
            bottomLeft = getDimension(R.styleable.RoundedCornerViewGroup_cornerRadiusBottomLeft, 0f)
            bottomRight = getDimension(R.styleable.RoundedCornerViewGroup_cornerRadiusBottomRight, 0f)
            recycle()
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        val path = Path()
        val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())

        // addRoundRect takes an x and a y radius per corner, clockwise from top left, so each
        // value appears twice to make circular corners, and bottomRight comes before bottomLeft to
        // keep that order.
        path.addRoundRect(
            rectF, floatArrayOf(
                topLeft, topLeft,
                topRight, topRight,
                bottomRight, bottomRight,
                bottomLeft, bottomLeft
            ), Path.Direction.CW
        )

        canvas.clipPath(path)
        // The clip is set first so the children draw inside the rounded shape.
        super.dispatchDraw(canvas)
    }
}
