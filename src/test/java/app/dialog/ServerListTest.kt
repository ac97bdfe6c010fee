/*
 * Reads the two server groups from the stub JSON files and checks that ServerList fills nodes with
 * an entry of ip "-1" followed by the group-two addresses, fills groupOneNodes from group one, and
 * keeps a chosen node across refreshNodes until its group is emptied.
 */
package app.dialog

import app.model.ServerGroupModel
import com.google.gson.Gson
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.StandIn

@RunWith(RobolectricTestRunner::class)
class ServerListTest {
    private fun served(name: String) =
        Gson().fromJson(File("stubs/server/$name").readText(), ServerGroupModel::class.java).countries!!.map { it.ip }

    @Test
    fun fetchedNodesReachTheListAndSelectionSurvivesRefresh() {
        val list = ServerList.getLazyInstance()
        list.launchFetches()
        val groupTwo = served("group-two.json")
        // Because the "-1" entry comes first, selectNode(2) points at groupTwo[1].
        StandIn.waitFor { list.nodes.map { it.ip } == listOf("-1") + groupTwo && list.groupOneNodes.isNotEmpty() }
        assertEquals(served("group-one.json"), list.groupOneNodes.map { it.ip })

        list.selectNode(2)
        assertEquals(groupTwo[1], list.selectedNode.ip)
        list.refreshNodes()
        assertEquals(groupTwo[1], list.selectedNode.ip)

        // With group two emptied, the selected node is no longer in the list, and refreshNodes
        // must fall back to autoNode.
        list.groupTwoNodes.clear()
        list.refreshNodes()
        assertEquals(list.autoNode, list.selectedNode)
    }
}
