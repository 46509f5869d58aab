/*
 * Fixed set of shape field names for selecting keys while reading JSON.
 */
package lottie;

import com.airbnb.lottie.parser.moshi.JsonReader;

public final class ShapeKeys {
  public static final JsonReader.Options SHAPE_KEYS = JsonReader.Options.of("nm", "p", "s", "hd", "d");
}
