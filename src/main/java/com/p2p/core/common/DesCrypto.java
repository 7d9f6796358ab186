/*
 * Encrypts or decrypts byte buffers with DES in ECB mode without padding. Callers either pass
 * their own key or go through transform, which uses the class's fixed key.
 */
package com.p2p.core.common;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesCrypto {


    static byte[] key = {0, 0, 0, 0, 0, 0, 0, 0};


    /**
     * flag 为 0 时加密，否则解密
     */
    public static byte[] transform(byte[] buffer,int flag) throws Exception {

        // Only 0 selects encryption; any other flag decrypts.
        if(flag == 0){
            return encrypt(buffer, key);
        }

        return decrypt(buffer, key);
    }


    public static byte[] encrypt(byte[] dataSource, byte[] password) throws GeneralSecurityException, UnsupportedEncodingException {

        SecretKeySpec key = new SecretKeySpec(password, "DES");
        // With NoPadding, the input length must be a multiple of the 8-byte DES block, or doFinal
        // throws IllegalBlockSizeException.
        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key);

        return cipher.doFinal(dataSource);
    }

    /**
     * 解密方法
     *
     * @param src      byte[]
     * @param password byte[]
     * @return byte[]
     */
    public static byte[] decrypt(byte[] src, byte[] password) throws GeneralSecurityException, UnsupportedEncodingException {
        SecretKeySpec key = new SecretKeySpec(password, "DES");

        Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key);

        return cipher.doFinal(src);
    }

}
