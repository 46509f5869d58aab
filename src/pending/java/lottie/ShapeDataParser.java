/*
 * Parses an animated position from JSON into one of two forms. parsePosition walks an object and
 * sends key "k" to parseKeyframes. It reads "x" and "y" as separate float animations unless they
 * are strings, which are skipped and recorded as unsupported expressions. parseKeyframes reads
 * either an array of keyframes, linked after reading, or one static point.
 */
package lottie;

import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;

public final class ShapeDataParser {
  public static final JsonReader.Options NAMES = JsonReader.Options.of("k", "x", "y");

  public static animatable.PathValue parseKeyframes(
      com.airbnb.lottie.parser.moshi.JsonUtf8Reader reader, com.airbnb.lottie.LottieComposition composition) throws IOException {
    ArrayList keys = new ArrayList<>();

    // An array holds keyframe entries; any other token is read as one static point.
    if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
      reader.beginArray();
      while (reader.hasNext()) {
        JsonReader.Token peek = reader.peek();
        boolean isObject = peek == JsonReader.Token.BEGIN_OBJECT;

        model.Keyframe keyframes = KeyframeListParser.parseList(reader, composition,
            util.DisplayUtils.dpScale(), SkillLocateState.INSTANCE, isObject, false);

        keys.add(new  path.PointKeyframe(composition, keyframes));
      }
      reader.endArray();
      // Linking runs once, after the array is closed and every keyframe is in the list.
      KeyframeLinker.link(keys);
    } else {
      // A non-array value becomes a single keyframe holding one point scaled by dpScale.
      keys.add(new  model.Keyframe(MessageExtra.readPoint(reader, util.DisplayUtils.dpScale())));
    }

    return new animatable.PathValue(keys);
  }

  public static animatable.PointValue parsePosition(
      com.airbnb.lottie.parser.moshi.JsonUtf8Reader reader, com.airbnb.lottie.LottieComposition composition) throws IOException {
    animatable.PathValue keyframeAnimation = null;
    animatable.FloatValue xAnimation = null;
    animatable.FloatValue yAnimation = null;
    boolean hasExpression = false;

    reader.beginObject();
    // Each pass consumes one name and its value; unknown names fall to the default, which skips
    // both.
    while (reader.peek() != JsonReader.Token.END_OBJECT) {
      switch (reader.selectName(NAMES)) {
        case 0:
          keyframeAnimation = parseKeyframes(reader, composition);
          break;
        case 1:
          // A string here is an expression: it is skipped and flagged, so xAnimation stays null.
          if (reader.peek() == JsonReader.Token.STRING) {
            reader.skipValue();
            hasExpression = true;
          } else {
            xAnimation = FloatValueParser.parseFloat(reader, composition, true);
          }
          break;
        case 2:
          if (reader.peek() == JsonReader.Token.STRING) {
            reader.skipValue();
            hasExpression = true;
          } else {
            yAnimation = FloatValueParser.parseFloat(reader, composition, true);
          }
          break;
        default:
          reader.skipName();
          reader.skipValue();
      }
    }
    reader.endObject();

    // One warning is added even if both x and y held expressions.
    if (hasExpression) {
      composition.addWarning("Lottie doesn't support expressions.");
    }

    // A "k" result takes precedence and discards any x/y animations. Otherwise the split value is
    // built, with a null part where x or y was missing or an expression.
    if (keyframeAnimation != null) {
      return keyframeAnimation;
    }
    return new animatable.SplitPointValue(xAnimation, yAnimation);
  }
}
