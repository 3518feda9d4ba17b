/*
 * Reads a byte stream into a String, closes streams and readers while logging close errors instead
 * of throwing them, and gzip-compresses a byte array in memory.
 */
package com.brareno.base.util;

import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.zip.GZIPOutputStream;

public class PPStreamUtil {

	private static final PPLogger logger = PPLoggerFactory.getLogger(PPStreamUtil.class);

	private PPStreamUtil() {

	}

	/**
	 * read stream to string
	 */
	public static String readStreamToString(InputStream is) throws IOException {
		StringBuilder sb = new StringBuilder();
		char[] buffer = new char[2048];
		InputStreamReader reader = null;
		// The caller's stream is closed here, so it cannot be read again after this returns; bytes
		// are decoded with the platform default charset in chunks of 2048 chars.
		try (BufferedInputStream bis = new BufferedInputStream(is)) {
			reader = new InputStreamReader(bis);
			int len;
			while ((len = reader.read(buffer)) != -1) {
				sb.append(buffer, 0, len);
			}
		} finally {
			closeQuietly(reader);
		}

		return sb.toString();
	}

	/**
	 * close InputStream quietly
	 */
	public static void closeQuietly(InputStream is) {
		// Null is ignored and a close failure is only logged, so these helpers can be called from
		// finally blocks without throwing.
		if (is != null) {
			try {
				is.close();
			} catch (Exception e) {
				logger.e("close input stream failed", e);
			}
		}
	}

	/**
	 * close OutputStream
	 */
	public static void closeQuietly(OutputStream os) {
		if (os != null) {
			try {
				os.close();
			} catch (Exception e) {
				logger.e("close output stream failed", e);
			}
		}
	}

	/**
	 * close Reader
	 */
	public static void closeQuietly(Reader r) {
		if (r != null) {
			try {
				r.close();
			} catch (Exception e) {
				logger.e("close reader failed", e);
			}
		}
	}

	/**
	 * byte array compress
	 */
	public static byte[] compress(byte[] dataToCompress) throws IOException {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream(dataToCompress.length);
		
		GZIPOutputStream zipStream = new GZIPOutputStream(byteStream);
		try {
			zipStream.write(dataToCompress);
			// Closing writes the gzip trailer, which must happen before toByteArray or the output
			// is cut short; setting the variable to null keeps the finally block from closing it
			// twice, while a failed write still gets it closed there.
			zipStream.close();
			zipStream = null;

			return byteStream.toByteArray();
		} finally {
			closeQuietly(zipStream);
			closeQuietly(byteStream);
	
		}
	}

}
