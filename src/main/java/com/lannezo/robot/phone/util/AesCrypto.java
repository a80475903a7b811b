/*
 * Encrypts and decrypts strings with AES, turning ciphertext into uppercase hex text and back. A
 * key is derived from a seed string: the seed's bytes seed a SHA1PRNG SecureRandom, which drives a
 * 128-bit AES KeyGenerator. A round trip therefore depends on the same seed producing the same
 * key. encrypt and decrypt use the shared secretKey field as the seed, log any exception and
 * return null. The WithKey variants instead pass checked exceptions to the caller.
 */
package com.lannezo.robot.phone.util;

import com.lannezo.common.log.Logger;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    /** 默认密钥 */
    public static String secretKey = "YOUR_SECRET_KEY";

    /**
     * 默认加密
     */
    public static String encrypt(String string){
        String result = null;
        try {
            // Any failure leaves result null, so callers must handle a null ciphertext.
            result = encryptWithKey(secretKey,string);

        } catch (Exception e) {
            Logger.error("Crypto", "encrypt error...");
            e.printStackTrace();
        }
        return result;

    }

    public static String encryptWithKey(String seed, String string) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // Both getBytes calls use the platform default charset, so both ends must agree on it for
        // the text to round-trip.
        byte[] rawKey = deriveKey(seed.getBytes());
        byte[] encrypted = aesEncrypt(rawKey, string.getBytes());

        // Each ciphertext byte becomes two characters, so a 16-byte block turns into 32 hex
        // characters.
        return toHex(encrypted);
    }

    public static String toHex(byte[] buf) {
        // A null array gives an empty string rather than throwing.
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHexByte(result, buf[i]);
        }
        return result.toString();
    }

    private static void appendHexByte(StringBuffer sb, byte b) {
        String HEX = "0123456789ABCDEF";
        // The mask is needed because >> sign-extends. For the byte 0xAF (-81), b>>4 is ...FFFA,
        // and masking gives 0xA, so 'A'. Then b & 0x0f gives 0xF, so 'F'. The result is "AF".
        sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
    }

    private static byte[] aesEncrypt(byte[] rawKey, byte[] clear) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
        // A bare "AES" uses the provider's default mode and padding. aesDecrypt requests the same
        // string so both directions match.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(clear);

        return encrypted;
    }

    /**
     * 默认解密
     */
    public static String decrypt(String string){
        String result = null;
        try {
            // Returns null on any failure, such as malformed hex or a ciphertext made under
            // another seed.
            result = decryptWithKey(secretKey,string);

        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("Crypto", "decrypt error...");
        }
        return result;

    }


    public static String decryptWithKey(String seed, String strHex) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] rawKey = deriveKey(seed.getBytes());

        byte[] enc = fromHex(strHex);
        byte[] result = aesDecrypt(rawKey, enc);
        // Decodes with the platform default charset, mirroring the getBytes call in
        // encryptWithKey.
        String string = new String(result);
        return string;
    }

    private static byte[] deriveKey(byte[] seed) throws NoSuchAlgorithmException {
        KeyGenerator kgen = KeyGenerator.getInstance("AES");
        SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
        // The seed is set before the generator draws any bytes, so the 128-bit key (16 bytes)
        // comes from that seed.
        sr.setSeed(seed);
        kgen.init(128, sr);
        SecretKey skey = kgen.generateKey();
        byte[] raw = skey.getEncoded();
        return raw;
    }

    private static byte[] aesDecrypt(byte[] rawKey, byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(encrypted);

        return decrypted;
    }

    public static byte[] fromHex(String hex) {
        // Integer division drops a trailing odd digit. Example: "AF1" gives one byte.
        byte[] binary = new byte[hex.length() / 2];
        for (int i = 0; i < binary.length; i++) {
            // Each pair is parsed in base 16 and cast, so "AF" gives 175 and then the byte -81. A
            // non-hex pair throws NumberFormatException.
            binary[i] = (byte) Integer.valueOf(hex.substring(2 * i, 2 * i + 2), 16).intValue();
        }
        return binary;
    }

}
