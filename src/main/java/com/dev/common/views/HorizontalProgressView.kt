/*
 * Draws a rounded horizontal progress bar: a full-width track and, over it, a fill whose length is
 * proportional to value. The constructor reads colours, start value and bar thickness from XML
 * attributes. setValue updates value either at once or through an animator whose every frame
 * writes value and redraws. onDraw reads value on each frame.
 */
package com.dev.common.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.dev.common.R

/**
 * A horizontal bar filled from the left to value percent (0..100); colours, stroke and start value
 * come from the HorizontalProgressView attributes.
 */
class HorizontalProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    var value: Float
        private set
    private val strokeWidth: Float
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var animator: ValueAnimator? = null

    init {
        context.obtainStyledAttributes(attrs, R.styleable.HorizontalProgressView).apply {
            backgroundPaint.color = getColor(R.styleable.HorizontalProgressView_colorBackground, Color.LTGRAY)
            progressPaint.color = getColor(R.styleable.HorizontalProgressView_colorProgress, Color.GREEN)
            value = getFloat(R.styleable.HorizontalProgressView_defaultValue, 0f)
            strokeWidth = getDimension(R.styleable.HorizontalProgressView_strokeWidth, 0f)
            recycle()
        }
    }

    fun setValue(value: Float, animate: Boolean) {
        // Cancelling first stops an earlier animation from overwriting value after this call.
        animator?.cancel()
        if (animate) {
            // Starts from the current value, which may be partway through a cancelled animation,
            // so repeated calls continue without a jump.
            animator = ValueAnimator.ofFloat(this.value, value).apply {
                addUpdateListener {
                    this@HorizontalProgressView.value = it.animatedValue as Float
                    invalidate()
                }
                start()
            }
        } else {
            this.value = value
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Without a stroke width the bar takes the view's height; both ends are rounded.
        val h = if (strokeWidth > 0f) minOf(strokeWidth, height.toFloat()) else height.toFloat()
        val top = (height - h) / 2
        val radius = h / 2
        canvas.drawRoundRect(0f, top, width.toFloat(), top + h, radius, radius, backgroundPaint)
        // value is clamped only here, so the property itself may hold numbers outside 0..100. For
        // example, a width of 200 with value 40 gives a fill ending at 80, and value 150 fills the
        // whole width.
        val end = width * value.coerceIn(0f, 100f) / 100f
        if (end > 0f) canvas.drawRoundRect(0f, top, end, top + h, radius, radius, progressPaint)
    }
}
