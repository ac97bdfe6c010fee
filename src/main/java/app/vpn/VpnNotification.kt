package app.vpn

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.widget.RemoteViews
import com.draremex.coummi.stable.R
import com.draremex.coummi.stable.activity.MainActivity
import x0.f0_2
import x0.w0_2

class VpnNotification(
    private val service: Service
) {
    private var builder: f0_2.n_2

    init {
        // Notifications from this builder are posted on the "pond_vpn" channel.
        builder = f0_2.n_2(service, "pond_vpn")
        builder.i0(true)

        val contentView = RemoteViews(service.packageName, R.layout.layout_bar)

        builder.i0(true)
        builder.t0(R.mipmap.ic_launcher)
        builder.P(contentView)
        builder.K(contentView)
        builder.M(buildPendingIntent())
        builder.k0(3)
    }

    fun cancelNotification() {
        // Uses id 1, the same id startForeground posts under.
        w0_2.a_2.a(service, 1)
    }


    private fun buildPendingIntent(): PendingIntent {
        // Brings an existing MainActivity to the front instead of stacking a new one.
        val activityIntent = Intent(service, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        // Apps targeting Android 12 or later must state mutability on a PendingIntent.
        return PendingIntent.getActivity(service, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE)!!
    }


    fun startForeground() {
        service.startForeground(1, builder.h())
    }
}
