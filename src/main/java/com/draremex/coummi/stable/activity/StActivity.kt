/*
 * Settings screen that wires rows to outside destinations: app proxy settings, the market page, a
 * share sheet and the privacy policy in a browser. Each row only builds and starts an Intent. Only
 * the market launch catches a failure to start. The version label is set once in onCreate.
 */
package com.draremex.coummi.stable.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import analytics.Analytics
import com.draremex.coummi.stable.R
import app.ui.binding.SettingsBinding

class StActivity : AppCompatActivity() {
    private lateinit var binding: SettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = SettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)!!) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        bindClickListeners()
        showVersionName()
    }

    private fun showVersionName() {
        // The label comes from this literal, not from package info.
        binding.tvVersion.text = "v1.0.2"
    }

    private fun bindClickListeners() {
        binding.actionBack.setOnClickListener {
            // No back override exists here, so dispatching a back press simply finishes the
            // screen.
            onBackPressedDispatcher.onBackPressed()
        }

        binding.bypassButton.setOnClickListener {
            // Logs the tap before opening AppProxyActivity on top of settings.
            Analytics.logEvent("i8h_w2l")
            startActivity(Intent(this, AppProxyActivity::class.java))
        }

        binding.rateLayout.setOnClickListener {
            openMarket(this)
        }

        binding.shareLayout.setOnClickListener {
            shareApp(this)
        }

        binding.privacyPolicyLayout.setOnClickListener {
            val uri = Uri.parse("https://policy.example/privacy/")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            // NEW_TASK lets the browser open in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    /**
     * Open the app page of Google market
     */
    fun openMarket(context: Context, marketPkg: String? = null) {
        // Any exception from starting the market intent, such as no app handling market: links, is
        // printed and otherwise ignored.
        try {
            val uri: Uri = Uri.parse("market://details?id=" + context.packageName)
            val appMarketLaunch = Intent(Intent.ACTION_VIEW, uri)
            // A null or empty marketPkg leaves the intent open to any market app. The caller above
            // always passes none.
            if (!TextUtils.isEmpty(marketPkg)) {
                appMarketLaunch.setPackage(marketPkg)
            }
            appMarketLaunch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(appMarketLaunch)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun shareApp(context: Context) {
        val share = ("I found a very interesting App, come and try it! https://play.google.com/store/apps/details?id="
                + context.packageName)
        val intent = Intent(Intent.ACTION_SEND)
        intent.setType("text/plain")
        intent.putExtra(Intent.EXTRA_TEXT, share)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Unlike openMarket, this is not wrapped in a try, so a failure to start the share intent
        // propagates to the click handler.
        context.startActivity(intent)
    }
}
