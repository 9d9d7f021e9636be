/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying ciphertext as
 * Base64 text. Each public string method funnels through a private byte-level helper that builds a
 * 16-character key and IV from arbitrary strings, and those helpers print and swallow exceptions
 * and return null. String decryption falls back to returning its own input when it cannot produce
 * non-blank text. getPasswordEncryptKey derives a key from a timestamp and encrypts an entry name
 * with it.
 */
package com.bravovio.yihe.util;

import android.util.Base64;

import com.bravovio.yihe.net.util.JsonUitls;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCBCUtil {
    public static final String KEY = "";
    private static final String CipherMode = "AES/CBC/PKCS5Padding";

    /**创建密钥*/
    private static SecretKeySpec createKey(String password) {
        if (password == null) {
            password = "";
        }
        StringBuffer sb = new StringBuffer(16);
        sb.append(password);
        sb.setLength(16);
        byte[] data = null;
        data = sb.toString().getBytes(StandardCharsets.UTF_8);
        SecretKeySpec key = new SecretKeySpec(data, "AES");
        return key;
    }

    /**创建密钥向量*/
    private static IvParameterSpec createIV(String iv) {
        if (iv == null) {
            iv = "";
        }
        StringBuffer sb = new StringBuffer(16);
        sb.append(iv);
        // The IV is padded with '0' characters, not NULs, so "abc" gives "abc0000000000000".
        while (sb.length() < 16) {
            sb.append("0");
        }
        if (sb.length() > 16) {
            sb.setLength(16);
        }
        byte[] data = null;
        try {
            data = sb.toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 使用CBC模式，需要一个向量iv，可增加加密算法的强度
        IvParameterSpec key = new IvParameterSpec(data);
        return key;
    }

    /**加密字节数据*/
    private static byte[] encrypt(byte[] content, String pass, String iv) {
        try {
            SecretKeySpec key = createKey(pass);
            Cipher cipher = Cipher.getInstance(CipherMode);
            cipher.init(Cipher.ENCRYPT_MODE, key, createIV(iv));
            byte[] result = cipher.doFinal(content);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**加密，先用AES加密，再用base64做一次编码*/
    public static String encrypt(String content, String password, String iv) {
        byte[] data = null;
        try {
            data = content.getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        data = encrypt(data, password, iv);
        String result = Base64.encodeToString(data, Base64.DEFAULT);
        // Base64.DEFAULT wraps output with newlines, which are stripped so the result stays on one
        // line.
        result = result.trim().replace("\n", "");//去除首尾空白及换行符
        return result;
    }

    /**解密字节数据*/
    private static byte[] decrypt(byte[] content, String pass, String iv) {

        try {
            SecretKeySpec key = createKey(pass);
            Cipher cipher = Cipher.getInstance(CipherMode);
            cipher.init(Cipher.DECRYPT_MODE, key, createIV(iv));
            byte[] result = cipher.doFinal(content);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**解密，先用base64做一次解码，再做AES解密*/
    public static String decrypt(String content, String password, String iv) {
        byte[] data = null;
        try {
            data = Base64.decode(content,Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        data = decrypt(data, password, iv);
        // When the cipher step fails and returns null, the input is handed back unchanged.
        if (data == null) {
            return content;
        }
        String result = null;
        try {
            result = new String(data, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Decrypted text that is blank also falls back to the original input.
        if (StringUtils.isBlank(result)) {
            result = content;
        }
        return result;
    }

    /**
     * 密码加密key
     */
    public static String getPasswordEncryptKey(long timestamp, String entryName) {
        try {
            // Key and IV are both the first 16 characters of JsonUitls.md5 of "dms_" plus the
            // timestamp, so timestamp 1000 hashes "dms_1000"; null is returned on exception.
            String key = "dms_" + timestamp;
            key = JsonUitls.md5(key).substring(0, 16);
            key = encrypt(entryName, key, key);
            return key;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
