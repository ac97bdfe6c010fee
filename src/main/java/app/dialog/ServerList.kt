/*
 * Keeps one shared catalogue of server nodes and the user's current choice. launchFetches loads
 * three groups in parallel, from the repository and from remote config, and stores each group in
 * its own list. When all three finish, refreshNodes puts one group behind the auto entry in nodes
 * and re-checks the selection. The selection is restored from UserDataStore when the object is
 * built, and selectNode writes it back as JSON and posts a change event. Each repository fetch
 * records its duration and any error code through Analytics.
 */
package app.dialog

import analytics.Analytics
import app.cache.UserDataStore
import app.config2.RemoteConfig
import eventbus.EventLogger
import events.NodeChangedEvent
import app.model.ServerGroupModel
import app.model.ServerNode
import app.result.CallResult
import app.telemetry.ServerRepository
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class ServerList {

    companion object {
        /**
         * The SYNCHRONIZED lazy creates a single ServerList even when several threads touch it
         * first, and instance, getInstance and getLazyInstance all return that one object.
         */
        private val lazyInstance = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ServerList() }
        val instance by lazyInstance

        /**
         * The property instance already compiles to a JVM getter named getInstance, so this
         * function is renamed to requireInstance to avoid a clashing signature.
         */
        @JvmName("requireInstance")
        fun getInstance(): ServerList = instance

        fun getLazyInstance(): ServerList = lazyInstance.value
    }

    private val repository = ServerRepository()
    /**
     * SupervisorJob keeps the scope usable after one launched job fails.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    val autoNode = ServerNode("Auto servers", "-1", 0, "", "", "")

    val defaultNode = ServerNode(
        name = "United States",
        address = "203.0.113.10",
        port = 905,
        password = "YOUR_SERVER_PASSWORD",
        method = "chacha20-ietf-poly1305",
        pm = "us"
    )

    /**
     * refreshNodes only refills this list in place, and after a refresh its first element is
     * always autoNode.
     */
    var nodes = mutableListOf<ServerNode>()

    var groupOneNodes = mutableListOf<ServerNode>()
    var groupTwoNodes = mutableListOf<ServerNode>()
    var groupThreeNodes = mutableListOf<ServerNode>()

    var selectedNode: ServerNode

    init {
        // An empty or unparsable saved value falls back to autoNode.
        selectedNode = try {
            val saved = UserDataStore.instance.cNode
            if (!saved.isNullOrEmpty()) {
                Gson().fromJson(saved, ServerNode::class.java)
            } else {
                autoNode
            }
        } catch (e: Exception) {
            autoNode
        }
    }

    /**
     * Index -1 selects autoNode. Any other index reads nodes directly, so it must lie within the
     * list after a possible refresh. For example, index 0 is autoNode again and index 1 is the
     * first group node.
     */
    fun selectNode(index: Int) {
        if (index == -1) {
            selectedNode = autoNode
        } else {
            if (nodes.isEmpty()) refreshNodes()
            selectedNode = nodes[index]
        }
        // A failed write is ignored, so the change event is still posted.
        try {
            UserDataStore.instance.cNode = Gson().toJson(selectedNode)
        } catch (_: Exception) {}
        EventLogger.post(NodeChangedEvent(), "ChannelNodeChanged")
    }

    /**
     * Turns every country of a group into a node that shares the group's port. A null countries
     * list gives an empty result, and a null country name becomes an empty name.
     */
    fun buildNodes(group: ServerGroupModel, prefix: String): List<ServerNode> {
        val result = mutableListOf<ServerNode>()
        group.countries?.forEach { c ->
            result.add(
                ServerNode(
                    name = c.country ?: "",
                    address = c.ip,
                    port = group.port,
                    password = group.method,
                    method = "chacha20-ietf-poly1305",
                    pm = ""
                )
            )
        }
        return result
    }

    @Suppress("MemberVisibilityCanBePrivate")
    val preferredNodes: List<ServerNode>
        get() {
            val result = mutableListOf<ServerNode>()
            // Group one wins, then group three, then the single defaultNode; group two and
            // autoNode never appear here.
            if (instance.groupOneNodes.isNotEmpty()) {
                result.addAll(groupOneNodes)
            } else if (groupThreeNodes.isNotEmpty()) {
                result.addAll(groupThreeNodes)
            } else {
                result.add(defaultNode)
            }
            return result
        }

    fun refreshNodes(): List<ServerNode> {
        val list = mutableListOf<ServerNode>(autoNode).apply {
            // Only the first non-empty group is used, in the order two, one, three. For example,
            // an empty group two and a group one of 3 nodes give autoNode plus those 3, so the
            // size is 4.
            when {
                groupTwoNodes.isNotEmpty() -> addAll(groupTwoNodes)
                groupOneNodes.isNotEmpty() -> addAll(groupOneNodes)
                groupThreeNodes.isNotEmpty() -> addAll(groupThreeNodes)
                else -> add(defaultNode)
            }
        }
        // Refill the existing list so that held references see the new nodes
        nodes.clear()
        nodes.addAll(list)
        // A selection that is missing from the new list falls back to autoNode.
        validateSelection()
        return nodes
    }

    /**
     * Reads realNodeInfo, which is stored apart from the selection kept in cNode; any parse error
     * returns null.
     */
    fun readSavedNode(): ServerNode? {
        return try {
            Gson().fromJson(UserDataStore.instance.realNodeInfo, ServerNode::class.java)
        } catch (e: Exception) {
            null
        }
    }

    fun validateSelection() {
        for (n in nodes) {
            // Nodes are matched by id only, so a newer node with the same id keeps the current
            // object selected.
            if (n.id == selectedNode.id) return
        }
        selectedNode = autoNode
    }

    suspend fun fetchGroupOne(): Boolean {
        Analytics.instance.logEvent("y5h_w9k")
        val startTime = System.currentTimeMillis()
        return when (val result = repository.fetchGroupOne()) {
            is CallResult.Success -> {
                val nodeList = buildNodes(result.value, "1")
                // The list is replaced only on success, by a new list so that readers never see it
                // half filled; a failure keeps the nodes from the last good fetch.
                groupOneNodes = nodeList.toMutableList()
                Analytics.instance.logEventWithParams("z3b_t2j", hashMapOf<String, Any>("ytw_ow" to (System.currentTimeMillis() - startTime)))
                true
            }
            is CallResult.Failure -> {
                // The error code is the first non-null of code, altCode and defaultCode, and
                // otherwise -1110.
                Analytics.instance.logEventWithParams("a9c_r5l", hashMapOf<String, Any>(
                    "ytw_ow" to (System.currentTimeMillis() - startTime),
                    "shg_w" to (result.error.code ?: result.error.altCode ?: result.error.defaultCode ?: -1110)
                ))
                false
            }
        }
    }

    suspend fun fetchGroupTwo(): Boolean {
        Analytics.instance.logEvent("b2f_p3m")
        val startTime = System.currentTimeMillis()
        return when (val result = repository.fetchGroupTwo()) {
            is CallResult.Success -> {
                val nodeList = buildNodes(result.value, "2")
                // As with group one, this group is replaced only on success.
                groupTwoNodes = nodeList.toMutableList()
                Analytics.instance.logEventWithParams("c8d_v9n", hashMapOf<String, Any>("ytw_ow" to (System.currentTimeMillis() - startTime)))
                true
            }
            is CallResult.Failure -> {
                Analytics.instance.logEventWithParams("d1g_u2j", hashMapOf<String, Any>(
                    "ytw_ow" to (System.currentTimeMillis() - startTime),
                    "shg_w" to (result.error.code ?: result.error.altCode ?: result.error.defaultCode ?: -1110)
                ))
                false
            }
        }
    }

    suspend fun fetchGroupThree(): Boolean {
        // A null from the config returns false and keeps the previous group three. Otherwise the
        // group is replaced, so an empty item list leaves it empty and still returns true.
        val items = RemoteConfig.instance.awaitItems() ?: return false
        val nodeList = mutableListOf<ServerNode>()
        for (item in items) {
            // Entries that cannot be converted are skipped
            try {
                nodeList.add(
                    ServerNode(
                        item.name,
                        item.ip,
                        item.port,
                        item.pas,
                        item.method,
                        ""
                    )
                )
            } catch (_: Exception) {}
        }
        groupThreeNodes = nodeList
        return true
    }

    fun launchFetches() {
        // launch completes only after its three async children finish. invokeOnCompletion
        // therefore calls refreshNodes once, after all fetches, and it also does so when the job
        // ends by failure or cancellation.
        scope.launch {
            async { fetchGroupOne() }
            async { fetchGroupTwo() }
            async { fetchGroupThree() }
        }.invokeOnCompletion { refreshNodes() }
    }

    fun saveNode(node: ServerNode) {
        try {
            // Failures to serialise or store the node are ignored.
            UserDataStore.instance.realNodeInfo = Gson().toJson(node)
        } catch (_: Exception) {}
    }
}
