package com.mivorio.dev184849.app291783;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Feed dates: parse reads RFC 822 (RSS pubDate) and ISO 8601 (Atom, W3C) forms; format and
 * currentDate write the ISO 8601 form in UTC.
 */
public final class DateParser {
	private static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

	private static final String[] PATTERNS = {
		"EEE, d MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm:ss z", "EEE, d MMM yyyy HH:mm Z",
		"EEE, d MMM yyyy HH:mm z", "d MMM yyyy HH:mm:ss Z", "d MMM yyyy HH:mm:ss z", "EEE, d MMM yyyy",
		"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mmXXX",
		"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"
	};

	private DateParser() {
	}

	/** The date that text holds, or null when it matches no known form. */
	public static Date parse(String text) {
		if (text == null) {
			return null;
		}
		String value = text.trim();
		// RFC 822 writes UT for UTC, which SimpleDateFormat does not know
		if (value.endsWith(" UT")) {
			value = value + "C";
		}
		for (String pattern : PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
			if (pattern.indexOf('X') < 0 && pattern.indexOf('Z') < 0 && pattern.indexOf('z') < 0) {
				format.setTimeZone(TimeZone.getTimeZone("UTC"));
			}
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(value, position);
			if (date != null && position.getIndex() == value.length()) {
				return date;
			}
		}
		return null;
	}

	public static String format(Date date) {
		SimpleDateFormat format = new SimpleDateFormat(ISO_FORMAT, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}

	/** A feed date in the ISO form; text that is no date is kept as it is. */
	public static String format(String text) {
		Date date = parse(text);
		return date != null ? format(date) : text;
	}

	public static String currentDate() {
		return format(new Date());
	}
}
