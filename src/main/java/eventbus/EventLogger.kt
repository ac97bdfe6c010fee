/*
 * Sends each posted event two ways: into every open coroutine stream as a Message, and on the main
 * thread to the observers registered for that channel name. Each observer queues events in its own
 * pending deque and runs them only while its owner is at least at its minimum state. Lifecycle
 * callbacks flush that queue, and ON_DESTROY discards it. The observers and streams lists are
 * copy-on-write, so a post from any thread can walk them while registrations come and go.
 */
package eventbus

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel

/**
 * Process-wide event bus. An event posted on a channel name reaches every observer of that name
 * once its lifecycle is at the observer's minimum state (events wait until then, and are dropped
 * with the observer on destroy), and every open events() stream as a Message.
 */
object EventLogger {

    class Message(val name: String, val payload: Any)

    /**
     * Used to move delivery onto the main thread when post is called from another thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val observers = CopyOnWriteArrayList<EventObserver>()
    private val streams = CopyOnWriteArrayList<Channel<Message>>()

    @JvmStatic
    fun getInstance(): EventLogger = this

    /**
     * log, logEvent and postEvent are aliases that all forward to post unchanged.
     */
    fun log(event: Any, channel: String) = post(event, channel)

    fun logEvent(event: Any, channel: String) = post(event, channel)

    fun postEvent(event: Any, channel: String) = post(event, channel)

    fun post(event: Any, channel: String) {
        // Streams are fed on the caller's thread; with UNLIMITED capacity trySend can fail only on
        // a closed stream, and its result is not used.
        streams.forEach { it.trySend(Message(channel, event)) }
        // Observers are lifecycle-bound, so they are always called on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) deliver(event, channel)
        else mainHandler.post { deliver(event, channel) }
    }

    private fun deliver(event: Any, channel: String) {
        // Channel names must match exactly; an event on a channel nobody observes goes no further
        // than the streams.
        observers.filter { it.channel == channel }.forEach { it.offer(event) }
    }

    /** A stream of every event posted from now on; it closes when the calling coroutine ends. */
    suspend fun events(): ReceiveChannel<Message> {
        val stream = Channel<Message>(Channel.UNLIMITED)
        streams.add(stream)
        // The stream is unregistered and closed when the calling coroutine's job completes,
        // whether normally or by cancellation.
        coroutineContext[Job]?.invokeOnCompletion {
            streams.remove(stream)
            stream.close()
        }
        return stream
    }

    fun observe(owner: LifecycleOwner, channel: String, minState: Lifecycle.State, block: (Any) -> Unit) {
        // A destroyed lifecycle never sends ON_DESTROY to a new observer, so registering one would
        // leave it in observers for good.
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        val observer = EventObserver(owner, channel, minState, block)
        observers.add(observer)
        // addObserver replays the events up to the owner's current state, and each replayed event
        // only flushes a queue that is still empty.
        owner.lifecycle.addObserver(observer)
    }

    private class EventObserver(
        val owner: LifecycleOwner,
        val channel: String,
        val minState: Lifecycle.State,
        val block: (Any) -> Unit
    ) : LifecycleEventObserver {
        /**
         * Touched only on the main thread, because offer comes from deliver and flush from
         * lifecycle callbacks, so a plain deque is enough.
         */
        private val pending = ArrayDeque<Any>()

        /**
         * The event is queued before flushing, so it keeps its place behind earlier events that
         * are still waiting for the owner to reach minState.
         */
        fun offer(event: Any) {
            pending.addLast(event)
            flush()
        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            // On destroy the observer unhooks itself from both the bus and the lifecycle and drops
            // any events still waiting.
            if (event == Lifecycle.Event.ON_DESTROY) {
                observers.remove(this)
                source.lifecycle.removeObserver(this)
                pending.clear()
            } else {
                flush()
            }
        }

        private fun flush() {
            // With minState STARTED, events offered while the owner is only CREATED stay queued
            // until ON_START flushes them in order; the state is checked again before each event,
            // so the rest wait if block moves the owner below minState.
            while (pending.isNotEmpty() && owner.lifecycle.currentState.isAtLeast(minState)) {
                block(pending.removeFirst())
            }
        }
    }
}

/** Runs block for each T posted on channel while this owner is created, until it is destroyed. */
inline fun <reified T : Any> LifecycleOwner.observeEvent(channel: String, noinline block: (T) -> Unit) =
    EventLogger.observe(this, channel, Lifecycle.State.CREATED) { if (it is T) block(it) }

/** Like observeEvent, but events posted while this owner is stopped wait until it is started. */
inline fun <reified T : Any> LifecycleOwner.observeEventWhenActive(channel: String, noinline block: (T) -> Unit) =
    EventLogger.observe(this, channel, Lifecycle.State.STARTED) { if (it is T) block(it) }
