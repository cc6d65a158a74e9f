// Stand-in for Jetpack Compose UI: not the library's code, only the members this app calls.
package androidx.compose.ui.layout

import androidx.compose.ui.Modifier

/** Calls [onGloballyPositioned] with the element's coordinates after each layout pass. */
fun Modifier.onGloballyPositioned(onGloballyPositioned: (LayoutCoordinates) -> Unit): Modifier =
    this then OnGloballyPositionedElement(onGloballyPositioned)

/** The element a layout pass calls back with the element's new coordinates. */
class OnGloballyPositionedElement(private val callback: (LayoutCoordinates) -> Unit) : Modifier.Element {
    fun onGloballyPositioned(coordinates: LayoutCoordinates) = callback(coordinates)
}
