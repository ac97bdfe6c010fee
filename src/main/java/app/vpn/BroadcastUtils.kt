@file:JvmName("BroadcastUtils")

package app.vpn

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import java.io.FileDescriptor

/**
 * Looked up once by reflection, on first use; that lookup fails if the method is absent.
 */
private val getIntMethod by lazy {
    FileDescriptor::class.java.getDeclaredMethod("getInt$")
}

fun createReceiver(callback: (Context, Intent) -> Unit) = object : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        callback(context, intent)
    }
}

fun FileDescriptor.getFileDescriptorInt(): Int {
    return getIntMethod.invoke(this) as Int
}
