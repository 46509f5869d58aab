/*
 * Has no state of its own and hands a fresh buffer and the start value 5 to the inherited general
 * decoder.
 */
package app.barcode.gs1;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

public final class PrefixDecoder extends LikeRequestGate {
    protected PrefixDecoder() {
        super(null);
    }

    @Override
    public final String decodeInformation() throws NotFoundException, FormatException {
        StringBuilder buff = new StringBuilder();
        return generalDecoder.decodeAll(5, buff);
    }
}
