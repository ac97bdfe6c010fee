package j6

typealias AddTimeEvent = events.AddTimeEvent
typealias ConnectEvent = events.ConnectEvent
typealias SpeedTestEvent = events.SpeedTestEvent
