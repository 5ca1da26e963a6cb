/*
 * Uses the same buffer sizing and trimming as Base64Codec, but with its own decoder and encoder
 * classes, and returns encoded output as raw bytes rather than a String.
 */
package unnamed;

public class Base64Utils {
    public static byte[] decode(String s) {
        // getBytes uses the platform default charset to turn the text into bytes before decoding.
        byte[] input = s.getBytes();
        Base64UtilsDecoder coder = new Base64UtilsDecoder(new byte[input.length * 3 / 4]);
        if (!coder.process(input, input.length)) {
            throw new IllegalArgumentException("bad base-64");
        }
        if (coder.position == coder.buffer.length) {
            return coder.buffer;
        }
        byte[] output = new byte[coder.position];
        System.arraycopy(coder.buffer, 0, output, 0, coder.position);
        return output;
    }

    public static byte[] encode(byte[] input) {
        Base64UtilsEncoder coder = new Base64UtilsEncoder();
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
            length += (coder.doCr) ? 2 * ((input.length - 1) / 57 + 1) : ((input.length - 1) / 57 + 1);
        }
        coder.buffer = new byte[length];
        coder.process(input, input.length);
        assert coder.position == length;
        return coder.buffer;
    }

    private Base64Utils() {
    }
}
