/*
 * Gives every RecyclerView item the same left, right, top and bottom offsets, with optional
 * overrides for the first and last adapter positions. Each constructor fills the same fields, and
 * -1 means no override. getItemOffsets uses the first-item values only when a first top is set,
 * then lets the last-item values overwrite the vertical offsets.
 */
package app.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration() : RecyclerView.ItemDecoration() {
    // 设置间距大小
    private var top = 0
    private var bottom = 0
    private var left = 0
    private var right = 0
    /**
     * -1 is the marker for an unset override, so an offset of -1 cannot itself be requested.
     */
    private var firstItemTop = -1 //第一个Item的Top
    private var firstItemBottom = -1 //第一个Item的Bottom
    private var lastItemTop = -1  //最后一个Item的Top
    private var lastItemBottom = -1  //最后一个Item的Bottom

    /**
     * Copies top and bottom into the first-top and last-bottom overrides, so the two ends get the
     * same spacing as the other items.
     */
    constructor(top: Int, bottom: Int, left: Int, right: Int) : this() {
        this.top = top
        this.bottom = bottom
        this.left = left
        this.right = right
        this.firstItemTop = top
        this.lastItemBottom = bottom
    }

    constructor(top: Int, bottom: Int, left: Int, right: Int, firstTop: Int = -1, LastBottom: Int = -1) : this() {
        this.top = top
        this.bottom = bottom
        this.left = left
        this.right = right
        this.firstItemTop = firstTop
        this.lastItemBottom = LastBottom
    }

    constructor(top: Int, bottom: Int, left: Int, right: Int, firstTop: Int = -1, firstBottom: Int = -1, lastTop: Int = -1, lastBottom: Int = -1) : this() {
        this.top = top
        this.bottom = bottom
        this.left = left
        this.right = right
        this.firstItemTop = firstTop
        this.firstItemBottom = firstBottom
        this.lastItemTop = lastTop
        this.lastItemBottom = lastBottom
    }

    /**
     * One value is used for all four sides and for the first item's bottom, and that bottom only
     * takes effect when firstTop is given.
     */
    constructor(spacing: Int, firstTop: Int = -1, lastBottom: Int = -1) : this() {
        this.top = spacing
        this.bottom = spacing
        this.left = spacing
        this.right = spacing
        this.firstItemBottom = spacing
        this.firstItemTop = firstTop
        this.lastItemBottom = lastBottom
    }

    /**
     * firstItemBottom comes from leftRight rather than bottom, so when firstTop is given, the
     * first item's bottom gap equals the side spacing.
     */
    constructor(leftRight: Int, top: Int, bottom: Int, firstTop: Int = -1, lastBottom: Int = -1) : this() {
        this.top = top
        this.bottom = bottom
        this.left = leftRight
        this.right = leftRight
        this.firstItemBottom = leftRight
        this.firstItemTop = firstTop
        this.lastItemBottom = lastBottom
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Without an adapter, the offsets stay as the base call left them.
        parent.adapter?.let { adapter ->
            val itemCount = adapter.itemCount
            // 获取当前Item的位置
            val position = parent.getChildAdapterPosition(view)
            // 设置Item的间距
            if (firstItemTop != -1 && position == 0) {
                outRect.top = firstItemTop
                outRect.bottom = if (firstItemBottom != -1) firstItemBottom else bottom
            } else {
                outRect.top = top
                outRect.bottom = bottom
            }
            outRect.left = left
            outRect.right = right
            // 如果是最后一个Item，使用为最后一个Item设置的间距
            if (position == itemCount - 1) {
                // The last-item values are applied after the first-item branch. In a one-item list
                // with top 8, bottom 8, firstTop 16 and lastBottom 24, the single item gets top 16
                // and bottom 24.
                if (lastItemBottom != -1) {
                    outRect.bottom = lastItemBottom
                }
                if (lastItemTop != -1) {
                    outRect.top = lastItemTop
                }
            }
        }
    }
}
