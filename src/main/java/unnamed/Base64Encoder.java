package unnamed;

/** Standard base-64 encoder of Base64Codec: padded, on one line. */
final class Base64Encoder extends Base64Coder {
    private static final byte[] ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
    public final boolean doPadding = true;
    public final boolean doNewline = false;
    public final boolean doCr = false;

    /** Encodes all len bytes into buffer, which the caller sized. */
    public boolean process(byte[] input, int len) {
        int i = 0;
        for (; i + 2 < len; i += 3) {
            int v = ((input[i] & 0xFF) << 16) | ((input[i + 1] & 0xFF) << 8) | (input[i + 2] & 0xFF);
            put(v >> 18); put(v >> 12); put(v >> 6); put(v);
        }
        int rest = len - i;
        if (rest == 1) {
            int v = (input[i] & 0xFF) << 16;
            put(v >> 18); put(v >> 12);
            if (doPadding) { buffer[position++] = '='; buffer[position++] = '='; }
        } else if (rest == 2) {
            int v = ((input[i] & 0xFF) << 16) | ((input[i + 1] & 0xFF) << 8);
            put(v >> 18); put(v >> 12); put(v >> 6);
            if (doPadding) { buffer[position++] = '='; }
        }
        return true;
    }

    private void put(int sixBits) {
        buffer[position++] = ALPHABET[sixBits & 0x3F];
    }
}
