/*
 * Reads any JSON value recursively into Java lists, ordered maps, strings, booleans, null, and
 * longs or doubles. Writing is handed to plain Gson unchanged.
 */
package com.common.pay;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads JSON into maps and lists keeping whole numbers whole: 1 stays 1 (a long) where Gson's own
 * reading gives 1.0, so "k=v" texts built from a bean show the numbers as sent.
 */
public class MapTypeAdapter extends TypeAdapter<Object> {

    @Override
    public Object read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        switch (token) {
            case BEGIN_ARRAY:
                List<Object> list = new ArrayList<>();
                in.beginArray();
                while (in.hasNext()) {
                    list.add(read(in));
                }
                in.endArray();
                return list;
            case BEGIN_OBJECT:
                // LinkedTreeMap keeps keys in the order read, so the form text follows the JSON
                // order.
                Map<String, Object> map = new LinkedTreeMap<>();
                in.beginObject();
                while (in.hasNext()) {
                    map.put(in.nextName(), read(in));
                }
                in.endObject();
                return map;
            case STRING:
                return in.nextString();
            case NUMBER:
                // Every number is read as a double first, so a whole number beyond 2^53 has
                // already lost precision when it becomes a long.
                double d = in.nextDouble();
                // 3 gives 3.0, equal to its rint, so 3L; 2.5 stays a double; 1e19 is over the long
                // range and stays a double.
                if (d == Math.rint(d) && Math.abs(d) < Long.MAX_VALUE) {
                    return (long) d;
                }
                return d;
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return null;
            default:
                throw new IllegalStateException("unexpected " + token);
        }
    }

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        // A new Gson each call, writing with Gson's default handling of Object values.
        new Gson().getAdapter(Object.class).write(out, value);
    }
}
