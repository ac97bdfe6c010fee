/*
 * Records drawing into the Picture. endRecording runs in finally, so recording is closed even when
 * block throws, and the same Picture is returned.
 */
package app.graphics

import android.graphics.Canvas
import android.graphics.Picture

inline fun Picture.record(width: Int, height: Int, block: Canvas.() -> Unit): Picture {
    val recordingCanvas = beginRecording(width, height)
    try {
        block(recordingCanvas)
    } finally {
        endRecording()
    }
    return this
}
