/*
 * Draws a horizontal progress bar with round caps: a full-width background line and, on top of it,
 * a line whose length follows progress as a percentage of the view width. The stroke width, the
 * starting progress and both colours come from the ProgressBar styleable attributes, read once
 * during construction. setProgress either jumps to a value or animates to it, and each change
 * triggers a redraw through onDraw.
 */
package app.ui

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.dev.common.R

class RingProgressView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    companion object {
        /**
         * Used when the sp_stroke attribute is absent; the same width goes to both paints and sets
         * the end inset in onDraw.
         */
        val defaultStrokeWidth = 30f
    }

    private var progress: Int
    private var strokeWidth: Float // 线条宽度
    private val backgroundPaint = Paint() // 背景画笔
    private val progressPaint = Paint() // 进度画笔
    private val backgroundPath = Path() // 背景线条
    private val progressPath = Path() // 真实进度线条
    private val styledAttributes: TypedArray = context.theme.obtainStyledAttributes(
        attrs, R.styleable.ProgressBar, 0, 0
    )
    /**
     * Starts as an empty animator so that setProgress can always cancel it, even before the first
     * animated call.
     */
    private var animator = ValueAnimator()

    init {
        strokeWidth = styledAttributes.getFloat(R.styleable.ProgressBar_sp_stroke, defaultStrokeWidth)
        progress = styledAttributes.getInt(R.styleable.ProgressBar_sp_progress, 0)

        backgroundPaint.color = styledAttributes.getColor(R.styleable.ProgressBar_sp_backgroundcolor, Color.GRAY)
        backgroundPaint.style = Paint.Style.STROKE
        backgroundPaint.strokeWidth = strokeWidth
        backgroundPaint.strokeCap = Paint.Cap.ROUND

        progressPaint.color = styledAttributes.getColor(R.styleable.ProgressBar_sp_progresscolor, Color.GREEN)
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeWidth = strokeWidth
        progressPaint.strokeCap = Paint.Cap.ROUND

        // Recycled once every attribute has been read, so styledAttributes must not be read after
        // this point.
        styledAttributes.recycle()
    }

    fun setProgress(value: Int, animation: Boolean) {
        // Cancelling first keeps an earlier animation from overwriting progress with its own
        // values. The new animation starts from the current progress, even part way through a
        // previous one.
        animator.cancel()
        if (animation) {
            animator = ValueAnimator.ofInt(progress, value)
            animator.duration = 1000 // 设置动画时长
            animator.interpolator = AccelerateDecelerateInterpolator() // 使用加速减速插值器
            animator.addUpdateListener { valueAnimator ->
                //更新progress的值，并且重新绘制
                progress = valueAnimator.animatedValue as Int
                invalidate()
            }
            animator.start()
        } else {
            progress = value
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Progress maps linearly onto the width, so a progress of 100 puts the end of the line at
        // the full width.
        val width = width.toFloat()
        val height = height.toFloat()

        // 计算进度终点的横坐标
        val progressEndX = progress / 100f * width

        val separation = strokeWidth / 2 // 分离的像素值，可以根据需要调整

        backgroundPaint.strokeCap = Paint.Cap.ROUND
        progressPaint.strokeCap = Paint.Cap.ROUND

        // 绘制背景线条
        backgroundPath.reset()
        // Each end is inset by half the stroke because a round cap reaches half a stroke beyond
        // its endpoint. With width 500 and stroke 30, the background runs from 15 to 485 and its
        // caps fill 0 to 500.
        backgroundPath.moveTo(separation, height / 2)
        backgroundPath.lineTo(width - separation, height / 2)

        // 绘制进度线条
        progressPath.reset() // 重置进度Path
        progressPath.moveTo(separation, height / 2)
        // The end is pulled back by the same inset, but never before the start. With width 500,
        // progress 40 and stroke 30, the line runs from x 15 to 185.
        progressPath.lineTo(maxOf(progressEndX - separation, separation), height / 2)

        // Background goes first so the progress line paints over it; no progress draws no line.
        canvas.drawPath(backgroundPath, backgroundPaint)
        if (progress > 0) canvas.drawPath(progressPath, progressPaint) // 绘制进度线条
    }
}
