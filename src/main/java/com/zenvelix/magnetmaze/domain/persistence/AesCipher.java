/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, carrying the ciphertext
 * as Base64 text. encrypt turns the value's UTF-8 bytes into ciphertext and Base64-encodes it;
 * decrypt reverses those steps, so a value round-trips only with the same key and the shared IV
 * field.
 */
package com.zenvelix.magnetmaze.domain.persistence;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    /**
     * Both directions use this IV, so its UTF-8 bytes must stay exactly 16, the AES block size
     * that CBC requires.
     */
    private static String iv = "AAAAAAAAAAAAAAAA";

    public String encrypt(String value, String key)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("AES/CBC/pkcs5padding");

        // The key's UTF-8 bytes become the raw AES key, so their count must be a valid AES key
        // length such as 16, or init throws InvalidKeyException.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));

        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);

        // Padding rounds up to whole 16-byte blocks: a 5-byte value becomes 16 ciphertext bytes,
        // which Base64 writes as 24 characters.
        byte[] encrypted = cipher.doFinal(value.getBytes("UTF-8"));

        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    public String decrypt(String value, String decryptionKey)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] encrypted = Base64.decode(value, Base64.DEFAULT);

        Cipher cipher = Cipher.getInstance("AES/CBC/pkcs5padding");
        SecretKeySpec keySpec = new SecretKeySpec(decryptionKey.getBytes("UTF-8"), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);

        // A mismatched key or altered text usually surfaces here as BadPaddingException.
        byte[] original = cipher.doFinal(encrypted);

        return new String(original, "UTF-8");
    }
}
