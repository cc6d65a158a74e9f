package collections;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * Creates a list of the six given items.
 */
public final class SixItemList {

    public static List listOf(Object first, Object second, Object third,
                              Object fourth, Object fifth, Object sixth) {
        // Argument order becomes list order, with no null or duplicate checks here.
        return CollectionsKt.listOf(new Object[]{first, second, third, fourth, fifth, sixth});
    }
}
