/*
 * Writes a TagQuery into an Android Parcel under Robolectric, reads it back and checks that unset
 * limit and offset stay null while a set offset of zero stays zero.
 */
package parcel

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TagQueryTest {

    private fun roundTrip(query: TagQuery): TagQuery {
        val parcel = Parcel.obtain()
        try {
            query.writeToParcel(parcel, 0)
            // Writing leaves the position at the end of the data, so rewinding is needed for
            // createFromParcel to read from the first byte.
            parcel.setDataPosition(0)
            return TagQuery.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    @Test
    fun parcelRoundTripKeepsNullLimitAndOffset() {
        val copy = roundTrip(TagQuery.Builder().withTags(listOf("a", "b")).build())

        assertEquals(listOf("a", "b"), copy.getTags())
        assertNull(copy.getLimit())
        assertNull(copy.getOffset())

        val paged = roundTrip(TagQuery.Builder().withLimit(10).withOffset(0).build())
        assertEquals(10, paged.getLimit())
        assertEquals(0, paged.getOffset())
    }
}
