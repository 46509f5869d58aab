/*
 * Base64-encodes byte arrays in one pass, and encodeToString turns the result into an ASCII
 * string. encode builds an Encoder from flag bits and sizes the output from the input length. It
 * then emits any group started in the Encoder's two-byte tail, then each full three-byte group,
 * and finally the one or two leftover bytes with padding. The Encoder carries the alphabet and the
 * padding, wrapping and line-break settings, plus the line counter and tail that these steps read
 * and update.
 */
package app.codec;

import java.io.UnsupportedEncodingException;

public final class Base64Codec {

    public static byte[] encode(byte[] input) {
        int inLen = input.length;
        // flag 2: no line wrapping
        Encoder encoder = new Encoder(2, null);
        // With padding, every started group takes four characters, so the length is ceil(n/3)*4:
        // for n = 4 that is 4 + 4 = 8, and for n = 0 it is 0. Without padding, a one- or two-byte
        // remainder adds only 2 or 3.
        int outputLength = (inLen / 3) * 4;

        if (encoder.doPadding) {
            if (inLen % 3 > 0) {
                outputLength += 4;
            }
        } else {
            switch (inLen % 3) {
                case 0: break;
                case 1:
                    outputLength += 2;
                    break;
                case 2:
                    outputLength += 3;
                    break;
            }
        }

        // Wrapped output adds one line break of one or two bytes per 57 input bytes, which is 19
        // groups of three; encode's flags turn wrapping off, so this adds nothing here.
        if (encoder.wrap && inLen > 0) {
            outputLength += (((inLen - 1) / 57) + 1) * (encoder.crlf ? 2 : 1);
        }

        encoder.output = new byte[outputLength];
        int inputIndex = 0;
        int inputLength = inLen - 0;
        int lineLength = encoder.linesLeft;
        int available = encoder.tailCount;
        byte[] tail = encoder.tail;
        int state;
        int outIdx = 0;
        byte[] alphabet = encoder.alphabet;

        // Complete a group that was left over in the tail buffer
        if (available == 1) {
            if (inputIndex + 2 <= inputLength) {
                state = ((tail[0] & 255) << 16) | ((input[inputIndex] & 255) << 8) | (input[inputIndex + 1] & 255);
                encoder.tailCount = 0;
                inputIndex += 2;
            } else {
                state = -1;
            }
        } else if (available != 2) {
            state = -1;
        } else if (inputIndex + 1 <= inputLength) {
            state = ((tail[0] & 255) << 16) | ((tail[1] & 255) << 8) | (input[inputIndex] & 255);
            encoder.tailCount = 0;
            inputIndex++;
        } else {
            state = -1;
        }

        // A state of -1 means no tail group was completed; a fresh Encoder's tail is empty, so
        // here state stays -1 and nothing is written.
        if (state != -1) {
            encoder.output[outIdx++] = alphabet[(state >> 18) & 63];
            encoder.output[outIdx++] = alphabet[(state >> 12) & 63];
            encoder.output[outIdx++] = alphabet[(state >> 6) & 63];
            encoder.output[outIdx++] = alphabet[state & 63];
            lineLength--;
            if (lineLength == 0) {
                if (encoder.crlf) {
                    encoder.output[outIdx] = 13;
                    outIdx++;
                }
                encoder.output[outIdx++] = 10;
                lineLength = 19;
            }
        }

        while (true) {
            int newIndex = inputIndex + 3;
            // Stops when fewer than three bytes remain, leaving 0, 1 or 2 for the leftover step
            // below.
            if (newIndex > inputLength) {
                break;
            }

            // Packs three bytes big-endian into 24 bits and takes four 6-bit alphabet indices from
            // the top down; the & 255 keeps negative bytes from sign-extending. Bytes 77, 97, 110
            // give 0x4D616E and indices 19, 22, 5, 46.
            int carryBits = ((input[inputIndex] & 255) << 16) | ((input[inputIndex + 1] & 255) << 8) | (input[inputIndex + 2] & 255);
            encoder.output[outIdx++] = alphabet[(carryBits >> 18) & 63];
            encoder.output[outIdx++] = alphabet[(carryBits >> 12) & 63];
            encoder.output[outIdx++] = alphabet[(carryBits >> 6) & 63];
            encoder.output[outIdx++] = alphabet[carryBits & 63];
            // The counter holds the groups left on the current line; starting from -1 when
            // wrapping is off, it only keeps decreasing and never reaches zero, so no break is
            // inserted.
            if (--lineLength == 0) {
                if (encoder.crlf) {
                    encoder.output[outIdx] = 13;
                    outIdx++;
                }
                encoder.output[outIdx++] = 10;
                lineLength = 19;
            }
            inputIndex = newIndex;
        }

        // Encode the one or two bytes left after the last full group
        int tailCount = encoder.tailCount;
        // consumed discounts bytes still held in the tail, so comparing it with the input length
        // shows whether one or two input bytes remain after the full groups.
        int consumed = inputIndex - tailCount;
        if (consumed == inputLength - 1) {
            byte first;
            int tailUsed;
            if (tailCount > 0) {
                first = tail[0];
                tailUsed = 1;
            } else {
                first = input[inputIndex];
                tailUsed = 0;
            }
            // One leftover byte is shifted left 4 into 12 bits for two indices: byte 77 gives
            // 1232, indices 19 and 16, then two padding bytes when padding is on.
            int carrySize = (first & 255) << 4;
            encoder.tailCount = tailCount - tailUsed;
            encoder.output[outIdx++] = alphabet[(carrySize >> 6) & 63];
            encoder.output[outIdx++] = alphabet[carrySize & 63];
            if (encoder.doPadding) {
                encoder.output[outIdx++] = 61;
                encoder.output[outIdx++] = 61;
            }
            if (encoder.wrap) {
                if (encoder.crlf) {
                    encoder.output[outIdx] = 13;
                    outIdx++;
                }
                encoder.output[outIdx++] = 10;
            }
        } else if (consumed == inputLength - 2) {
            byte first;
            int tailUsed;
            if (tailCount > 1) {
                first = tail[0];
                tailUsed = 1;
            } else {
                first = input[inputIndex];
                // The index advances only when the first byte came from the input, so the second
                // byte is read from the next position.
                inputIndex++;
                tailUsed = 0;
            }
            // Two leftover bytes form 18 bits, the first shifted 10 and the second shifted 2, for
            // three indices: bytes 77 and 97 give 79236, indices 19, 22 and 4, then one padding
            // byte.
            int carrySize = (first & 255) << 10;

            byte second;
            if (tailCount > 0) {
                second = tail[tailUsed];
                tailUsed++;
            } else {
                second = input[inputIndex];
            }
            carrySize |= (second & 255) << 2;
            encoder.tailCount = tailCount - tailUsed;

            encoder.output[outIdx++] = alphabet[(carrySize >> 12) & 63];
            encoder.output[outIdx++] = alphabet[(carrySize >> 6) & 63];
            encoder.output[outIdx++] = alphabet[carrySize & 63];
            if (encoder.doPadding) {
                encoder.output[outIdx] = 61;
                outIdx++;
            }
            if (encoder.wrap) {
                if (encoder.crlf) {
                    encoder.output[outIdx] = 13;
                    outIdx++;
                }
                encoder.output[outIdx++] = 10;
            }
        } else if (encoder.wrap && outIdx > 0 && lineLength != 19) {
            if (encoder.crlf) {
                encoder.output[outIdx] = 13;
                outIdx++;
            }
            encoder.output[outIdx++] = 10;
        }

        // Saves the write position and line counter back on the Encoder; the returned array is
        // exactly the length computed above.
        encoder.outputPos = outIdx;
        encoder.linesLeft = lineLength;
        return encoder.output;
    }

