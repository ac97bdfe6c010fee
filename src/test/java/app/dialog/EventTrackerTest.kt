/*
 * Checks EventTracker's traffic through StandIn's record of received request bodies: a session
 * report, the user id taken from the stats call, and failed events that stay in pendingEvents
 * until flush sends them again as JSON arrays. Each test counts the bodies received before it acts
 * and inspects only the later ones, because the tracker is a shared instance and earlier tests
 * leave their bodies in the record.
 */
package app.dialog

import com.google.gson.JsonParser
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import standin.StandIn

@RunWith(RobolectricTestRunner::class)
class EventTrackerTest {
    private val tracker = EventTracker.getInstance()

    @Test
    fun sessionEventReachesServer() {
        val before = StandIn.received().size
        tracker.reportSession()
        StandIn.waitFor { StandIn.received().drop(before).any { it.contains("\"acidify\":{}") } }
    }

    @Test
    fun userIdComesFromStatsCall() {
        assertEquals(File("stubs/server/stats.txt").readText().trim(), runBlocking { EventTracker.instance.fetchUserId() })
    }

    @Test
    fun failedSendsAreQueuedAndFlushedInBatches() {
        // The field is read once, so the size checks below watch this same list object as the
        // tracker adds events and later drains them.
        val pending = ReflectionHelpers.getField<List<*>>(tracker, "pendingEvents")
        StandIn.failNext("events.tracker.example", 101)
        // Each of the 101 failed sends must leave its event in pending, so the wait below needs at
        // least 101 entries.
        repeat(101) { tracker.trackEvent("queued$it", null, 0) }
        StandIn.waitFor { pending.size >= 101 }

        val before = StandIn.received().size
        tracker.flush()
        val names = mutableSetOf<String>()
        StandIn.waitFor {
            // Only bodies that start with "[" count as batches; each is parsed as a JSON array
            // whose objects carry the event name under "flynn".
            val batches = StandIn.received().drop(before).filter { it.startsWith("[") }.map { JsonParser.parseString(it).asJsonArray }
            batches.forEach { batch -> assertTrue(batch.size() <= 50) }
            // names is rebuilt on every poll from all batches so far, and the wait ends once
            // queued0 to queued100 are all present, which takes at least three batches of at most
            // 50 (50 + 50 + 1).
            names.clear()
            batches.flatten().mapNotNullTo(names) { it.asJsonObject["flynn"]?.asString }
            names.containsAll((0 until 101).map { "queued$it" })
        }
        assertTrue(pending.isEmpty())
    }
}
