/*
 * Builds each action string by suffixing the app package name. All are computed once, on first
 * access, so ServiceLocator's context must be available by then.
 */
package app.vpn

import app.service.ServiceLocator

object VpnActions {
    var serviceAction = ServiceLocator.instance().context().packageName + ".SERVICE"
    var connectAction = ServiceLocator.instance().context().packageName + ".CONNECT"
    var closeAction = ServiceLocator.instance().context().packageName + ".CLOSE"
    var reloadAction = ServiceLocator.instance().context().packageName + ".RELOAD"
    var abortAction = ServiceLocator.instance().context().packageName + ".ABORT"
}
