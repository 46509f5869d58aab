/*
 * A Gson TypeAdapter that reads null as null and skips arrays and objects as null. It turns
 * numbers and strings into a boolean, and write emits the value unchanged, null included.
 */
package adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Reads a boolean leniently: besides true/false, a number is true when it isn't 0 and a string
 * when it is "true" or a non-zero number. GsonHolder registers it for boolean and Boolean.
 */
public final class BooleanAdapter extends TypeAdapter<Boolean> {
    @Override
    public Boolean read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if (token == JsonToken.BOOLEAN) {
            return in.nextBoolean();
        }
        if (token != JsonToken.NUMBER && token != JsonToken.STRING) {
            in.skipValue();
            return null;
        }
        // nextString also returns a JSON number as its text, so 1 and "1" take the same path.
        String text = in.nextString().trim();
        if (text.equalsIgnoreCase("true")) {
            return true;
        }
        try {
            // For example, "0.0" reads false and "-2" reads true. Text that is neither "true" in
            // any case nor a number, such as "yes", reads false.
            return Double.parseDouble(text) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        out.value(value);
    }
}
