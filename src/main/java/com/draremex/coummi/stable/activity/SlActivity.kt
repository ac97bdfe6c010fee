/*
 * Lists the available server nodes in a two-column grid and turns a pick into a connection
 * request. Tapping a node, or the background image for node 0, selects it in ServerList, posts a
 * ConnectEvent on "ChannelConnect" and finishes. Back is routed through a SERVICE_BACK
 * interstitial. When that ad closes or fails to show, the activity dispatches a real back press to
 * leave. A report dialog opens on creation, and its job is cancelled in onDestroy together with
 * removal of the ad callback.
 */
package com.draremex.coummi.stable.activity

import android.os.Bundle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.GridLayoutManager
import adapter.ServerAdapter
import ads.AdManager
import ads.AdManager.ReportType
import ads.AdManager.AdEvent
import analytics.Analytics
import eventbus.EventLogger
import com.draremex.coummi.stable.R
import app.ui.binding.ServerListBinding
import decoration.SpacingItemDecoration
import events.ConnectEvent
import app.dialog.DialogManager
import app.dialog.ServerList

class SlActivity : AppCompatActivity(), AdManager.AdCallback {

    private lateinit var binding: ServerListBinding
    /**
     * The adapter is created with the activity, and its item positions are passed straight to
     * selectNode as node indices.
     */
    private val adapter = ServerAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        binding = ServerListBinding.inflate(layoutInflater)
        setContentView(binding.root)

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)!!) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        setupViews()
        AdManager.getInstance().addCallback(this)

        DialogManager.getInstance().showReportDialog(this, DialogManager.DialogTypes.TypeValues.typeThree)
    }

    private fun setupViews() {
        binding.actionBack.setOnClickListener { showBackAd() }
        binding.ivBackground.setOnClickListener {
            // The background image connects to node 0 without going through the list.
            request(0)
        }

        // The same 16dp size is used for horizontal and vertical spacing. The decoration's span
        // count of 2 must match the GridLayoutManager's.
        val dimen = resources.getDimension(com.dev.common.R.dimen.dp_16).toInt()
        binding.serviceList.also {
            it.adapter = adapter
            it.layoutManager = GridLayoutManager(this, 2)
            it.addItemDecoration(SpacingItemDecoration(2, dimen, dimen))
        }
        // The nodes are read once at creation, so the list does not update if ServerList changes
        // while this screen is open.
        adapter.setItems(ServerList.getLazyInstance().nodes)
        adapter.listener = object : ServerAdapter.OnServerSelectedListener {
            override fun onServerSelected(index: Int) {

                Analytics.logEvent("q5h_w3m")

                request(index)
            }
        }
    }

    private fun request(index: Int) {

        Analytics.logEvent("q7a_r4m")

        // Selection happens before the event is posted, so the connect handler sees the chosen
        // node.
        ServerList.getLazyInstance().selectNode(index)

        EventLogger.log(ConnectEvent(0), "ChannelConnect")

        finish()
    }

    private fun showBackAd() {
        Analytics.logEvent("r3b_t9j")
        AdManager.getInstance().showInterstitial(this, ReportType.SERVICE_BACK)
    }

    override fun onBackPressed() {
        showBackAd()
    }

    override fun onAdEvent(event: AdEvent) {
        when (event.event) {
            AdEvent.EventType.SHOW_FAILED, AdEvent.EventType.CLOSED -> {
                if (event.tag == ReportType.SERVICE_BACK) {
                    // The dispatcher has no callbacks registered here, so it falls back to the
                    // platform back handling and finishes the activity without re-entering the
                    // onBackPressed override.
                    onBackPressedDispatcher.onBackPressed()
                }
            }
            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the dialog job started by showReportDialog, so it does not outlive this
        // activity.
        DialogManager.getInstance().cancelJob()
        AdManager.getInstance().removeCallback(this)
    }
}
