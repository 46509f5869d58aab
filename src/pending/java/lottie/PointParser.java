/*
 * Reads a two-number point from JSON, either bare or wrapped in an array, and scales it.
 */
package lottie;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public final class PointParser implements ConversationPeer {
  public static final PointParser INSTANCE = new PointParser();

  @Override public final Object parse(JsonReader reader, float scale) throws IOException {
    boolean isArray = reader.peek() == JsonReader.Token.BEGIN_ARRAY;
    if (isArray) {
      reader.beginArray();
    }

    float x = (float) reader.nextDouble();
    float y = (float) reader.nextDouble();

    // Any array elements after x and y are skipped so endArray finds the closing bracket.
    while (reader.hasNext()) {
      reader.skipValue();
    }

    if (isArray) {
      reader.endArray();
    }

    // Each coordinate is divided by 100 and then multiplied by scale, so x=50 with scale 2 gives
    // 1.0.
    return new model.AiTestProbeRouteStore((x / 100f) * scale, (y / 100) * scale);
  }
}
