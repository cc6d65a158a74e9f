/*
 * Collects the exception's class name, message and printed stack trace, plus the error's a() value
 * when an error is given, as named pairs. It then flattens them into one array, with each key at
 * an even index and its value right after.
 */
package app.error;

import android.text.TextUtils;
import android.util.Pair;

import com.digitalturbine.ignite.authenticator.events.c_2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

/**
 * Builds a flat key/value parameter array describing an exception.
 */
public abstract class ErrorParams {

    public static Object[] buildErrorParams (Throwable t, c_2 error) {
        ArrayList<Pair<String, Object>> paramList = new ArrayList<>(3);
        paramList.add(new Pair<>("exception_name", t.getClass().getSimpleName()));
        // This pair is added even when the message is null, so its value may be null.
        paramList.add(new Pair<>("description", t.getMessage()));

        StringWriter stringWriter = new StringWriter();
        PrintWriter pw = new PrintWriter(stringWriter);
        t.printStackTrace(pw);
        String stackBuffer = stringWriter.getBuffer().toString();

        if (!TextUtils.isEmpty(stackBuffer)) {
            paramList.add(new Pair<>("stack_trace", stackBuffer));
        }

        if (error != null) {
            paramList.add(new Pair<>("error_code", error.a()));
        }

        // With a stack trace and a non-null error there are four pairs, giving eight slots, with
        // keys at 0, 2, 4 and 6.
        Object[] params = new Object[paramList.size() * 2];
        int keyIndex = 0;
        int valueIndex = 1;
        for (int i = 0; i < paramList.size(); i++) {
            Pair<String, Object> pair = paramList.get(i);

            params[keyIndex] = pair.first;
            params[valueIndex] = pair.second;

            keyIndex = keyIndex + 2;
            valueIndex = valueIndex + 2;
        }

        return params;
    }
}
