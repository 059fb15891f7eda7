/*
 * Blowfish helper using a fixed built-in key. enCode encrypts a string and returns Base64 without
 * padding, deCode reverses it, and both log and swallow cipher errors. run logs a round trip of a
 * sample text, and two static helpers render bytes as hex.
 */
package com.jalvavio.platform.utils;

import android.util.Base64;
import android.util.Log;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Blowfish {

	/**
	 * Also passed as the key's algorithm name when building the SecretKeySpec.
	 */
	private static final String ALGORITM = "Blowfish/ECB/PKCS7Padding";
	private static final String KEY = "YOUR_BLOWFISH_KEY";
	private static final String PLAIN_TEXT = "123123123123一二三四五六七八九十";
	
	public void run() {
		try {
			byte[] encrypted = encrypt(KEY, PLAIN_TEXT);
			Log.i("FOO", "Encrypted: " + bytesToHex(encrypted));
			Log.i("FOO", "Encrypted: " + enCode(PLAIN_TEXT));
			String decrypted = decrypt(KEY, encrypted);
			Log.i("FOO", "Decrypted: " + decrypted);
			Log.i("FOO", "Decrypted: " + deCode(enCode(PLAIN_TEXT)));
			Log.i("FOO", "Decrypted: " + deCode(enCode(PLAIN_TEXT)));
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
	}

	public String enCode(String plainCode){
		byte[] encrypted = new byte[0];
		try {
			encrypted = encrypt(KEY, plainCode);
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		// NO_PADDING drops trailing '=' characters, but long output is still split into lines
		// because NO_WRAP is not set; deCode reads with the same flag.
		return Base64.encodeToString(encrypted, Base64.NO_PADDING);
	}
	
	public String deCode(String encodeCode){
		String decrypted = "";
		try {
			// Only GeneralSecurityException is caught, so input that is not valid Base64 makes
			// Base64.decode throw to the caller.
			decrypted = decrypt(KEY, Base64.decode(encodeCode.getBytes(), Base64.NO_PADDING));
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
		}
		return decrypted;
	}

	private byte[] encrypt(String key, String plainText)
			throws GeneralSecurityException {

		SecretKey secret_key = new SecretKeySpec(key.getBytes(), ALGORITM);
		Cipher cipher = Cipher.getInstance(ALGORITM);
		cipher.init(Cipher.ENCRYPT_MODE, secret_key);
		// getBytes here and new String in decrypt use the platform default charset, so non-ASCII
		// text round-trips only when both ends share it.
		return cipher.doFinal(plainText.getBytes());
	}

	private String decrypt(String key, byte[] encryptedText) throws GeneralSecurityException {

		SecretKey secret_key = new SecretKeySpec(key.getBytes(), ALGORITM);
		Cipher cipher = Cipher.getInstance(ALGORITM);
		cipher.init(Cipher.DECRYPT_MODE, secret_key);
		byte[] decrypted = cipher.doFinal(encryptedText);
		return new String(decrypted);
	}
	
	/**
	 * Bytes to Hex
	 * 
	 * @param bytes
	 * @return String
	 */
	public static String bytesToHex(byte[] bytes) {
		if (bytes == null) {
			return null;
		} else {
			String ret = "";
			for (int i = 0; i < bytes.length; i++) {
				// Masking with 0xFF maps a negative byte to 0..255 and values below 16 get a
				// leading zero, giving two lowercase digits per byte: -1 gives "ff", 10 gives
				// "0a".
				if ((bytes[i] & 0xFF) < 16)
					ret += "0" + java.lang.Integer.toHexString(bytes[i] & 0xFF);
				else
					ret += java.lang.Integer.toHexString(bytes[i] & 0xFF);
			}
			return ret;
		}
	}
	
	/**
	 * Same digits as bytesToHex but uppercase, 10 giving "0A", and a null array throws
	 * NullPointerException.
	 */
	public static String bytes2HexString(byte[] b) {        
		StringBuffer ret = new StringBuffer();  
		for (int i = 0; i < b.length; i++) {    
			String hex = Integer.toHexString(b[i] & 0xFF);  
			if (hex.length() == 1) {        
				hex = '0' + hex;    
			}       
			ret.append(hex.toUpperCase());  
		}       
		return ret.toString();
	}
}
