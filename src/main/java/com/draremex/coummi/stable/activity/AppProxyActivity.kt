/*
 * Lets the user choose between Global and Apps routing and pick which installed apps are selected.
 * The current mode and the selection are held in the view model. The installed-app list comes from
 * the shared AppRoutingManager singleton, which calls back into onChanged while this screen is
 * registered as its listener. Mode changes from the two buttons reach the view model, and a
 * LiveData observer then swaps the switch images and enables or disables the list. Save hands the
 * selection to the view model and confirms it with a toast.
 */
package com.draremex.coummi.stable.activity

import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import analytics.Analytics
import app.adapter.AppListAdapter
import app.dialog.AppRoutingManager
import app.ui.SpacingItemDecoration
import app.ui.binding.AppProxyBinding
import app.viewmodel.AppProxyViewModel
import com.draremex.coummi.stable.R
import androidx.appcompat.app.AppCompatActivity

class AppProxyActivity : AppCompatActivity(), AppRoutingManager.RoutingListener {

    private lateinit var binding: AppProxyBinding

    /**
     * Created when the activity is constructed, before any binding exists, so its listener and the
     * RecyclerView hookup are attached later in bindViews.
     */
    private val adapter = AppListAdapter()

    private val viewModel: AppProxyViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AppProxyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        bindViews()
        observeMode()
        Analytics.logPageView("k6c_r8n")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The manager outlives this screen, so it must not keep calling it.
        AppRoutingManager.instance.setListener(null)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        Analytics.logPageView("l3f_p5m")
    }

    /**
     * Replaces the adapter's whole list with the manager's current installedApps each time it
     * fires; this works only while the activity is registered in observeMode.
     */
    override fun onChanged() {
        adapter.updateItems(AppRoutingManager.instance.installedApps)
    }

    private fun bindViews() {
        binding.backButton.setOnClickListener {
            Analytics.logPageView("l3f_p5m")
            onBackPressedDispatcher.onBackPressed()
        }

        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)

        // Dimensions come back in pixels as floats, and toInt truncates any fractional part.
        val side = resources.getDimension(com.dev.common.R.dimen.dp_20).toInt()
        val top = resources.getDimension(com.dev.common.R.dimen.dp_16).toInt()
        val firstTop = resources.getDimension(com.dev.common.R.dimen.dp_120).toInt()
        binding.recyclerView.addItemDecoration(
            SpacingItemDecoration(
                top = top,
                bottom = 0,
                left = side,
                right = side,
                firstBottom = firstTop
            )
        )

        // The adapter keeps no selection of its own and asks the view model for each package, so
        // selection lives in the ViewModel and survives configuration changes.
        adapter.listener = object : AppListAdapter.Listener {
            override fun isSelected(pkg: String) = viewModel.isSelected(pkg)
            override fun onToggle(pkg: String) = viewModel.toggleSelection(pkg)
        }

        binding.globalButton.setOnClickListener {
            viewModel.setMode(AppRoutingManager.RoutingMode.Global)
        }

        binding.appsButton.setOnClickListener {
            viewModel.setMode(AppRoutingManager.RoutingMode.Apps)
        }

        // The toast is shown right after save() returns; nothing here waits for or checks its
        // result.
        binding.saveButton.setOnClickListener {
            viewModel.save()
            Toast.makeText(this, getString(R.string.save_success_content), Toast.LENGTH_SHORT).show()
        }

    }

    private fun observeMode() {
        viewModel.load()
        // The listener is registered before the manager's load so that a change notification
        // raised by loading can still reach onChanged.
        AppRoutingManager.instance.setListener(this)
        AppRoutingManager.instance.load(this)
        // Global disables the list and Apps enables it.
        viewModel.mode.observe(this) { mode ->
            when (mode) {
                AppRoutingManager.RoutingMode.Global -> {
                    binding.globalSwitch.setImageResource(R.mipmap.switch_on)
                    binding.appsSwitch.setImageResource(R.mipmap.switch_off)
                    adapter.setListEnabled(false)
                }

                AppRoutingManager.RoutingMode.Apps -> {
                    binding.globalSwitch.setImageResource(R.mipmap.switch_off)
                    binding.appsSwitch.setImageResource(R.mipmap.switch_on)
                    adapter.setListEnabled(true)
                }
            }
        }
    }

}
