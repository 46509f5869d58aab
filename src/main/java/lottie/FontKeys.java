/*
 * Fixed set of font field names for selecting keys while reading JSON.
 */
package lottie;

import com.airbnb.lottie.parser.moshi.JsonReader;

public final class FontKeys {
  public static final JsonReader.Options FONT_KEYS = JsonReader.Options.of(
      "fFamily", "fName", "fStyle", "ascent");
}
