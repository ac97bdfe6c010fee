/*
 * Gives grid items offsets so that each gap between neighbouring columns is horizontal wide, the
 * outer edges get none, and every row after the first sits vertical below the one above.
 */
package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even spacing between the columns and rows of a grid with spanCount columns.
 */
class SpacingItemDecoration(
    private val spanCount: Int,
    private val horizontal: Int,
    private val vertical: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val column = position % spanCount
        // For spanCount 3 and horizontal 30, columns 0, 1 and 2 get left 0, 10, 20 and right 20,
        // 10, 0, so each neighbouring pair adds up to 30 and every item gives up the same 20.
        outRect.left = column * horizontal / spanCount
        outRect.right = horizontal - (column + 1) * horizontal / spanCount
        if (position >= spanCount) outRect.top = vertical
    }
}
