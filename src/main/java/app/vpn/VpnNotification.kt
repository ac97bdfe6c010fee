/*
 * Builds an ongoing, low-importance notification with a custom layout, which startForeground posts
 * under id 1 and cancelNotification removes. The channel and builder are set up once in the
 * constructor, so each startForeground call posts the same content. Tapping the notification opens
 * MainActivity, reordered to the front if it already exists.
 */
package app.vpn

import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.widget.RemoteViews
import com.draremex.coummi.stable.R
import com.draremex.coummi.stable.activity.MainActivity
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

class VpnNotification(
    private val service: Service
) {
    private var builder: NotificationCompat.Builder

    init {
        // Notifications from this builder are posted on the "pond_vpn" channel, created here.
        NotificationManagerCompat.from(service).createNotificationChannel(
            NotificationChannelCompat.Builder("pond_vpn", NotificationManagerCompat.IMPORTANCE_LOW)
                .setName(service.getString(R.string.app_name)).build()
        )
        builder = NotificationCompat.Builder(service, "pond_vpn")
        builder.setOngoing(true)

        // The same RemoteViews serves as both the collapsed and the expanded view.
        val contentView = RemoteViews(service.packageName, R.layout.layout_bar)

        builder.setOngoing(true)
        builder.setSmallIcon(R.mipmap.ic_launcher)
        builder.setCustomContentView(contentView)
        builder.setCustomBigContentView(contentView)
        builder.setContentIntent(buildPendingIntent())
        builder.setPriority(3)
    }

    fun cancelNotification() {
        // Id 1 matches the id used in startForeground.
        NotificationManagerCompat.from(service).cancel(1)
    }


    private fun buildPendingIntent(): PendingIntent {
        val activityIntent = Intent(service, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        return PendingIntent.getActivity(service, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE)!!
    }


    fun startForeground() {
        service.startForeground(1, builder.build())
    }
}
