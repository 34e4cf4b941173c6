/*
 * Encrypts a text with Triple DES and returns the ciphertext as one Base64 line, all in a single
 * static call that keeps no state.
 */
package com.sdk.lib.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求与日志报文的 3DES 加密：DESede/ECB/PKCS5Padding，密钥为 24 个字符的 UTF-8 字节，
 * 明文按 UTF-8 编码，密文以 Base64（不换行）输出。
 */
public class TripleDES {

    private static final String ALGORITHM = "DESede";
    private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";

    /**
     * @param key        24 个字符的密钥
     * @param createTime 报文生成时间，随密文一起发送（见调用方的 createTime 字段），不参与加密
     * @param plain      明文
     * @return Base64 密文，加密失败时为 ""
     */
    public static String encryptWithBase64(String key, long createTime, String plain) {
        try {
            // The key's UTF-8 bytes are used directly as key material, so 24 ASCII characters give
            // the 24 bytes DESede expects.
            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes("UTF-8"), ALGORITHM);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] encrypted = cipher.doFinal(plain.getBytes("UTF-8"));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as a null argument or a key of the wrong length, is printed and
            // turns into "", so callers must treat "" as failure.
            e.printStackTrace();
        }
        return "";
    }
}
