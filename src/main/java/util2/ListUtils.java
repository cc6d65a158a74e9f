package util2;

import app.provider.ListUtils2;

import java.util.List;

public final class ListUtils {

    public static List listOf(Object obj, Object obj2) {
        return ListUtils2.listOf(new Object[]{obj, obj2});
    }
}
