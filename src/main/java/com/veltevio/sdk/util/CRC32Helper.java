/*
 * Maps a string to the CRC32 checksum of its UTF-8 bytes, an unsigned 32-bit value held in a long.
 */
package com.veltevio.sdk.util;

import java.io.IOException;
import java.util.zip.CRC32;

public class CRC32Helper {

    /**
     * 字符串(UTF-8)的CRC32值, 用作文件名
     */
    public static long translate(String str) throws IOException {
        CRC32 crc32 = new CRC32();
        crc32.update(str.getBytes("UTF-8"));
        return crc32.getValue();
    }
}
