/*
 * Static file helpers that read a file into memory up to a byte limit, resolve relative paths
 * against a file's directory, and check storage state, file URLs and whether a file exists. Read
 * failures pass through sneakyThrow, so callers get the original exception even though it is not
 * declared.
 */
package com.mivorio.dev184849.app291783;

import android.os.Environment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public final class FileUtils {
	static ByteArrayInputStream loadFileStream(String path, int maxBytes) {
		ByteArrayInputStream stream = null;
		if (path != null) {
			// A null path returns null. The bytes are copied into memory before try-with-resources
			// closes the file.
			try (FileInputStream in = new FileInputStream(path)) {
				stream = new ByteArrayInputStream(readStreamLimited(in, maxBytes));
			} catch (Throwable throwable) {
				throw sneakyThrow(throwable);
			}
		}

		return stream;
	}

	/**
	 * Resolve a relative path using the path of an absolute path as the "base path"
	 *
	 * @param path     expected to be relative ("../../foo/bar.png")
	 * @param basePath expected to be an absolute file path
	 * @return the resolved path, or an empty string if it cannot be resolved
	 */
	public static String resolvePath(String path, String basePath) {
		String result = "";

		if (path != null) {

			if (isFileUrl(path)) return path;

			int slashIndex;
			String baseDirectory = "";
			// Example: base /sdcard/book/index.xml and path img/a.png give /sdcard/book/img/a.png.
			// A base with no separator, or with its only separator at index 0, gives an empty
			// string.
			if (basePath != null && (slashIndex = basePath.lastIndexOf(File.separator)) > 0) {
				baseDirectory = basePath.substring(0, slashIndex);
			}

			result = (baseDirectory != null && baseDirectory.length() > 0) ? baseDirectory + File.separator + path : "";
		}

		return result;
	}

	public static boolean isStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isFileUrl(String assetPath) {
		// The prefix is compared ignoring case, so FILE:/x also matches. Strings of four
		// characters or fewer never match.
		return assetPath != null && assetPath.length() > 4 && "file:".equalsIgnoreCase(assetPath.substring(0, 5));
	}

	static byte[] readStreamLimited(InputStream aInputStream, int maxBytes) {
		ByteArrayOutputStream out = null;
		try {
			out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			while (true) {
				int bytesRead = aInputStream.read(buffer);
				if (bytesRead != -1) {
					out.write(buffer, 0, bytesRead);
					// Reading stops at end of stream or once at least maxBytes are buffered. A
					// maxBytes of zero or less means no limit. Each chunk is written whole, so the
					// result can exceed maxBytes by up to 8191 bytes.
					if (maxBytes <= 0 || out.size() < maxBytes) {
						continue;
					}
				}
				break;
			}
			return out.toByteArray();

		} catch (Throwable throwable) {
			throw sneakyThrow(throwable);
		}
	}

	public static boolean fileExists(String assetPath) {
		boolean exists = false;
		if (assetPath != null && assetPath.length() > 0) {
			File file = new File(assetPath.replaceFirst("file://", "/"));
			exists = file.exists();
		}

		return exists;
	}

	public static String ensureTrailingSeparator(String path) {
		if (path != null) {
			// Only the last character is checked. A null path becomes a lone separator.
			int lastSlash = path.lastIndexOf(File.separatorChar);
			if (lastSlash != path.length() - 1) {
				path += File.separator;
			}
		} else {
			path = File.separator;
		}

		return path;
	}

	// rethrows any exception, checked or not, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
		throw (T) throwable;
	}
}
