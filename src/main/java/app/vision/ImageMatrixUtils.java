/*
 * Builds an Android Matrix that turns a width-by-height image about its center by quarter turns
 * and shifts it back to start at the origin; zero turns yield null rather than an identity matrix.
 */
package app.vision;

import android.graphics.Matrix;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Image utilities helper class. */
public final class ImageMatrixUtils {

  public static final com.google.android.gms.common.internal.GmsLogger LOGGER =
      new com.google.android.gms.common.internal.GmsLogger("MLKitImageUtils", "");

  @Nullable
  public static Matrix createRotationMatrix(int width, int height, int rotationDegrees) {
    if (rotationDegrees == 0) {
      return null;
    }
    float px = -(float) width / 2;
    float py = -(float) height / 2;
    // The argument counts quarter turns: for 640x480 and 1, the shift is (-320,-240), then 90
    // degrees, then (240,320), since odd counts swap width and height.
    int angle = 90 * rotationDegrees;
    int calOffset = rotationDegrees % 2;
    int postW = calOffset != 0 ? height : width;
    int postH = calOffset != 0 ? width : height;
    Matrix matrix = new Matrix();
    matrix.postTranslate(px, py);
    matrix.postRotate(angle);
    matrix.postTranslate((float) postW / 2, (float) postH / 2);
    return matrix;
  }

  public static final ImageMatrixUtils INSTANCE = new ImageMatrixUtils();

  @NonNull
  public static ImageMatrixUtils getInstance() {
    return INSTANCE;
  }
}
