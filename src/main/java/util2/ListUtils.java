/*
 * Builds a read-only two-element List by passing both values to Kotlin's listOf.
 */
package util2;

import kotlin.collections.CollectionsKt;

import java.util.List;

public final class ListUtils {

    public static List listOf(Object obj, Object obj2) {
        return CollectionsKt.listOf(new Object[]{obj, obj2});
    }
}
