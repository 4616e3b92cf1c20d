/*
 * Applies a byte-wise XOR with an integer key to data from a file, a stream or a byte array, and
 * returns the result as a file, a String or a new array. The file method and the one-argument
 * stream method both use key 2. Failures are printed and turned into false or null rather than
 * thrown. XOR with the same key undoes itself, so feeding the output back through the same method
 * gives back the input.
 */
package com.veltevio.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class XorUtil {

    /**
     * @return 输出文件完整写出时返回true
     */
    public static boolean xor(String inPath, String outPath) {

        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            byte[] buffer = new byte[2048];
            // Sized like buffer, so every index below read (at most 2048) fits.
            byte[] tmp_buffer = new byte[buffer.length];

            fis = new FileInputStream(new File(inPath));
            fos = new FileOutputStream(new File(outPath));

            int read = 0;
            while ((read = fis.read(buffer)) != -1) {
                for (int i = 0; i < read; i++) {
                    // Only the first read bytes are transformed; for example byte 0x41 ^ 2 gives
                    // 0x43.
                    tmp_buffer[i] = (byte) (buffer[i] ^ 2);
                }
                fos.write(tmp_buffer, 0, read);
                fos.flush();
            }

            // Closed here so that a close failure lands in the catch and returns false; the
            // finally block calls close again.
            fos.close();
            fis.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(fis);
            close(fos);
        }
        // Reached only after an exception was caught and printed.
        return false;
    }

    public static String xor(InputStream inputStream) {
        return xor(inputStream, 2);
    }

    public static String xor(InputStream inputStream, int xorKey) {
        try {
            byte[] buffer = new byte[2048];
            byte[] tmp_buffer = new byte[buffer.length];

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            int read = 0;
            while ((read = inputStream.read(buffer)) != -1) {
                for (int i = 0; i < read; i++) {
                    // Only the low 8 bits of xorKey survive the byte cast, so key 258 gives the
                    // same result as key 2.
                    tmp_buffer[i] = (byte) (buffer[i] ^ xorKey);
                }
                byteArrayOutputStream.write(tmp_buffer, 0, read);
                byteArrayOutputStream.flush();
            }
            // Decoded with the platform default charset, so byte sequences that are invalid in
            // that charset are replaced rather than kept.
            String returnString = new String(byteArrayOutputStream.toByteArray());
            byteArrayOutputStream.close();
            // The caller's stream is closed here on success and in the catch on failure, so it
            // cannot be read again afterwards.
            inputStream.close();
            return returnString;
        } catch (Exception e) {
            e.printStackTrace();
            close(inputStream);
        }
        return null;
    }

    private static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The output always has the same length as the input; a null array throws at the length read,
     * before the try.
     */
    public static byte[] xor(byte[] bytes, int xorKey) {
        byte[] tmp_buffer = new byte[bytes.length];
        try {
            for (int i = 0; i < bytes.length; i++) {
                tmp_buffer[i] = (byte) (bytes[i] ^ xorKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmp_buffer;
    }
}
