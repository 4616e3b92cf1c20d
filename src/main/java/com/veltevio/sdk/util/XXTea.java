/*
 * Encrypts and decrypts byte arrays with the XXTEA block cipher over little-endian 32-bit words.
 * Encryption packs the plaintext into ints, appends the plaintext length as a final word, and runs
 * btea forward over the whole array. Decryption runs btea backward and then reads that trailing
 * length to trim the output. toInts and toBytes convert between bytes and words, and mx is the
 * mixing step that btea applies to each word.
 */
package com.veltevio.sdk.util;

/**
 * XXTEA (Corrected Block TEA) 加解密.
 * 格式: 明文前len字节按小端序组成int数组, 末尾追加一个int存放明文长度, 整体加密;
 * 密钥取前16字节, 不足补0. 解密时按末尾长度还原明文, 格式不符返回null.
 */
public class XXTea {

    private static final int DELTA = 0x9E3779B9;

    public static byte[] XXTeaEncrypt(byte[] data, int len, byte[] key) {
        // Adds one word per 4 plaintext bytes, rounded up, plus one word for the length; for len 5
        // that gives 2 + 1 = 3 words, or 12 output bytes.
        int n = (len + 3) / 4 + 1;
        int[] v = toInts(data, len, n);
        v[n - 1] = len;
        // Only the first 16 key bytes are read, and a shorter key leaves the remaining key words
        // zero.
        btea(v, toInts(key, key.length, 4), true);
        return toBytes(v, n * 4);
    }

    public static byte[] XXTeaDecrypt(byte[] data, int len, byte[] key) {
        int n = len / 4;
        if (n == 0 || len % 4 != 0) {
            return null;
        }
        int[] v = toInts(data, len, n);
        btea(v, toInts(key, key.length, 4), false);
        int m = v[n - 1];
        // The stored length must fit in the data words and must use the last of them; for n 3 only
        // lengths 5 to 8 pass, and anything else is treated as a bad key or bad input.
        if (m < 0 || m > (n - 1) * 4 || m <= (n - 2) * 4) {
            return null;
        }
        return toBytes(v, m);
    }

    public static byte[] XXDoTeaEncrypt(String data, String key) {
        byte[] bytes = data.getBytes();
        return XXTeaEncrypt(bytes, bytes.length, key.getBytes());
    }

    private static void btea(int[] v, int[] k, boolean encrypt) {
        int n = v.length;
        if (n < 2) {
            return;
        }
        // Fewer words get more rounds; for n 2 this is 6 + 26 = 32 rounds.
        int rounds = 6 + 52 / n;
        // Decryption starts from the last round's sum and steps it down after each round, which
        // replays encryption's sums in reverse.
        int sum = encrypt ? 0 : rounds * DELTA;
        // These seeds give the first step its neighbour: z is the word before v[0] when
        // encrypting, and y is the word after v[n-1] when decrypting.
        int y = v[0], z = v[n - 1];
        while (rounds-- > 0) {
            if (encrypt) {
                sum += DELTA;
                for (int p = 0; p < n; p++) {
                    y = v[(p + 1) % n];
                    z = v[p] += mx(sum, y, z, p, k);
                }
            } else {
                for (int p = n - 1; p >= 0; p--) {
                    z = v[(p + n - 1) % n];
                    y = v[p] -= mx(sum, y, z, p, k);
                }
                sum -= DELTA;
            }
        }
    }

    private static int mx(int sum, int y, int z, int p, int[] k) {
        // Java binds & tighter than ^, so the key index is (p & 3) ^ ((sum >>> 2) & 3), which
        // picks one of the four key words.
        return ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4)) ^ ((sum ^ y) + (k[p & 3 ^ (sum >>> 2) & 3] ^ z));
    }

    private static int[] toInts(byte[] b, int len, int n) {
        int[] v = new int[n];
        for (int i = 0; i < len && i < n * 4; i++) {
            // Byte i goes into word i / 4 at bit offset 8 * (i % 4); for example, byte 5 fills
            // bits 8 to 15 of v[1].
            v[i >>> 2] |= (b[i] & 0xff) << ((i & 3) << 3);
        }
        return v;
    }

    private static byte[] toBytes(int[] v, int len) {
        byte[] b = new byte[len];
        for (int i = 0; i < len; i++) {
            // When len is shorter than the array, the bytes of the trailing words are dropped,
            // which is how the length word is cut off after decryption.
            b[i] = (byte) (v[i >>> 2] >>> ((i & 3) << 3));
        }
        return b;
    }
}
