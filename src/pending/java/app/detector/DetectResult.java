/*
 * Immutable result pairing a bit matrix with groups of result points and a rotation value; fields
 * are public and are also returned by getters.
 */
package app.detector;

import java.util.List;

import app.result.ResultPoint;

import app.common.BitMatrix;

public final class DetectResult {
    public final BitMatrix bits;
    public final List<ResultPoint[]> points;
    public final int rotation;

    public DetectResult(BitMatrix bits, List<ResultPoint[]> points) {
        // The two-argument form sets rotation to 0.
        this(bits, points, 0);
    }

    public DetectResult(BitMatrix bits, List<ResultPoint[]> points, int rotation) {
        this.bits = bits;
        this.points = points;
        this.rotation = rotation;
    }

    public BitMatrix getBits() {
        return this.bits;
    }

    public List<ResultPoint[]> getPoints() {
        return this.points;
    }

    public int getRotation() {
        return this.rotation;
    }
}
