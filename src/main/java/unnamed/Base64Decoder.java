package unnamed;

/** Standard base-64 decoder of Base64Codec; skips whitespace, stops at padding. */
final class Base64Decoder extends Base64Coder {

    Base64Decoder(byte[] output) {
        buffer = output;
    }

    private static int value(byte c) {
        if (c >= 'A' && c <= 'Z') return c - 'A';
        if (c >= 'a' && c <= 'z') return c - 'a' + 26;
        if (c >= '0' && c <= '9') return c - '0' + 52;
        if (c == '+' || c == '-') return 62;
        if (c == '/' || c == '_') return 63;
        return -1;
    }

    /** False when the input holds a character outside the alphabet or a lone trailing one. */
    public boolean process(byte[] input, int len) {
        int acc = 0;
        int bits = 0;
        int count = 0;
        for (int i = 0; i < len; i++) {
            byte c = input[i];
            if (c == '=') {
                break;
            }
            if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
                continue;
            }
            int v = value(c);
            if (v < 0) {
                return false;
            }
            acc = (acc << 6) | v;
            bits += 6;
            count++;
            if (bits >= 8) {
                bits -= 8;
                buffer[position++] = (byte) (acc >> bits);
            }
        }
        return count % 4 != 1;
    }
}
