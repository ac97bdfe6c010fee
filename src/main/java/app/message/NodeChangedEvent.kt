package app.message

typealias NodeChangedEvent = events.NodeChangedEvent
