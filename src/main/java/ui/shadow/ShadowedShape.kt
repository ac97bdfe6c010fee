/*
 * Mutable properties through which a shape's stroke, shadow and corner can be changed.
 */
package ui.shadow

/**
 * A rounded shape with a stroke and a shadow, as drawn by [ShadowDrawable].
 */
interface ShadowedShape {
    var strokeWidth: Float
    var shadowSize: Float
    var shadowColor: Int
    var cornerRadius: Float
}