    public static String encodeToString(byte[] input) {
        try {
            // Every Java platform must support US-ASCII, so the checked exception cannot occur and
            // is rethrown as an AssertionError.
            return new String(encode(input), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Holds the output buffer and the position of the next byte to write.
     */
    public abstract static class Coder {
        public int outputPos;
        public byte[] output;
    }

    public static final class Encoder extends Coder {
        /**
         * Two 64-entry tables indexed by 6-bit values; they differ only in their last two entries.
         */
        public static final byte[] STANDARD_ALPHABET = { 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47 };
        public static final byte[] URL_SAFE_ALPHABET = { 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 45, 95 };
        public final boolean doPadding;
        public final byte[] alphabet;
        public final boolean crlf;
        public int linesLeft;
        public final byte[] tail;
        public int tailCount;
        public final boolean wrap;

        /**
         * Each flag bit switches one option: 1 turns padding off, 2 turns wrapping off, 4 adds a
         * carriage return before each line feed, and 8 picks the second alphabet. encode passes a
         * null output and assigns its own buffer.
         */
        public Encoder(int flags, byte[] output) {
            this.output = output;
            this.doPadding = (flags & 1) == 0;
            this.wrap = (flags & 2) == 0;
            this.crlf = (flags & 4) != 0;
            this.alphabet = (flags & 8) == 0 ? STANDARD_ALPHABET : URL_SAFE_ALPHABET;
            // The tail holds up to two bytes of a group not yet encoded, and tailCount says how
            // many of them are valid.
            this.tail = new byte[2];
            this.tailCount = 0;
            // 19 groups of four characters per wrapped line
            this.linesLeft = this.wrap ? 19 : -1;
        }
    }
}
