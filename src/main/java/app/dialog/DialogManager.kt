/*
 * Decides whether one of three promotional dialogs (connect, report, add-time) may appear, and
 * shows it after a configurable delay. Each show method first asks shouldSkip, which weighs the
 * cached remote config, the channel-user and first-launch flags, the connection state and a
 * once-only prompt flag. It then builds a CustomDialog, stores it in that kind's field and
 * launches a coroutine that waits and shows it on the main thread. Each dialog's button, wired by
 * its binder, logs analytics, posts a bus event, may finish the host activity and dismisses the
 * dialog. The config stays null, so every dialog is skipped, until reloadConfig or resetConfig has
 * run.
 */
package app.dialog

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import app.config2.RemoteConfig
import app.model.DialogConfigModel
import com.draremex.coummi.stable.R
import com.draremex.coummi.stable.activity.ATimeRActivity
import com.draremex.coummi.stable.activity.RSActivity
import com.draremex.coummi.stable.activity.STRActivity
import com.draremex.coummi.stable.activity.SlActivity
import com.draremex.coummi.stable.app.AppInitializer
import com.draremex.coummi.stable.app.BeaverApp
import com.kongzue.dialogx.dialogs.CustomDialog
import com.kongzue.dialogx.interfaces.OnBindView
import eventbus.EventLogger
import analytics.Analytics
import events.AddTimeEvent
import events.ConnectEvent
import events.SpeedTestEvent
import kotlin.annotation.AnnotationRetention
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Single shared instance reached through getInstance. Its fields are read both on the caller's
 * thread and inside the scope's coroutines.
 */
class DialogManager {

    /**
     * SupervisorJob stops one failed or cancelled show from cancelling the whole scope. Default is
     * used only for the wait before the switch to Main.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * Null until reloadConfig or resetConfig reads the cache. While it is null, shouldSkip rejects
     * every type and the delay is 200 ms.
     */
    private var config: DialogConfigModel? = null
    private var connectDialog: CustomDialog? = null
    private var reportDialog: CustomDialog? = null
    private var timeDialog: CustomDialog? = null
    /**
     * Consulted only by the typeThree branch and cleared only by resetConfig.
     */
    private var hasShownPrompt = false

    /**
     * Refreshes the config but keeps hasShownPrompt, so a typeThree prompt already offered stays
     * blocked.
     */
    fun reloadConfig() {
        config = RemoteConfig.getInstance().readCachedAppConfig()
    }

    /**
     * Does the same read as reloadConfig and also re-arms the once-only typeThree prompt.
     */
    fun resetConfig() {
        hasShownPrompt = false
        config = RemoteConfig.getInstance().readCachedAppConfig()
    }

    /**
     * Uses cancelChildren rather than cancel, so the SupervisorJob survives and later show calls
     * can still launch.
     */
    fun cancelJob() {
        // Cancels every pending show in the scope.
        scope.coroutineContext.cancelChildren()
    }

    private fun getDelayMillis(): Long {
        // With no config the delay falls back to 200 ms. Otherwise delayTime is in seconds,
        // so 3 becomes 3000 ms.
        val config = config ?: return 200L
        return config.delayTime * 1000L
    }

