/*
 * Small XmlPullParser helpers: readTextAndEnd reads an element's text and makes sure the parser
 * ends on an end tag, and getAttribute looks up an attribute by name ignoring case.
 */
package com.mivorio.dev184849.app291783;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlUtils {

	public static String readTextAndEnd(XmlPullParser parser) throws IOException, XmlPullParserException {
		String result = parser.nextText();
		if (parser.getEventType() != XmlPullParser.END_TAG) {
			parser.nextTag();
		}
		return result;
	}

	public static String getAttribute(XmlPullParser parser, String attr) {
        String strReturn = "";
        // A null or empty name, or no match, returns the empty string; the first case-insensitive
        // match wins.
        if (attr != null && !"".equals(attr)) {
            int count = parser.getAttributeCount();
            for (int i = 0; i < count; i++) {
                if (attr.equalsIgnoreCase(parser.getAttributeName(i))) {
                    strReturn = parser.getAttributeValue(i);
                    break;
                }
            }
        }
        return strReturn;
    }
}
