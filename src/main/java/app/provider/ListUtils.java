package app.provider;

import java.util.List;

public final class ListUtils {

    public static List listOf(Object op1,Object op2) {
        return ListUtils2.asList(new Object[]{op1,op2});
    }
}
