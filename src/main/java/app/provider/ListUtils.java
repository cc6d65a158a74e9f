/*
 * Builds a two-element list through the Kotlin standard library's listOf.
 */
package app.provider;

import java.util.List;

public final class ListUtils {

    public static List listOf(Object op1,Object op2) {
        return kotlin.collections.CollectionsKt.listOf(new Object[]{op1,op2});
    }
}
