package ads.log

internal typealias DeviceInfo = app.config.DeviceInfo
