// Stand-in for Jetpack Compose UI: not the library's code, only the members this app calls.
package androidx.compose.ui

/**
 * An ordered chain of elements that decorate a layout element. [Modifier] itself is the empty
 * chain; [then] appends.
 */
interface Modifier {
    /** The elements of this chain, in order. */
    val elements: List<Element>

    infix fun then(other: Modifier): Modifier =
        if (other === Modifier) this else Chain(elements + other.elements)

    /** One element of a chain. */
    interface Element : Modifier {
        override val elements: List<Element> get() = listOf(this)
    }

    private class Chain(override val elements: List<Element>) : Modifier

    companion object : Modifier {
        override val elements: List<Element> get() = emptyList()

        override fun then(other: Modifier): Modifier = other
    }
}
