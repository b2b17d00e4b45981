package com.talvavio.library.compatibility;

import android.util.Base64;

import com.talvavio.library.utility.Debuglog;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Class for encrypting and decoding messages.
 * 
 */
public class Encrypter {

	
	private static final String LOG_TAG = Encrypter.class.getSimpleName();
	
	
	/**
	 * Private constructor.
	 */
	private Encrypter() {
		
		// DO NOTHING
	}
	
	
	/**
	 * Encodes the provided value.
	 * 
	 * @param dataToEncrypt
	 * @return
	 */
	public static String encodeBase64(String dataToEncrypt) {
		
		// getBytes and new String use the platform default charset, so encode and decode agree
		// only on the same charset. DEFAULT adds line breaks to long output.
		return Base64.encodeToString(dataToEncrypt.getBytes(), Base64.DEFAULT);
	}
	
	
	/**
	 * Decodes the provided value. (The value must have been previously encoded.)
	 * 
	 * @param encryptedData
	 * @return
	 */
	public static String decodeBase64(String encryptedData) {

		return new String(Base64.decode(encryptedData, Base64.DEFAULT));
	}
	
	
	// -----------------------------------------------------------------------------------
    // Computing Hash HMAC with SHA-256
    // -----------------------------------------------------------------------------------
    
    
	/**
	 * Computes an HMAC-SHA256 signature and returns it as a hex string.
	 * 
	 * @param signingKey
	 *            - The signing key
	 * @param payloadToHash
	 *            - The payload to hash
	 * @return - A lowercase hex string of the computed HMAC signature, or an empty string on error.
	 */
	public static String hashHmacSha256(String signingKey, String payloadToHash) {

		String digest = "";

		try {

			Mac sha256_hmac = Mac.getInstance("HmacSHA256");
			SecretKeySpec secret_key = new SecretKeySpec(signingKey.getBytes("UTF-8"), "HmacSHA256");
			sha256_hmac.init(secret_key);

			byte[] bytes_digest = sha256_hmac.doFinal(payloadToHash.getBytes("UTF-8"));

			digest = bytesToHexString(bytes_digest);
			// %02x already gives lowercase text, so this call makes no change.
			digest = digest.toLowerCase();

		} catch (NoSuchAlgorithmException e) {
			Debuglog.e(LOG_TAG, "NoSuchAlgorithmException: " + e.getMessage());
		} catch (Exception e) {
			Debuglog.e(LOG_TAG, e.getMessage());
		}

		return digest;
	}
	
	
	// -----------------------------------------------------------------------------------
    // Computing Hash SHA-256
    // -----------------------------------------------------------------------------------

	
	public static String hashSha256(String passwordKey, String message) {
		
		String digest = "";
		
		try {
			
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(passwordKey.getBytes());
			md.update(message.getBytes());
			
			byte[] bytes_digest = md.digest();
			
			StringBuffer s = new StringBuffer();
			for (int i = 0; i < bytes_digest.length; i++) {
				// Adding 0x100 and removing the first character pads each byte to two digits: 0x0a
				// becomes "10a", then "0a".
				s.append(Integer.toString((bytes_digest[i] & 0xff) + 0x100, 16).substring(1));
			}
			
			digest = s.toString();
			
		} catch (NoSuchAlgorithmException e) {
			Debuglog.e(LOG_TAG, "NoSuchAlgorithmException: " + e.getMessage());
		} catch (Exception e) {
			Debuglog.e(LOG_TAG, e.getMessage());
		}
		
		return digest;
	}
	
	
	// -----------------------------------------------------------------------------------
    // Computing Hash SHA-512
    // -----------------------------------------------------------------------------------
	
	
	public static String hashSha512(String passwordKey, String message) {
		
		String digest = "";
		
		try {
			
			MessageDigest md = MessageDigest.getInstance("SHA-512");
			md.update(passwordKey.getBytes());
			md.update(message.getBytes());
			
			byte byteData[] = md.digest();

			//convert the bytes to hex format
			StringBuffer hexString = new StringBuffer();
			for (int i=0;i<byteData.length;i++) {
				String hex = Integer.toHexString(0xff & byteData[i]);
				// toHexString gives one digit for values below 16, so a leading zero keeps each
				// byte at two characters.
				if(hex.length()==1) hexString.append('0');
				hexString.append(hex);
			}
			
			digest = hexString.toString();
			
		} catch (NoSuchAlgorithmException e) {
			Debuglog.e(LOG_TAG, "NoSuchAlgorithmException: " + e.getMessage());
		} catch (Exception e) {
			Debuglog.e(LOG_TAG, e.getMessage());
		}
		
		return digest;
	}
	

	private static String bytesToHexString(byte[] bytes) {

		StringBuilder sb = new StringBuilder(bytes.length * 2);

		Formatter formatter = new Formatter(sb);

		for (byte b : bytes) {

			// Two lowercase hex digits per byte: byte -1 gives "ff", so 32 bytes give 64
			// characters.
			formatter.format("%02x", b);
		}

		return sb.toString();
	}
	
}
