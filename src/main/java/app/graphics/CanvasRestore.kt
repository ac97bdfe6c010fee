/*
 * Pops saved states until the canvas save count equals saveCount.
 */
package app.graphics

import android.graphics.Canvas

fun Canvas.restoreCanvasTo(saveCount: Int) = restoreToCount(saveCount)
