/*
 * Converts bytes to Base64-style text by mapping each 6-bit group through encodeTable and padding
 * with '='. The static block fills decodeTable as the inverse of encodeTable, indexed by symbol
 * code below 128.
 */
package com.xxx.andonesdk.util;

public final class Base64Encoder {
    protected static byte[] encodeTable = {};
    protected static byte[] decodeTable = new byte[128];
    static {
        for (int i = 0; i < encodeTable.length; i++) {
            decodeTable[encodeTable[i]] = (byte) i;
        }
    }

    public static final byte[] encode(byte[] in) {
        if (in == null) {
            return null;
        }
        // Four output symbols are reserved per started group of three input bytes, e.g. 4 bytes
        // give ((4+2)/3)*4 = 8.
        int ideal = ((in.length + 2) / 3) * 4;
        byte[] out = new byte[ideal];
        int index = 0;
        int i;
        // Each full triple splits into four 6-bit indexes; the masks strip sign-extended bits left
        // by byte shifts.
        for (i = 0; i < in.length - 2; i += 3) {
            out[index++] = encodeTable[(in[i] >>> 2) & 0x3F];
            out[index++] = encodeTable[((in[i + 1] >>> 4) & 0xF) | ((in[i] << 4) & 0x3F)];
            out[index++] = encodeTable[((in[i + 2] >>> 6) & 0x3) | ((in[i + 1] << 2) & 0x3F)];
            out[index++] = encodeTable[in[i + 2] & 0x3F];
        }
        // With 4 input bytes the loop stops at i=3, one byte remains, and it becomes two symbols
        // followed by two '='.
        if (i < in.length) {
            out[index++] = encodeTable[(in[i] >>> 2) & 0x3F];
            if (i < in.length - 1) {
                out[index++] = encodeTable[((in[i + 1] >>> 4) & 0xF) | ((in[i] << 4) & 0x3F)];
                out[index++] = encodeTable[((in[i + 1] << 2) & 0x3F)];
            } else {
                out[index++] = encodeTable[((in[i] << 4) & 0x3F)];
            }
        }
        // pad the remainder with '='
        for (; index < out.length; index++) {
            out[index] = '=';
        }
        return out;
    }
}
