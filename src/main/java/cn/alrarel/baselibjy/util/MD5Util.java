/*
 * Computes the MD5 digest of a string's UTF-8 bytes or of a file's contents and returns it as 32
 * lowercase hex characters. Any exception gives an empty string instead of an error.
 */
package cn.alrarel.baselibjy.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5工具
 */
public class MD5Util {

    public static String string2MD5(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return toHex(md5.digest(str.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    public static String getFileMD5(File file) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Reads the file in 8 KB chunks, so a large file is never held in memory whole.
            while ((len = in.read(buffer)) != -1) {
                md5.update(buffer, 0, len);
            }
            in.close();
            return toHex(md5.digest());
        } catch (Exception e) {
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02x pads each byte to two digits and prints negative bytes as unsigned: byte -1
            // gives "ff" and 10 gives "0a".
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
