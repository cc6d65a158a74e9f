package collections;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * Creates a list of the given item.
 */
public final class SingleItemList {

    public static List listOf(Object item) {
        // Wraps the one item in an array, and null is not rejected here.
        return CollectionsKt.listOf(new Object[]{item});
    }
}
