/*
 * Turns byte counts into readable strings with two decimals and a 1024-based unit, and joins a
 * downloaded and a total count as "done/total".
 */
package com.draralio.tech.download.util;

import java.text.DecimalFormat;

public class Utils {

    public String getFormatTotalSize(long size){
        return formatSize(size);
    }

    public String getFormatDownloadSize(long size){
        return formatSize(size);
    }

    /**
     * Example: 1536 and 2097152 give "1.50 KB/2.00 MB".
     */
    public String getFormatStatusString(long downloadLength,long totalLength){
        StringBuilder sb = new StringBuilder();
        String downloadSizeStr = getFormatDownloadSize(downloadLength);
        String totalSizeStr = getFormatTotalSize(totalLength);

        sb.append(downloadSizeStr).append("/").append(totalSizeStr);
        return sb.toString();
    }


    /**
     * 格式化文件的大小
     */
    public static String formatSize(long size) {

        // Each unit divides the one before by 1024. The largest unit whose value is strictly above
        // 1 is used, so 1024 bytes prints as "1024.00 B", and zero or negative counts fall through
        // to B.
        double bytes = size;
        double kiloByte = bytes / 1024;
        double megaByte = kiloByte / 1024;
        double gigaByte = megaByte / 1024;
        double teraBytes = gigaByte / 1024;
        DecimalFormat format = new DecimalFormat("0.00");

        if (teraBytes > 1) {
            return format.format(teraBytes).concat(" TB");
        }
        if (gigaByte > 1) {
            return format.format(gigaByte).concat(" GB");
        }
        if (megaByte > 1) {
            return format.format(megaByte).concat(" MB");
        }
        if (kiloByte > 1) {
            return format.format(kiloByte).concat(" KB");
        }
        return format.format(bytes).concat(" B");
    }
}