    /**
     * Source-only marker placed on the dialogType parameters. Its companion holds the Int values 0
     * to 7 that shouldSkip matches.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class DialogTypes {
        companion object TypeValues {
            var typeOne = 0
            var typeTwo = 1
            var typeThree = 2
            var typeFour = 3
            var typeFive = 4
            var typeSix = 5
            var typeSeven = 6
            var typeEight = 7
        }
    }

    // Returns true when the dialog of the given type must not be shown.
    private fun shouldSkip(type: Int): Boolean {
        // Non-channel users and a missing or disabled config are rejected before any type is
        // examined.
        if (!AppInitializer.getInstance().isChannelUser || config == null) return true
        if (config?.enable != true) return true
        // run brings the companion values into scope so the branches can name typeOne and the rest
        // directly. A branch returns false only when its config switch is on; otherwise control
        // falls through to the final true.
        DialogTypes.run {
            when (type) {
                typeOne -> {
                    if (config!!.speedCheck.thirdEnabled()) return false
                }
                typeTwo -> {
                    if (config!!.speedCheck.secondEnabled()) return false
                }
                typeThree -> {
                    if (!ConnectionManager.getInstance().isConnected()) return true
                    // Offered at most once until the config is reset
                    if (hasShownPrompt) return true
                    // The flag is set before the fourthEnabled check, so the first call that
                    // reaches this point uses up the prompt whether or not the switch lets the
                    // dialog appear.
                    hasShownPrompt = true
                    if (config!!.speedCheck.fourthEnabled()) return false
                }
                typeFour -> {
                    // typeFour and typeEight are never shown on the first launch, whatever their
                    // switches say.
                    if (AppInitializer.getInstance().isFirstLaunch) return true
                    if (config!!.connect.secondEnabled()) return false
                }
                typeFive -> {
                    if (config!!.connect.thirdEnabled()) return false
                }
                typeSix -> {
                    if (config!!.connect.fourthEnabled()) return false
                }
                typeSeven -> {
                    if (config!!.addTime.firstEnabled()) return false
                }
                typeEight -> {
                    if (AppInitializer.getInstance().isFirstLaunch) return true
                    if (config!!.addTime.secondEnabled()) return false
                }
            }
        }
        // Reached by unknown type values and by any type whose switch is off, for example typeFive
        // with connect.thirdEnabled() returning false.
        return true
    }

    companion object {
        /**
         * SYNCHRONIZED lazy makes concurrent first calls share one instance.
         */
        private val instanceLazy: Lazy<DialogManager> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) { DialogManager() }

        fun getInstance() = instanceLazy.value
    }

    fun showConnectDialog(activity: Activity, @DialogTypes dialogType: Int) {
        if (shouldSkip(dialogType)) return
        // A connect dialog already on screen blocks a new one; otherwise a fresh dialog replaces
        // the stored one.
        if (connectDialog?.isShow == true) return
        connectDialog = CustomDialog.build()
            .setCancelable(true)
            .setMaskColor(BeaverApp.instance.getColor(R.color.black_77))
            .setCustomView(ConnectDialogBinder(activity, R.layout.d_connect))
        // The field is read only after the delay. cancelJob during the wait prevents the show, and
        // the dialog shown is whatever connectDialog holds at that moment.
        scope.launch {
            delay(getDelayMillis())
            withContext(Dispatchers.Main) {
                Analytics.logEventWithParam("m1d_v9j", "f4e_x", "pws_p")
                connectDialog?.show(activity)
            }
        }
    }

    /**
     * Inflates layoutId and wires btn_action; the !! throws if the layout lacks that id.
     */
    private class ConnectDialogBinder(private val activity: Activity, layoutId: Int) :
        OnBindView<CustomDialog>(layoutId) {
        override fun onBind(dialog: CustomDialog, v: View) {
            v.findViewById<AppCompatButton>(R.id.btn_action)!!.setOnClickListener { view ->
                handleConnectClick(activity, dialog, view)
            }
        }

        companion object {
            private fun handleConnectClick(activity: Activity, dialog: CustomDialog, view: View) {
                Analytics.logEventWithParam("n8g_u3k", "f4e_x", "pws_p")
                Analytics.logEvent("q7a_r4m")
                EventLogger.postEvent(ConnectEvent(), "ChannelConnect")
                // Only these two host activities are closed; from any other activity the dialog
                // simply dismisses.
                if (activity is RSActivity || activity is STRActivity) {
                    activity.finish()
                }
                dialog.dismiss()
            }
        }
    }

    /**
     * Follows the same flow as showConnectDialog but with its own field, layout and analytics
     * param. A report dialog therefore does not block a connect or time dialog.
     */
    fun showReportDialog(activity: Activity, @DialogTypes dialogType: Int) {
        if (shouldSkip(dialogType)) return
        if (reportDialog?.isShow == true) return
        reportDialog = CustomDialog.build()
            .setCancelable(true)
            .setMaskColor(BeaverApp.instance.getColor(R.color.black_77))
            .setCustomView(SpeedTestDialogBinder(activity, R.layout.d_report))
        scope.launch {
            delay(getDelayMillis())
            withContext(Dispatchers.Main) {
                Analytics.logEventWithParam("m1d_v9j", "f4e_x", "onw_s")
                reportDialog?.show(activity)
            }
        }
    }

    private class SpeedTestDialogBinder(private val activity: Activity, layoutId: Int) :
        OnBindView<CustomDialog>(layoutId) {
        override fun onBind(dialog: CustomDialog, v: View) {
            v.findViewById<AppCompatButton>(R.id.btn_action)!!.setOnClickListener { view ->
                handleSpeedTestClick(activity, dialog, view)
            }
        }

        companion object {
            private fun handleSpeedTestClick(
                activity: Activity,
                dialog: CustomDialog,
                view: View,
            ) {
                Analytics.logEventWithParam("n8g_u3k", "f4e_x", "onw_s")
                EventLogger.postEvent(SpeedTestEvent(), "ChannelSpeedTest")
                // Closes SlActivity or ATimeRActivity, a different pair from the connect binder.
                if (activity is SlActivity || activity is ATimeRActivity) {
                    activity.finish()
                }
                dialog.dismiss()
            }
        }
    }

    /**
     * Follows the same flow again, using timeDialog, d_time and the add-time binder.
     */
    fun showTimeDialog(activity: Activity, @DialogTypes dialogType: Int) {
        if (shouldSkip(dialogType)) return
        if (timeDialog?.isShow == true) return
        timeDialog = CustomDialog.build()
            .setCancelable(true)
            .setMaskColor(BeaverApp.instance.getColor(R.color.black_77))
            .setCustomView(AddTimeDialogBinder(activity, R.layout.d_time))
        scope.launch {
            delay(getDelayMillis())
            withContext(Dispatchers.Main) {
                Analytics.logEventWithParam("m1d_v9j", "f4e_x", "adt_m")
                timeDialog?.show(activity)
            }
        }
    }

    private class AddTimeDialogBinder(private val activity: Activity, layoutId: Int) :
        OnBindView<CustomDialog>(layoutId) {
        override fun onBind(dialog: CustomDialog, v: View) {
            v.findViewById<AppCompatButton>(R.id.btn_action)!!.setOnClickListener { view ->
                handleAddTimeClick(activity, dialog, view)
            }
        }

        companion object {
            private fun handleAddTimeClick(activity: Activity, dialog: CustomDialog, view: View) {
                Analytics.logEventWithParam("n8g_u3k", "f4e_x", "adt_m")
                Analytics.logEvent("a1h_r2n")
                EventLogger.postEvent(AddTimeEvent(), "ChannelAddTime")
                // Only RSActivity is finished here, whereas the connect binder also closes
                // STRActivity.
                if (activity is RSActivity) {
                    activity.finish()
                }
                dialog.dismiss()
            }
        }
    }
}
