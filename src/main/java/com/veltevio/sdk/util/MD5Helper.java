/*
 * Computes MD5 digests as 32-character lowercase hex strings, either for a string's bytes or for
 * the contents of a file or stream; the File variant opens the file and hands the stream to the
 * stream variant.
 */
package com.veltevio.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Helper {

    private static final String TAG = "MD5Helper";

    public static String encode(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text hashes alike only
            // where that charset matches.
            digest.update(str.getBytes());
            byte[] hash = digest.digest();
            StringBuffer sb = new StringBuffer();
            for (byte b : hash) {
                int result = b & 0xff;
                // Pads bytes below 0x10 so each byte takes two hex digits: 0x0a gives "0a", not
                // "a".
                if (result < 0x10) {
                    sb.append("0").append(Integer.toHexString(result));
                } else {
                    sb.append(Integer.toHexString(result));
                }
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 通过文件获得文件的MD5码
     */
    public static String getFileMD5(File file) {
        if (file != null && file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                return getFileMD5(in);
            } catch (Exception ex) {
                LogTool.w(TAG, ex.toString());
            }
        }
        return "";
    }

    public static String getFileMD5(InputStream stream) {
        if (stream == null) {
            return "";
        }

        try {
            // 定义MD5
            MessageDigest md5 = MessageDigest.getInstance("MD5");

            DigestInputStream dis = new DigestInputStream(stream, md5);
            dis.on(true);

            // Reading in 512 KiB chunks feeds every byte through the digest; the buffer contents
            // themselves are discarded.
            byte[] buffer = new byte[512 * 1024];
            while (dis.read(buffer) > 0)
                ;

            md5 = dis.getMessageDigest();

            // Signum 1 keeps the value positive; toString(16) drops leading zeros, so a digest
            // starting 0x0a gives 31 digits and the loop below restores the 32nd.
            BigInteger bi = new BigInteger(1, md5.digest());
            dis.close();
            stream.close();
            String value = bi.toString(16);
            while (value.length() < 32) {
                value = "0" + value;
            }
            return value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
