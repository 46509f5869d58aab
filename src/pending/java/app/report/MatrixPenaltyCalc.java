/*
 * Supplies a procedure factory that always hands back a fixed default page, plus two static
 * helpers. runPenalty scans every row or column of the byte grid for same-value runs of five or
 * more and folds each run into the penalty through a shared helper.
 */
package app.report;

import app.monitor.procedure.ActivityPage;
import app.monitor.procedure.ProcedureFactory;
import qrcode.ApiKey;

/**
 * 作用：计算二维码矩阵模块中的特定惩罚规则。
 */
public final class MatrixPenaltyCalc implements ProcedureFactory {

    /**
     * Ignores both arguments and returns ActivityPage.DEFAULT on every call.
     */
    @Override
    public ActivityPage createProcedure(String name, com.taobao.monitor.procedure.O8u3007oO8u300788 procedureConfig) {
        return ActivityPage.DEFAULT;
    }

    // MurmurHash3 的 k1 混合步骤。
    public static int scramble(int i) {
        // Both multiplications wrap modulo 2^32, so the int casts change nothing; an input of 0
        // yields 0.
        return (int) (Integer.rotateLeft((int) (i * (-862048943)), 15) * 461845907);
    }

    /**
     * 计算连通性惩罚，连续相同颜色大于等于 5 个连绵格给以惩罚。
     */
    public static int runPenalty(final ApiKey matrix, boolean isVertical) {
        // Vertical mode walks array[line][pos], so the outer count comes from getHeight;
        // horizontal mode swaps both counts and indexes array[pos][line].
        int width = matrix.getHeight();
        int height = matrix.getWidth();
        if (!isVertical) {
            width = matrix.getWidth();
            height = matrix.getHeight();
        }
        byte[][] array = matrix.getArray();
        int penalty = 0;
        for (int line = 0; line < width; line++) {
            int pos = 0;
            // -1 is a sentinel, so the first cell opens a new run unless it holds -1 itself.
            byte previous = -1;
            int runLength = 0;
            while (pos < height) {
                byte current = isVertical ? array[line][pos] : array[pos][line];
                if (current == previous) {
                    runLength++;
                } else {
                    if (runLength >= 5) {
                        // A run is scored only when a different value ends it; seven equal cells
                        // followed by a change give runLength 7 here.
                        penalty = androidx.appcompat.widget.O8u3007oO8u300788.ILil(runLength, -5, 3, penalty);
                    }
                    previous = current;
                    runLength = 1;
                }
                pos++;
            }
            // Scores a run lasting to the end of the line, which the in-loop check never reaches.
            if (runLength >= 5) {
                penalty = androidx.appcompat.widget.O8u3007oO8u300788.ILil(runLength, -5, 3, penalty);
            }
        }
        return penalty;
    }
}
