/*
 * Provides set operations on Region and iteration over its rectangles. Each operation copies the
 * receiver and applies op or union to the copy, so neither the receiver nor the argument is
 * modified. forEachRect and the iterator both walk the region with a RegionIterator, and the
 * iterator reads one rectangle ahead so hasNext can answer without advancing.
 */
package app.graphics

import android.graphics.Point
import android.graphics.Rect
import android.graphics.Region
import android.graphics.RegionIterator

fun Region.intersectRect(rectangle: Rect): Region {
    // Copying first keeps the receiver intact, and the INTERSECT result lives only in the copy.
    val region = Region(this)
    region.op(rectangle, Region.Op.INTERSECT)
    return region
}

fun Region.intersectRegion(region: Region): Region {
    val result = Region(this)
    result.op(region, Region.Op.INTERSECT)
    return result
}

operator fun Region.contains(point: Point): Boolean = contains(point.x, point.y)

fun Region.forEachRect(action: (Rect) -> Unit) {
    // next fills the given Rect and returns false once no rectangles remain, which ends the loop.
    val iterator = RegionIterator(this)
    while (true) {
        // Each rectangle handed to the action is a fresh instance
        val rect = Rect()
        if (!iterator.next(rect)) {
            return
        }
        action(rect)
    }
}

operator fun Region.iterator(): Iterator<Rect> = object : Iterator<Rect> {
    private val regionIterator = RegionIterator(this@iterator)
    private val currentRect = Rect()
    // The first rectangle is read at construction, so an empty region reports hasNext false
    // straight away.
    private var hasMore = regionIterator.next(currentRect)

    override fun next(): Rect {
        if (!hasMore) {
            // Calling next after the last rectangle throws instead of returning a stale value.
            throw IndexOutOfBoundsException()
        }
        // A copy is returned because currentRect is overwritten by the following read.
        val resultRect = Rect(currentRect)
        hasMore = regionIterator.next(currentRect)
        return resultRect
    }

    override fun hasNext(): Boolean = hasMore
}

operator fun Region.minus(rectangle: Rect): Region {
    val region = Region(this)
    region.op(rectangle, Region.Op.DIFFERENCE)
    return region
}

operator fun Region.minus(region: Region): Region {
    val result = Region(this)
    result.op(region, Region.Op.DIFFERENCE)
    return result
}

fun Region.boundsComplement(): Region {
    // The bounding rectangle minus the region leaves the gaps. For squares (0,0)-(10,10) and
    // (20,0)-(30,10), the bounds are (0,0)-(30,10) and the result is (10,0)-(20,10).
    val resultRegion = Region(bounds)
    resultRegion.op(this, Region.Op.DIFFERENCE)
    return resultRegion
}

fun Region.unionRect(rectangle: Rect): Region {
    val region = Region(this)
    region.union(rectangle)
    return region
}

fun Region.unionRegion(region: Region): Region {
    val result = Region(this)
    result.op(region, Region.Op.UNION)
    return result
}

operator fun Region.plus(rectangle: Rect): Region {
    val region = Region(this)
    region.union(rectangle)
    return region
}

operator fun Region.plus(region: Region): Region {
    val result = Region(this)
    result.op(region, Region.Op.UNION)
    return result
}

/**
 * Computes the same result as boundsComplement.
 */
fun Region.complementWithin(): Region {
    val resultRegion = Region(bounds)
    resultRegion.op(this, Region.Op.DIFFERENCE)
    return resultRegion
}

fun Region.xorRect(rectangle: Rect): Region {
    val region = Region(this)
    region.op(rectangle, Region.Op.XOR)
    return region
}

fun Region.xorRegion(region: Region): Region {
    val result = Region(this)
    result.op(region, Region.Op.XOR)
    return result
}
