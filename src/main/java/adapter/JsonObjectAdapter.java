/*
 * Bridges Gson and org.json for JSONObject fields. A read builds a Gson tree of the next value and
 * hands its text to the JSONObject constructor. A write emits the object's text as raw JSON.
 */
package adapter;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes an org.json JSONObject field as the JSON object it holds.
 */
public final class JsonObjectAdapter extends TypeAdapter<JSONObject> {
    @Override
    public JSONObject read(JsonReader in) throws IOException {
        // Reading the whole element first means an array or a scalar is fully consumed before the
        // JSONObject constructor rejects it.
        JsonElement element = JsonParser.parseReader(in);
        if (element.isJsonNull()) {
            return null;
        }
        try {
            return new JSONObject(element.toString());
        } catch (JSONException e) {
            // Any other kind of value where the field wants this type reads as no value.
            return null;
        }
    }

    @Override
    public void write(JsonWriter out, JSONObject value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.jsonValue(value.toString());
        }
    }
}
