/*
 * Computes the MD5 digest of a string and renders it as lowercase hex, two characters per byte.
 */
package com.draralio.captainamerican.net;

import java.security.MessageDigest;

public class MD5Util
{
    public static String getMD5(String content)
    {
        String res = "";
        try
        {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII text can hash differently
            // across charsets.
            byte[] result = digest.digest(content.getBytes());
            res = bytesToHex(result);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // On any failure the empty string is returned, not null.
        return res;
    }

    public static String bytesToHex(byte[]by)
    {
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成md5字符串
        int digital;
        for (int i = 0; i < by.length; i++)
        {
            digital = by[i];

            if (digital < 0)
            {
                // Bytes are signed; adding 256 maps e.g. -1 to 255, giving "ff".
                digital += 256;
            }
            // Pads small values, e.g. 10 becomes "0a".
            if (digital < 16)
            {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }
}
