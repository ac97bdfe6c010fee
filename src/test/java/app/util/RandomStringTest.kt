package app.util

import kotlin.random.Random
import org.junit.Test

class RandomStringTest {

    @Test(expected = IllegalArgumentException::class)
    fun negativeLengthIsRejected() {
        Random(1).randomString(-1)
    }
}
