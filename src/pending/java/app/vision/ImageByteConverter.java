/*
 * Converts an InputImage into NV21-ordered bytes, a full Y plane followed by interleaved V and U
 * samples, choosing the path by its format. NV21 buffers pass through, YV12 and YUV_420_888 data
 * are rearranged, and bitmaps are converted pixel by pixel. Other formats raise MlKitException
 * with code 13.
 */
package app.vision;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.Image;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.mlkit.common.MlKitException;

import java.nio.ByteBuffer;

import image.InputImage;

/** Converts input images to NV21 byte buffers. */
public final class ImageByteConverter {
  @NonNull
  public static ImageByteConverter getInstance() {
    return INSTANCE;
  }

  @NonNull
  public static ByteBuffer toYuvBuffer(@NonNull InputImage image) throws MlKitException {
    switch (image.getFormat()) {
      case ImageFormat.NV21:
        ByteBuffer imageBuffer = image.getByteBuffer();
        Preconditions.checkNotNull(imageBuffer);
        // The image's own buffer is returned, not a copy.
        return imageBuffer;

      case ImageFormat.YV12:
        imageBuffer = image.getByteBuffer();
        Preconditions.checkNotNull(imageBuffer);
        imageBuffer.rewind();
        int bufferLimit = imageBuffer.limit();
        // The buffer is taken as a Y plane four times the size of each chroma plane, so a limit of
        // 600 gives 100 chroma and 400 luma bytes.
        int chromaSize = bufferLimit / 6;
        ByteBuffer nv21Buffer = ByteBuffer.allocateDirect(bufferLimit);
        int lumaSize = chromaSize * 4;
        // The Y plane is copied unchanged.
        for (int i = 0; i < lumaSize; i++) {
          nv21Buffer.put(i, imageBuffer.get(i));
        }
        // The two chroma planes are interleaved byte by byte.
        for (int i = 0; i < chromaSize + chromaSize; i++) {
          // Even i read the first chroma plane, odd i the second, both at offset i/2: with chroma
          // 100, output 401 takes input 500.
          int planeStart = i % 2 * chromaSize + lumaSize;
          nv21Buffer.put(lumaSize + i, imageBuffer.get(i / 2 + planeStart));
        }
        return nv21Buffer;

      case ImageFormat.YUV_420_888:
        Image.Plane[] planes = image.getPlanes();
        Preconditions.checkNotNull(planes);
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        int ySize = imageWidth * imageHeight;
        int uvSize = ySize / 4;
        // The output holds ySize * 1.5 bytes, e.g. 96 for an 8x8 image: 64 Y and 32 chroma.
        byte[] byteBuffer = new byte[ySize + uvSize + uvSize];
        ByteBuffer uByteBuffer = planes[1].getBuffer();
        ByteBuffer vByteBuffer = planes[2].getBuffer();

        // Check whether V and U share one interleaved buffer: shifting V by one byte and
        // trimming U by one byte then leaves two equal views.
        int vUAddress = vByteBuffer.position();
        int uvEndAddress = uByteBuffer.limit();

        vByteBuffer.position(vUAddress + 1);
        uByteBuffer.limit(uvEndAddress - 1);
        // The check expects V to hold ySize / 2 - 1 bytes, so after the one-byte shift ySize / 2 -
        // 2 remain, 30 for 8x8.
        boolean areOverlapping =
            (vByteBuffer.remaining() == (((ySize + ySize) / 4) - 2))
                && (vByteBuffer.compareTo(uByteBuffer) == 0);
        vByteBuffer.position(vUAddress);
        uByteBuffer.limit(uvEndAddress);

        if (areOverlapping) {
          // Copy Y as-is, then the first V byte, then the interleaved rest through U.
          planes[0].getBuffer().get(byteBuffer, 0, ySize);
          uByteBuffer = planes[1].getBuffer();
          planes[2].getBuffer().get(byteBuffer, ySize, 1);
          // Y, one V byte and ySize / 2 - 1 bytes through U, which already alternate U and V, fill
          // the array exactly.
          uByteBuffer.get(byteBuffer, ySize + 1, ((ySize + ySize) / 4) - 1);
        } else {
          // Y is copied densely; V then U land on alternate bytes from ySize, giving the V-first
          // order of NV21.
          copyPlane(planes[0], imageWidth, imageHeight, byteBuffer, 0, 1);
          copyPlane(
              planes[2], imageWidth, imageHeight, byteBuffer, ySize, 2);
          copyPlane(
              planes[1], imageWidth, imageHeight, byteBuffer, ySize + 1, 2);
        }
        return ByteBuffer.wrap(byteBuffer) ;

      case -1: // Bitmap input.
        Bitmap bitmap = image.getBitmapInternal();
        Preconditions.checkNotNull(bitmap);
        // getPixels cannot read a HARDWARE bitmap, so an ARGB_8888 copy is used.
        if (bitmap.getConfig() == Bitmap.Config.HARDWARE) {
          bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, bitmap.isMutable());
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);

        // Calculate the size of the YUV_420 buffer.
        int bufferSize =
            (int) (width * height + 2 * Math.ceil(width / 2.0) * Math.ceil(height / 2.0));
        // For 5x3 this is 15 + 2 * 3 * 2 = 27 bytes, rounding the chroma grid up for odd sizes.
        ByteBuffer buffer = ByteBuffer.allocateDirect(bufferSize);
        int yIndex = 0;
        int uvIndex = width * height;
        int color;
        int r;
        int g;
        int b;
        int index = 0;
        for (int y = 0; y < height; ++y) {
          for (int x = 0; x < width; ++x) {
            color = argb[index];
            b = color & 0xFF;
            g = (color >> 8) & 0xFF;
            r = (color >> 16) & 0xFF;
            // Integer BT.601 luma: white (255,255,255) gives 16 + 219 = 235.
            buffer.put(yIndex, (byte) Math.min(255, 0x10 + ((66 * r + 129 * g + 25 * b + 128) >> 8)));
            ++yIndex;
            // Downsample to V and U.
            if (y % 2 == 0 && index % 2 == 0) {
              // V is written before U, matching NV21 order.
              buffer.put(
                  uvIndex,
                  (byte) Math.min(255, 0x80 + ((112 * r - 94 * g - 18 * b + 128) >> 8)));
              ++uvIndex;
              buffer.put(
                  uvIndex,
                  (byte) Math.min(255, 0x80 + ((-38 * r - 74 * g + 112 * b + 128) >> 8)));
              ++uvIndex;
            }
            ++index;
          }
        }
        return buffer;
      default:
        throw new MlKitException("Unsupported image format", 13);
    }
  }

  public static final ImageByteConverter INSTANCE = new ImageByteConverter();

  /** Copies an image plane into a NV21 buffer. */
  public static final void copyPlane(
      Image.Plane plane, int width, int height, byte[] buffer, int startPos, int rowIncrement) {
    // Rows may be padded beyond the image width; the padding is skipped.
    ByteBuffer byteBufferInput = plane.getBuffer();
    byteBufferInput.rewind();
    // This is the row count, the limit divided by the row stride rounded up: limit 1000 with
    // stride 256 gives 4.
    int last =
        (plane.getRowStride() + byteBufferInput.limit() - 1)
            / plane.getRowStride();
    if (last == 0) {
      // Empty plane: nothing to copy.
      return;
    }
    // Samples per row: a full-height plane gives width, and a 240-row chroma plane of a 640x480
    // image gives 640 / 2 = 320.
    int bytesPerPixel = width / (height / last);
    int start = 0;
    int copyingPos = startPos;
    for (int y = 0; y < last; y++) {
      int oldPos = start;
      for (int i = 0; i < bytesPerPixel; i++) {
        buffer[copyingPos] = byteBufferInput.get(oldPos);
        copyingPos += rowIncrement;
        // Samples are read pixelStride apart, so an interleaved chroma buffer yields only this
        // plane's bytes, and are written rowIncrement apart.
        oldPos += plane.getPixelStride();
      }
      start += plane.getRowStride();
    }
  }
}
