/*
 * Hashes strings with MD5, SHA-256 or SHA-1 into lowercase hex, encrypts bytes with RSA under a
 * public key held as an embedded serialized Key, and encrypts with AES-GCM under a key the caller
 * supplies. Every method is static and keeps no state between calls, so the RSA key is decoded and
 * deserialized again on each encryption. Hash failures are logged and return null, RSA failures
 * return an empty array, and AES failures are thrown to the caller.
 */
package com.brareno.base.util;

import android.util.Base64;

import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.GCMParameterSpec;

public class PPSecureUtil {

	private static final PPLogger logger = PPLoggerFactory.getLogger(PPSecureUtil.class);

	/**
	 * Base64 text of a Java-serialized Key object; getKeyFromBase64 turns it back into a Key, and
	 * encryptRsa casts that Key to PublicKey.
	 */
	private static final String PP_KEY = "rO0ABXNyABRqYXZhLnNlY3VyaXR5LktleVJlcL35T7OImqVDAgAETAAJYWxnb3JpdGhtdAASTGphdmEvbGFuZy9TdHJpbmc7WwAHZW5jb2RlZHQAAltCTAAGZm9ybWF0cQB+AAFMAAR0eXBldAAbTGphdmEvc2VjdXJpdHkvS2V5UmVwJFR5cGU7eHB0AANSU0F1cgACW0Ks8xf4BghU4AIAAHhwAAAAojCBnzANBgkqhkiG9w0BAQEFAAOBjQAwgYkCgYEAihAzrpbqYB3LIWG/quvFvga5nLvEITmE33aLhDdSTqtRo0atm/Vft8m9mcXIP+sQ3GLJ4b/9AQJErjhkDkI8MuotoDv/UXQ1NQJUauXkJKBQfW0SXjIp1sKfy1AVDN255knzBMZ5r3OZdx/w/hlAb2wtXZFRdcFQ5nIfAEsoo10CAwEAAXQABVguNTA5fnIAGWphdmEuc2VjdXJpdHkuS2V5UmVwJFR5cGUAAAAAAAAAABIAAHhyAA5qYXZhLmxhbmcuRW51bQAAAAAAAAAAEgAAeHB0AAZQVUJMSUM=";
	private static final String CRYPTO_ALGORITHMS = "RSA/None/NoPadding";

	private PPSecureUtil() {
	}

	/**
	 * Calculate MD5 hash of the string
	 *
	 * @param text string to hash
	 * @return md5 string
	 */
	public static String getMd5(String text) {
		// Stays null when MD5 is unavailable; a null text is not caught and throws
		// NullPointerException at getBytes, which encodes with the platform default charset.
		String md5 = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(text.getBytes());
			BigInteger messageDigest = new BigInteger(1, digest.digest());
			// BigInteger drops leading zero digits, so a digest whose first byte is 0x0a prints as
			// 31 characters, and the loop below adds one "0" to reach 32.
			md5 = messageDigest.toString(16);
			while (md5.length() < 32) {
				md5 = "0" + md5;
			}
		} catch (NoSuchAlgorithmException e) {
			logger.e("MD5 failed : %s", e, text);
		}
		return md5;
	}

	/**
	 * Calculate SHA-256 hash of the string
	 *
	 * @param in string
	 * @return sha256 hash string
	 */
	public static String getSha256(String in) {
		String ret = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(in.getBytes());
			byte byteData[] = digest.digest();
			StringBuilder sb = new StringBuilder();
			for (byte b : byteData) {
				// Adding 0x100 forces three hex digits, so substring(1) keeps exactly two: byte
				// 0x05 gives "105" and then "05", and byte -1 gives "1ff" and then "ff".
				sb.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
			}
			ret = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			logger.e("SHA-256 failed : %s", e, in);
		}
		return ret;
	}

	/**
	 * 특정 시각의 해쉬 구해주기
	 * 
	 * @return Hash
	 */
	public static String generateTimestampHash(long serverTimeMillis, String key) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
			messageDigest.reset();
			StringBuilder message = new StringBuilder();
			// The hashed text is the decimal time followed by the key, so 1000 and "k" hash
			// "1000k"; a null key is appended as "null".
			message.append(serverTimeMillis).append(key);
			byte[] srcByte = messageDigest.digest(message.toString().getBytes());

			StringBuilder destSB = new StringBuilder();
			for (byte aSrcByte : srcByte) {
				destSB.append(String.format("%02x", aSrcByte & 0xff));
			}

			return destSB.toString();
		} catch (Exception e) {
			logger.e("generateTimestampHash");
			return null;
		}
	}

	public static class RSA {

		private RSA() {
		}

		/**
		 * RSA Encryption Util
		 *
		 * @param text bytes needed to be encrypted
		 * @return encrypted bytes
		 */
		public static byte[] encryptRsa(byte[] text) {
			try {
				PublicKey k = (PublicKey)getKeyFromBase64();

				// The cipher is requested from the provider named "BC", so encryption fails when
				// no provider by that name is registered.
				Cipher cipher = Cipher.getInstance(CRYPTO_ALGORITHMS, "BC");
				cipher.init(Cipher.ENCRYPT_MODE, k);
				return cipher.doFinal(text);
			} catch (Exception e) {
				e.printStackTrace();
				// Callers see a failure only as a zero-length array, not as null or an exception.
				return new byte[0];
			}
		}

		private static Key getKeyFromBase64() {

			byte[] serializedKey = Base64.decode(PP_KEY, Base64.NO_WRAP);
			ByteArrayInputStream bais = null;
			try {
				bais = new ByteArrayInputStream(serializedKey);
				// Returns null if decoding or deserialization fails; the finally block closes the
				// stream in both cases.
				return (Key)new ObjectInputStream(bais).readObject();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				PPStreamUtil.closeQuietly(bais);
			}
			return null;
		}
	}

	public static class AES {

		private AES() {
		}

		public static final int GCM_IV_LENGTH = 12;
		public static final int GCM_TAG_LENGTH = 16;

		public static byte[] encrypt(byte[] input, Key key) throws GeneralSecurityException {
			byte[] iv = new byte[GCM_IV_LENGTH];
			// A new random IV is drawn on each call, since GCM must not reuse an IV with the same
			// key.
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
			// The tag length is given in bits, so 16 bytes becomes 128.
			cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(GCM_TAG_LENGTH * 8, iv));
			byte[] encrypted = cipher.doFinal(input);
			// The output is the IV followed by the ciphertext and tag: a 5-byte input gives 12 + 5
			// + 16 = 33 bytes, and a reader must take the first GCM_IV_LENGTH bytes as the IV.
			ByteBuffer byteBuffer = ByteBuffer.allocate(iv.length + encrypted.length);
			byteBuffer.put(iv);
			byteBuffer.put(encrypted);
			return byteBuffer.array();

		}

		public static Key generateRandomKey() throws GeneralSecurityException {
			KeyGenerator kgen = KeyGenerator.getInstance("AES");
			// Produces a 128-bit key that can be passed to encrypt.
			kgen.init(128);
			return kgen.generateKey();
		}
	}

}
