package collections;

import kotlin.collections.CollectionsKt;

import java.util.List;

/**
 * Creates a list of the four given items.
 */
public final class FourItemList {

    public static List listOf(Object first, Object second, Object third, Object fourth) {
        // Items keep argument order, and no null checks happen here.
        return CollectionsKt.listOf(new Object[]{first, second, third, fourth});
    }
}
