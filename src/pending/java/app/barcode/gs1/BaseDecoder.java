/*
 * Turns a fixed-size bit field into text by running two inherited append steps on one buffer.
 */
package app.barcode.gs1;

import com.google.zxing.NotFoundException;

public abstract class BaseDecoder extends ConversationSession {
    @Override
    public final String decodeInformation() throws NotFoundException {
        // Only exactly 60 bits are accepted; any other size throws NotFoundException before
        // anything is appended.
        if (this.bits.getSize() != 60) {
            throw NotFoundException.getNotFoundInstance();
        } else {
            StringBuilder buf = new StringBuilder();
            this.appendNumber(5, buf);
            this.appendWeight(buf, 45, 15);
            return buf.toString();
        }
    }
}
