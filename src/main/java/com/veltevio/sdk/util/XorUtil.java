package com.veltevio.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class XorUtil {

    public static void xor(String inPath, String outPath) {

        try {
            byte[] buffer = new byte[2048];
            byte[] tmp_buffer = new byte[buffer.length];

            FileInputStream fis = new FileInputStream(new File(inPath));
            FileOutputStream fos = new FileOutputStream(new File(outPath));

            int read = 0;
            while ((read = fis.read(buffer)) != -1) {
                for (int i = 0; i < read; i++) {
                    tmp_buffer[i] = (byte) (buffer[i] ^ 2);
                }
                fos.write(tmp_buffer, 0, read);
                fos.flush();
            }

            fos.close();
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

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
                    tmp_buffer[i] = (byte) (buffer[i] ^ xorKey);
                }
                byteArrayOutputStream.write(tmp_buffer, 0, read);
                byteArrayOutputStream.flush();
            }
            String returnString = new String(byteArrayOutputStream.toByteArray());
            byteArrayOutputStream.close();
            inputStream.close();
            return returnString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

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
