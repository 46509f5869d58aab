/*
 * Holds key sets for reading an effects array and its name/value entries, plus public animatable
 * amount, mode, offset, position and scale values.
 */
package lottie;

import com.airbnb.lottie.parser.moshi.JsonReader;

public final class EffectData {
  public static final JsonReader.Options EFFECTS_KEY
      = JsonReader.Options.of("ef");
  public static final JsonReader.Options NAME_VALUE_KEYS
      = JsonReader.Options.of("nm", "v");

  public animatable.FloatValue amount;
  public animatable.ModeValue mode;
  public animatable.FloatValue offset;
  public animatable.FloatValue position;
  public animatable.FloatValue scale;

}
