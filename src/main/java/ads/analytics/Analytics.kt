package ads.analytics

typealias Analytics = analytics.Analytics
