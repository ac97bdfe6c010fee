/*
 * Plain payload classes posted on the event bus, each carrying at most an int code or two flags.
 */
package events

class ConnectEvent(val code: Int = 0)

class SpeedTestEvent(val code: Int = 0)

class AniPauseEvent(val code: Int)

class ConnectToBackEvent(val code: Int)

class NodeChangedEvent

/** isFree picks ten minutes over half an hour; viaAd shows an ad before the time is added. */
class AddTimeEvent(val isFree: Boolean = true, val viaAd: Boolean = false)
