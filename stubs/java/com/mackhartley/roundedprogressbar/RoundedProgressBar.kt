// Stand-in for com.mackhartley:roundedprogressbar (not served): a plain View drawing a rounded track and bar;
// the track takes the layout's android:backgroundTint.
package com.mackhartley.roundedprogressbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

class RoundedProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var percentage = 0.0
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = backgroundTintList?.defaultColor ?: Color.LTGRAY }
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY }
    private val rect = RectF()

    /**
     * shouldAnimate is ignored: the bar jumps to the new value.
     */
    fun setProgressPercentage(progressPercentage: Double, shouldAnimate: Boolean = true) {
        percentage = progressPercentage.coerceIn(0.0, 100.0)
        invalidate()
    }

    fun getProgressPercentage(): Double = percentage

    fun setProgressDrawableColor(newColor: Int) {
        barPaint.color = newColor
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = height / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        rect.right = (width * percentage / 100.0).toFloat()
        canvas.drawRoundRect(rect, radius, radius, barPaint)
    }
}
