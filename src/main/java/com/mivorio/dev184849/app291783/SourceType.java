package com.mivorio.dev184849.app291783;

/**
 * Where an item's audio comes from: a URI (remote), a bundled asset, a local file, or external
 * content (another app's content:// URI).
 */
public enum SourceType {
	URI, ASSET, FILE, EXTERNAL;

	static SourceType of(String file) {
		String lower = file == null ? "" : file.toLowerCase(java.util.Locale.US);
		if (lower.startsWith("content://")) {
			return EXTERNAL;
		} else if (lower.startsWith("file://") || lower.startsWith("/")) {
			return FILE;
		} else if (lower.indexOf("://") > 0) {
			return URI;
		}
		return lower.length() > 0 ? ASSET : URI;
	}
}
