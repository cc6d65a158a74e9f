package app.common;

public class Base64Codec {
    private static char[] alphabet = new char[64];

    /**
     * Map from ASCII (byte) encoding to raw binary stored in byte array.
     *
     */
    private static byte[] decodeTable;

    static {
        char c;          // Current alphabet character
        int sbIndex = 0; // Next free slot in the alphabet
        int i;           // Used by for loops

        for (c = 'A'; c <= 'Z'; c++)
            alphabet[sbIndex++] = c;
        for (c = 'a'; c <= 'z'; c++)
            alphabet[sbIndex++] = c;
        for (c = '0'; c <= '9'; c++)
            alphabet[sbIndex++] = c;
        alphabet[sbIndex++] = '+';
        alphabet[sbIndex]   = '/';

        decodeTable = new byte[128];
        for(i=0;i<decodeTable.length;i++)
            decodeTable[i] = -1;
        for(i=0;i<64;i++)
            decodeTable[alphabet[i]] = (byte)i;
    }

    public static char[] encode(byte[] buffer) {
        return encodeBytes(buffer, buffer.length);
    }

    /**
     * Encodes the first length bytes as Base64 characters, padded with '='.
     */
    public static char[] encodeBytes(byte[] buffer, int length) {
        // Rounds up to whole 4-character groups; for example, 4 bytes give 8 characters.
        char[]  charBuffer = new char[((length + 2) / 3) * 4];
        int     bufferIndex = 0, i = 0;
        // j counts the characters that carry data; with length 4, j is 6, so slots 6 and 7 become
        // '='.
        int     j = (length * 4 + 2) / 3;
        while(i < length) {
            // Masking with 0xff turns signed bytes into 0..255 before shifting.
            int     b1 = buffer[i++] & 0xff;
            // Missing trailing bytes read as zero, and the positions they would fill are padded
            // below.
            int     b2 = (i < length) ? buffer[i++] & 0xff : 0;
            int     b3 = (i < length) ? buffer[i++] & 0xff : 0;

            charBuffer[bufferIndex++] = alphabet[b1 >>> 2];
            charBuffer[bufferIndex++] = alphabet[((b1 & 0x3) << 4) | (b2 >>> 4) ];
            charBuffer[bufferIndex] = (bufferIndex < j) ? alphabet[((b2 & 0xF) << 2) | (b3 >>> 6)] : '=';
            bufferIndex++;
            charBuffer[bufferIndex] = (bufferIndex < j) ? alphabet[b3 & 0x3F] : '=';
            bufferIndex++;
        }
        return charBuffer;
    }
}
