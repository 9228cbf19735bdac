/*
 * Encrypts text to Base64 ciphertext and decrypts it back, using a DES key built from an
 * eight-character password. The constructor checks the password, then builds the key and one
 * cipher per direction once. encrypt and decrypt reuse those ciphers and return null if any step
 * throws.
 */
package com.galbevo.com.codevog.encryption.des;

import com.galbevo.com.codevog.encryption.des.exceptions.BadPasswordLengthException;
import com.sun.mail.util.BASE64DecoderStream;
import com.sun.mail.util.BASE64EncoderStream;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesEncryptor {

    private Cipher ecipher;
    private Cipher dcipher;
    private String password;
    private SecretKey key;

    public DesEncryptor(String password) throws BadPasswordLengthException {
        this.password = password;

        // Checked before the length test, since length() on null would throw.
        if(password == null || password.equals(""))
                throw new BadPasswordLengthException("Password is null or empty");

        // The count is in chars, but the key is built from the password's bytes in the platform
        // default charset, and DESKeySpec reads the first eight of those bytes.
        if(password.length() != 8)
                throw new BadPasswordLengthException("Not correct password size. Should be 8 characters");

        initCiphers();
    }

    private void initCiphers()
    {
        try {
            // The key must exist before the ciphers are initialised with it.
            initKey();
            initEncipherAndDecipher();
        } catch (NoSuchAlgorithmException e) {
        } catch (NoSuchPaddingException e) {
        } catch (InvalidKeyException e) {
        }
        catch (Exception e) {
        }

    }

    private void initEncipherAndDecipher() throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        // Giving only the algorithm name leaves the mode and padding to the provider's defaults.
        ecipher = Cipher.getInstance("DES");
        dcipher = Cipher.getInstance("DES");

        ecipher.init(Cipher.ENCRYPT_MODE, key);
        dcipher.init(Cipher.DECRYPT_MODE, key);
    }

    private void initKey() throws InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException {
        key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(password.getBytes()));
    }


    public String encrypt(String plaintext) {
        try {
            byte[] utf8 = plaintext.getBytes("UTF8");

            // Ciphertext is arbitrary bytes, so it is Base64-encoded to be held in a String.
            byte[] enc = BASE64EncoderStream.encode(ecipher.doFinal(utf8));

            return new String(enc);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    public String decrypt(String code)
    {
        try {
            // Reverses encrypt by Base64-decoding, then decrypting, then reading UTF-8; text from
            // another key, or text that is not Base64, can end in null.
            byte[] dec = BASE64DecoderStream.decode(code.getBytes());

            byte[] utf8 = dcipher.doFinal(dec);

            return new String(utf8, "UTF8");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
