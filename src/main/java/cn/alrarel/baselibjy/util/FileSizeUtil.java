/*
 * Formats a byte count as B, KB, MB or GB in steps of 1024, with two decimals above bytes.
 */
package cn.alrarel.baselibjy.util;

import java.text.DecimalFormat;

public class FileSizeUtil {

    // 转换文件大小
    public static String formetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Below 1024 the raw count is shown: 512 gives "512B", and 1536 gives "1.50KB".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / 1024.0 / 1024) + "MB";
        }
        return df.format(size / 1024.0 / 1024 / 1024) + "GB";
    }
}
