/*
 * Checks that a RingProgressView laid out at 500 by 60 with no progress issues exactly one
 * drawPath call when drawn, which the test reads as the track alone with no progress arc.
 */
package app.ui

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RingProgressViewTest {

    @Test
    fun noProgressDrawsOnlyTheTrack() {
        val view = RingProgressView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())
        view.layout(0, 0, 500, 60)
        val drawn = mutableListOf<Paint>()
        // The Canvas subclass records the paint of each drawPath call; other draw calls go to the
        // plain Canvas and are not counted.
        view.draw(object : Canvas() {
            override fun drawPath(path: Path, paint: Paint) { drawn += paint }
        })
        assertEquals(1, drawn.size)
    }
}
