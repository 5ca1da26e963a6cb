/*
 * Converts between bytes and base-64 text by sizing an output buffer, running a decoder or encoder
 * over the input, and returning exactly the bytes written.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

public class Base64Codec {
    public static byte[] decode(String input) {
        return decode(input.getBytes());
    }
    
    public static byte[] decode(byte[] input) {
        // Four base-64 characters carry at most three bytes, so length*3/4 is an upper bound; for
        // example, "TQ==" gets a 3-byte buffer, but only 1 byte is written.
        Base64Decoder coder = new Base64Decoder(new byte[input.length * 3 / 4]);
        if (!coder.process(input, input.length)) {
            throw new IllegalArgumentException("bad base-64");
        }
        // position counts the bytes written; a full buffer is returned as it is, and a partly
        // filled one is trimmed to that count.
        if (coder.position == coder.buffer.length) {
            return coder.buffer;
        }
        byte[] output = new byte[coder.position];
        System.arraycopy(coder.buffer, 0, output, 0, coder.position);
        return output;
    }
    
    public static String encode(byte[] input) {
        try {
            return new String(encodeBytes(input), "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support US-ASCII, so this branch is not expected to run.
            throw new AssertionError(e);
        }
    }
    
    private static byte[] encodeBytes(byte[] input) {
        Base64Encoder coder = new Base64Encoder();
        // Each full 3-byte group gives 4 characters; for example, 10 bytes give 12, plus 4 for the
        // leftover byte when padded or 2 when not.
        int length = input.length / 3 * 4;
        if (coder.doPadding) { // if the pad byte should be output
            if (input.length % 3 > 0) {
                length += 4;
            }
        } else {
            switch (input.length % 3) {
                case 1:
                    length += 2;
                    break;
                case 2:
                    length += 3;
                    break;
            }
        }
        if (coder.doNewline && input.length > 0) { // if the newline flag is set and there
            // should be at least one newline
            int lines = (input.length - 1) / 57 + 1;
            length += (coder.doCr ? 2 : 1) * lines;
        }
        // The buffer is returned untrimmed, so its size must be exact; the assert checks this only
        // when assertions are enabled.
        coder.buffer = new byte[length];
        coder.process(input, input.length);
        assert coder.position == length;
        return coder.buffer;
    }

    private Base64Codec() {
    }
}
