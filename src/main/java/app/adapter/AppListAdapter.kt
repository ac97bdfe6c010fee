/*
 * RecyclerView adapter for a list of apps. The adapter does not store which apps are switched on:
 * each bind asks the listener, and a tap tells the listener to toggle and then redraws that row.
 * setListEnabled redraws every row to show or hide the cover and gates taps.
 */
package app.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ads.log.AppIconCache
import app.model.AppModel
import app.ui.binding.AppItemBinding
import com.draremex.coummi.stable.R

/**
 * Installed apps with a switch each. While the list is disabled the rows are covered and taps do
 * nothing.
 */
class AppListAdapter : RecyclerView.Adapter<AppListAdapter.ViewHolder>() {

    /**
     * The owner of this listener owns the selection state, and the adapter only reflects it.
     */
    interface Listener {
        fun isSelected(pkg: String): Boolean
        fun onToggle(pkg: String)
    }

    var listener: Listener? = null
    private val items = mutableListOf<AppModel>()
    private var listEnabled = true

    /**
     * Copies the given list into the adapter's own list, so later changes to the caller's list do
     * not show until the next update.
     */
    fun updateItems(list: List<AppModel>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun setListEnabled(enabled: Boolean) {
        listEnabled = enabled
        // All rows are rebound so that each one picks up the new cover visibility and tap gate.
        notifyDataSetChanged()
    }

    class ViewHolder(val binding: AppItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(AppItemBinding.inflateWithParent(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val app = items[position]
        holder.binding.tvAppName.text = app.appName
        // Icons are looked up by package name through the shared cache.
        AppIconCache.getInstance().loadInto(holder.binding.ivIcon, app.pkgName)
        // Without a listener, every row shows as off.
        val selected = listener?.isSelected(app.pkgName) == true
        holder.binding.ivAppSwitch.setImageResource(if (selected) R.mipmap.switch_on else R.mipmap.switch_off)
        holder.binding.viewDisable.visibility = if (listEnabled) View.GONE else View.VISIBLE
        // The click handler is replaced on each bind, so it always acts on the app this row now
        // shows.
        holder.binding.root.setOnClickListener {
            // Checked at tap time, so a row bound while enabled still ignores taps after the list
            // is disabled.
            if (!listEnabled) return@setOnClickListener
            listener?.onToggle(app.pkgName)
            // Rebinds just this row, so the switch image is read again from isSelected after the
            // toggle.
            notifyItemChanged(holder.bindingAdapterPosition)
        }
    }

    override fun getItemCount(): Int = items.size
}
