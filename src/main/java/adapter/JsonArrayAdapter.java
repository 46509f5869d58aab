/*
 * Bridges Gson and org.json for JSONArray fields. A read parses the next value into a Gson tree
 * and re-parses its text with org.json. A write inserts the array's text unchanged as raw JSON.
 */
package adapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONArray;

/**
 * Reads and writes an org.json JSONArray field as the JSON array it holds.
 */
public final class JsonArrayAdapter extends TypeAdapter<JSONArray> {
    @Override
    public JSONArray read(JsonReader in) throws IOException {
        // parseReader consumes the whole value whatever its kind, so the stream stays in step even
        // when the result is dropped.
        JsonElement element = JsonParser.parseReader(in);
        if (element.isJsonNull()) {
            return null;
        }
        try {
            return new JSONArray(element.toString());
        } catch (JSONException e) {
            // Any other kind of value where the field wants this type reads as no value.
            return null;
        }
    }

    @Override
    public void write(JsonWriter out, JSONArray value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.jsonValue(value.toString());
        }
    }
}
