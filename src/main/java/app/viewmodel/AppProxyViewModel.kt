/*
 * Holds the app-routing screen's editable state: the mode as observable LiveData and a set of
 * chosen package names. load copies both from AppRoutingManager. The screen then edits them
 * locally, and save writes them back, mode first and then the package list.
 */
package app.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.dialog.AppRoutingManager

/**
 * Holds the mode and the chosen packages while the screen is open; nothing is stored until save.
 */
class AppProxyViewModel : ViewModel() {

    private val _mode = MutableLiveData<AppRoutingManager.RoutingMode>()
    val mode: LiveData<AppRoutingManager.RoutingMode> = _mode
    private val selected = mutableSetOf<String>()

    fun load() {
        val manager = AppRoutingManager.instance
        _mode.value = manager.mode
        selected.clear()
        selected.addAll(manager.selectedPackages)
    }

    fun setMode(mode: AppRoutingManager.RoutingMode) {
        _mode.value = mode
    }

    fun isSelected(pkg: String): Boolean = selected.contains(pkg)

    fun toggleSelection(pkg: String) {
        // remove returns false when the package was absent, so one call flips membership: a chosen
        // package is dropped and an unchosen one is added.
        if (!selected.remove(pkg)) selected.add(pkg)
    }

    fun save() {
        val manager = AppRoutingManager.instance
        _mode.value?.let { manager.updateMode(it) }
        manager.saveSelectedPackages(selected.toList())
    }
}
