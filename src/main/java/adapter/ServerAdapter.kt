/*
 * Shows ServerNode names in a RecyclerView and reports taps by position. setItems replaces the
 * whole list and redraws every row. onBindViewHolder puts a node's name into its row and sets a
 * click handler that passes the row's adapter position to listener, if one is set.
 */
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.ServerNode
import app.ui.binding.NodeItemBinding

/**
 * Grid of server nodes. A tap on a row reports its index to the listener.
 */
class ServerAdapter : RecyclerView.Adapter<ServerAdapter.ViewHolder>() {

    interface OnServerSelectedListener {
        fun onServerSelected(index: Int)
    }

    var listener: OnServerSelectedListener? = null
    private val items = mutableListOf<ServerNode>()

    fun setItems(list: List<ServerNode>) {
        items.clear()
        // The elements are copied into items, so later changes to the caller's list are not shown
        // until setItems runs again.
        items.addAll(list)
        notifyDataSetChanged()
    }

    class ViewHolder(val binding: NodeItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(NodeItemBinding.inflateWithParent(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.tvName.text = items[position].name
        holder.binding.root.setOnClickListener {
            // The position is read when the click happens, not captured at bind time, so it
            // follows items that moved without being rebound.
            listener?.onServerSelected(holder.bindingAdapterPosition)
        }
    }

    override fun getItemCount(): Int = items.size
}
