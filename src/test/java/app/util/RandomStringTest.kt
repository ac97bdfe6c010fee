/*
 * Checks that the randomString extension on kotlin.random.Random rejects a negative length with
 * IllegalArgumentException; the seed of 1 makes the generator deterministic.
 */
package app.util

import kotlin.random.Random
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Robolectric: kotlin.random.Random reads android.os.Build when it loads.
@RunWith(RobolectricTestRunner::class)
class RandomStringTest {

    @Test(expected = IllegalArgumentException::class)
    fun negativeLengthIsRejected() {
        Random(1).randomString(-1)
    }
}
