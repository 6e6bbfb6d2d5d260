/*
 * Wraps AES in CBC mode with PKCS5 padding and adds Base64 helpers. The constructor turns a key
 * string into 16 bytes, and encrypt and decrypt both use them. encrypt and decrypt return null on
 * any failure instead of throwing. decryptAESStr chains Base64 decoding, decryption and UTF-8
 * decoding, but it always uses the class constant key rather than this instance's key, and it
 * returns an empty string on failure.
 */
package com.draralio.tech.common.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加密
 *
 */
public class AESUtil {

    // AES秘钥
    public final static String MILLION_AES_KEY = "YOUR_AES_KEY_HERE";

    // SecretKeySpec类是KeySpec接口的实现类,用于构建秘密密钥规范
    private SecretKeySpec keySpec;
    // IvParameterSpec implements this interface to specify an IV or IV-related
    // parameters to be used by Cipher.init
    private IvParameterSpec ivSpec;

    /**
     * @param key 传入的解密秘钥
     */
    public AESUtil(String key) {// 类的构造函数
        try {
            // getBytes uses the platform default charset, so non-ASCII keys can give different
            // bytes on different platforms.
            byte[] data = key.getBytes();
            byte[] ivByte = new byte[16];
            // 取秘钥前16个字节作为AES密钥
            for (int i = 0; i < data.length && i < ivByte.length; i++) {
                // Copies at most 16 bytes. A 20-byte key keeps its first 16 bytes, and a 10-byte
                // key is followed by 6 zero bytes.
                ivByte[i] = data[i];
            }

            keySpec = new SecretKeySpec(ivByte, "AES");
            // The same 16-byte array serves as both the key and the IV.
            ivSpec = new IvParameterSpec(ivByte);
        } catch (Exception e) {
            // If this fails (for example with a null key), keySpec and ivSpec stay null and every
            // later encrypt or decrypt returns null.
            e.printStackTrace();
        }
    }

    /**
     * 加密
     *
     * @param rawData
     */
    public byte[] encrypt(byte[] rawData) {
        try {
            // Cipher接口类实现加密功能、解密功能、密钥的生成、密钥的获取
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // opmode是以ENCRYPT_MODE、DECRYPT_MODE、WRAP_MODE、UNWRAP_MODE等参数初始化Cipher对象
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
            // 返回值是通过使用Cipher对象对输入源rawData进行加密而得出的结果
            return cipher.doFinal(rawData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 对数据进行解密
     *
     * @param rawData
     */
    public byte[] decrypt(byte[] rawData) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // opmode是以ENCRYPT_MODE、DECRYPT_MODE、WRAP_MODE、UNWRAP_MODE等参数初始化Cipher对象
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            return cipher.doFinal(rawData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String base64Encode(byte[] input) {
        // Base64.DEFAULT breaks lines every 76 characters and ends with a newline. trim removes
        // only the trailing one, so internal line breaks stay.
        return Base64.encodeToString(input, Base64.DEFAULT).trim();
    }

    public static byte[] base64Decode(byte[] input) {
        return Base64.decode(input, Base64.DEFAULT);
    }

    public String decryptAESStr(String str) {
        try {
            // A fresh instance with the constant key is built here, so the key passed to this
            // object's constructor has no effect on this method.
            AESUtil aes = new AESUtil(MILLION_AES_KEY);
            byte[] aesData = aes.base64Decode(str.getBytes());
            byte[] encodeAESData = aes.decrypt(aesData);
            // If decrypt returned null, the String constructor throws, and the catch below turns
            // that into an empty result.
            return new String(encodeAESData, "UTF-8");
        } catch (Exception e) {
        }
        return "";
    }
}
