package h6

typealias Analytics = analytics.Analytics
