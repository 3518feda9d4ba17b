package com.brareno.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.brareno.base.logger.PPLogger;
import com.brareno.base.logger.PPLoggerFactory;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

public class PPFileUtil {
	private static final PPLogger logger = PPLoggerFactory.getLogger(PPFileUtil.class);

	private PPFileUtil() {}

	/**
	 * 앱의 context에서 파일 읽기
	 * 
	 * @param context
	 *            Context
	 * @param fileName
	 *            파일명
	 * @return 파일에 들어있는 내용
	 */
	public static String getFileStringFromAppContext(Context context, String fileName) {
		FileInputStream fis = null;
		try {
			// Only a name listed by fileList() is opened, so a missing file returns null without
			// an exception being logged. Any other error is logged and also gives null.
			String[] existingFiles = context.fileList();
			if (existingFiles != null) {
				for (String file : existingFiles) {
					if (file.equals(fileName)) {
						fis = context.openFileInput(fileName);
						logger.d("got file from local app");
						// Only the first line of the file is returned. An empty file gives null.
						return readSingleLine(fis);
					}
				}
			}
		} catch (Throwable e) {
			logger.e(e);
		} finally {
			PPStreamUtil.closeQuietly(fis);
		}
		return null;
	}

	/**
	 * 다른 앱의 context에서 파일 읽기
	 * 
	 * @param context
	 *            Context
	 * @param fileName
	 *            파일명
	 * @return 파일에 들어있는 내용
	 */
	public static String getFileStringFromOtherAppContext(Context context, String fileName) {
		// The first non-system app that has the file wins, so the result depends on the order of
		// the installed-app list.
		File file = getFileFromInstallApp(context, fileName);

		if (file != null) {
			try (FileInputStream fis = new FileInputStream(file)) {
				logger.d("got file from other app %s", file.getAbsolutePath());
				return readSingleLine(fis);
			} catch (Throwable e) {
				logger.e(e);
				return null;
			}
		}
		return null;
	}

	/**
	 * String을 앱의 context에 있는 파일에 쓰기
	 * 
	 * @param context
	 *            Context
	 * @param fileName
	 *            파일명
	 * @param content
	 *            쓰고자 하는 내용
	 */
	public static void writeStringToAppContextFile(Context context, String fileName, String content) {
		try (
			OutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			OutputStreamWriter writer = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
			BufferedWriter bufWriter = new BufferedWriter(writer);
		) {
			// MODE_PRIVATE replaces any earlier content. A failed write is only logged, and the
			// caller is not told.
			bufWriter.write(content);
		} catch (Exception e) {
			logger.e("failed to write content to file: %s", e);
		}
	}

	/**
	 * 한 줄만 읽기
	 * 
	 * @param is
	 *            파일 읽어들일 InputStream
	 * @return 읽어들인 한 줄
	 * @throws java.io.IOException
	 *             InputStream 읽기 실패 (파일 읽기 실패)
	 */
	private static String readSingleLine(InputStream is) throws IOException {
		try (
			InputStreamReader reader = new InputStreamReader(is);
			BufferedReader bufReader = new BufferedReader(reader);
		) {
			return bufReader.readLine();
		} catch (IOException e) {
			logger.e("falied to read content from input stream", e);
			// The exception is rethrown after logging, and both public readers catch it and return
			// null.
			throw e;
		}
	}

	/**
	 * 다른 앱의 파일 찾기
	 * 
	 * @param fileName
	 *            파일명
	 * @return 파일 객체 반환
	 */
	private static File getFileFromInstallApp(Context context, String fileName) {
		// This gives the files directory relative to the data directory. For example,
		// "/data/data/a.b/files" minus "/data/data/a.b" leaves "/files", which is then appended to
		// each app's dataDir.
		String me = context.getFilesDir().getAbsolutePath();
		me = me.substring(context.getApplicationInfo().dataDir.length());

		List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo app : apps) {
			// skip sys app
			if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				continue;
			}

			File file = new File(app.dataDir + me, fileName);
			logger.d("search file in %s", app.dataDir);
			if (file.exists()) {
				logger.d("searched file in %s", app.dataDir);
				return file;
			}
		}
		return null;
	}

	public static String getFileExt(String fileName) {
		// With no dot, lastIndexOf gives -1, so the whole name is returned in lower case: "README"
		// gives "readme" and "x.tar.GZ" gives "gz".
		return fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase(Locale.ENGLISH);
	}

	/**
	 * parameter @fd 읽을 파일의 <code>FileDescriptor</code>
	 * 
	 * return 파일의 데이타를 담은 <code>String</code>
	 */
	public static String fileToStringAsBase64(FileDescriptor fd) {
		// Closing this stream also closes fd, so the caller cannot reuse the descriptor
		// afterwards.
		try (
			FileInputStream is = new FileInputStream(fd);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
		) {
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			// The whole file is held in memory before encoding. NO_WRAP keeps the result on one
			// line with no line breaks.
			return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			logger.e(e);
			return null;
		}
	}
}
