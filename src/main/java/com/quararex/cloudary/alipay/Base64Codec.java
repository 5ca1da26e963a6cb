/*
 * Decodes Base64 text into bytes and returns null for input it cannot decode. The static block
 * fills decodeTable, which maps each character of the 64-character alphabet (A-Z, a-z, 0-9, '+',
 * '/') to its 6-bit value and every other code below 128 to -1. decode looks up each character
 * there, after checking that the character is below 128 so the lookup stays in range.
 */
package com.quararex.cloudary.alipay;

public final class Base64Codec
{
    /**
     * Returns null for null input, for a length that is not a multiple of four once white space is
     * removed, for any character outside the alphabet, or for padding whose unused bits are not
     * zero; input made only of white space gives an empty array.
     */
    public static byte[] decode(String s)
    {
        if (s == null)
            return null;

        char[] data = s.toCharArray();

        // drop white space, compacting the remaining characters in place
        int len = 0;
        if (data != null)
        {
            for (int k = 0; k < data.length; k++)
            {
                char c = data[k];
                if (!(c == ' ' || c == '\r' || c == '\n' || c == '\t'))
                {
                    data[len] = data[k];
                    len++;
                }
            }
        }

        if (len % 4 != 0)
            return null;

        int quads = len / 4;
        if (quads == 0)
            return new byte[0];

        // Sized for full groups; endings with padding copy the bytes into a shorter array instead.
        byte[] result = new byte[quads * 3];
        int dataIndex = 0;
        int resultIndex = 0;
        int quad = 0;
        // Every group except the last is decoded here, with no padding allowed: four 6-bit values
        // give three bytes.
        for (; quad < quads - 1; quad++)
        {
            char c1 = data[dataIndex++];
            if (!(c1 < 128 && decodeTable[c1] != -1))
                return null;
            char c2 = data[dataIndex++];
            if (!(c2 < 128 && decodeTable[c2] != -1))
                return null;
            char c3 = data[dataIndex++];
            if (!(c3 < 128 && decodeTable[c3] != -1))
                return null;
            char c4 = data[dataIndex++];
            if (!(c4 < 128 && decodeTable[c4] != -1))
                return null;

            byte b1 = decodeTable[c1];
            byte b2 = decodeTable[c2];
            byte b3 = decodeTable[c3];
            byte b4 = decodeTable[c4];
            // For example, "TWFu" gives the values 19, 22, 5 and 46, which produce the bytes 77,
            // 97 and 110; the cast keeps only the low 8 bits of each shifted value.
            result[resultIndex++] = (byte)(b1 << 2 | b2 >> 4);
            result[resultIndex++] = (byte)((b2 & 0xf) << 4 | b3 >> 2 & 0xf);
            result[resultIndex++] = (byte)(b3 << 6 | b4);
        }

        // The last group is handled on its own because it may end in one or two '=' characters.
        char c1 = data[dataIndex++];
        if (!(c1 < 128 && decodeTable[c1] != -1))
            return null;
        char c2 = data[dataIndex++];
        if (!(c2 < 128 && decodeTable[c2] != -1))
            return null;

        byte b1 = decodeTable[c1];
        byte b2 = decodeTable[c2];
        char c3 = data[dataIndex];
        char c4 = data[dataIndex + 1];

        if ((c3 < 128 && decodeTable[c3] != -1)
                && (c4 < 128 && decodeTable[c4] != -1))
        {
            byte b3 = decodeTable[c3];
            byte b4 = decodeTable[c4];
            result[resultIndex] = (byte)(b1 << 2 | b2 >> 4);
            result[resultIndex + 1] = (byte)((b2 & 0xf) << 4 | b3 >> 2 & 0xf);
            result[resultIndex + 2] = (byte)(b3 << 6 | b4);
            return result;
        }

        // last quad padded with "=="
        if (c3 == '=' && c4 == '=')
        {
            // The low four bits of the second character would fall past the last output byte, so
            // they must be zero.
            if ((b2 & 0xf) != 0)
                return null;
            // After the loop, quad is quads - 1 and resultIndex equals quad * 3, so "==" adds one
            // byte; for example, "TQ==" decodes to the single byte 77.
            byte[] trimmed = new byte[quad * 3 + 1];
            System.arraycopy(result, 0, trimmed, 0, quad * 3);
            trimmed[resultIndex] = (byte)(b1 << 2 | b2 >> 4);
            return trimmed;
        }

        // last quad padded with a single "="
        if (c3 < 128 && decodeTable[c3] != -1 && c4 == '=')
        {
            byte b3 = decodeTable[c3];
            // The low two bits of the third character would fall past the last output byte, so
            // they must be zero.
            if ((b3 & 3) != 0)
                return null;
            byte[] trimmed = new byte[quad * 3 + 2];
            System.arraycopy(result, 0, trimmed, 0, quad * 3);
            trimmed[resultIndex] = (byte)(b1 << 2 | b2 >> 4);
            trimmed[resultIndex + 1] = (byte)((b2 & 0xf) << 4 | b3 >> 2 & 0xf);
            return trimmed;
        }

        // Any other ending, such as '=' in third place followed by an alphabet character, is
        // rejected.
        return null;
    }

    private static final byte[] decodeTable;
    private static final char[] encodeTable = new char[64];

    static 
    {
		int i = 0;
        decodeTable = new byte[128];
        for (i = 0; i < 128; i++)
            decodeTable[i] = -1;

        for (i = 90; i >= 65; i--)
            decodeTable[i] = (byte)(i - 65);

        for (i = 122; i >= 97; i--)
            decodeTable[i] = (byte)((i - 97) + 26);

        for (i = 57; i >= 48; i--)
            decodeTable[i] = (byte)((i - 48) + 52);

        decodeTable[43] = 62;
        decodeTable[47] = 63;
        for (i = 0; i <= 25; i++)
            encodeTable[i] = (char)(65 + i);

        int j = 0;
        for (i = 26; i <= 51; j++)
        {
            encodeTable[i] = (char)(97 + j);
            i++;
        }

        j = 0;
        for (i = 52; i <= 61; j++)
        {
            encodeTable[i] = (char)(48 + j);
            i++;
        }

        encodeTable[62] = 43;
        encodeTable[63] = 47;
    }
}
