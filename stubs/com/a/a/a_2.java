// Stand-in for an outside obfuscated XML rule parser that no registry serves, written from its callers:
// walks the XML with namespaces and calls the rules whose path (like /rss/channel/item/[ns-uri]name)
// matches the current element.
package com.a.a;

import android.util.Xml;

import com.a.a.a.b;
import com.a.a.a.c;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class a_2 {
	/** Whether namespaces are processed. */
	public static final Boolean a = Boolean.TRUE;
	private final Map<String, List<b>> rules = new HashMap<String, List<b>>();
	private volatile boolean stopped;

	public a_2(b... rules) {
		for (b r : rules) {
			String key = r.b() + r.c();
			List<b> l = this.rules.get(key);
			if (l == null)
				this.rules.put(key, l = new ArrayList<b>());
			l.add(r);
		}
	}

	/** Stops a running parse after the current event. */
	public void a() {
		stopped = true;
	}

	private List<b> find(c kind, String path) {
		List<b> l = rules.get(kind + path);
		return l == null ? new ArrayList<b>() : l;
	}

	public void a(InputStream in, Object store) throws d {
		stopped = false;
		StringBuilder path = new StringBuilder();
		ArrayDeque<Integer> lengths = new ArrayDeque<Integer>();
		ArrayDeque<StringBuilder> texts = new ArrayDeque<StringBuilder>();
		try {
			XmlPullParser p = Xml.newPullParser();
			p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, a);
			p.setInput(in, null);
			for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT && !stopped; e = p.next()) {
				if (e == XmlPullParser.START_TAG) {
					lengths.push(path.length());
					texts.push(new StringBuilder());
					path.append('/');
					if (p.getNamespace().length() > 0)
						path.append('[').append(p.getNamespace()).append(']');
					String loc = path.append(p.getName()).toString();
					for (b r : find(c.TAG, loc))
						r.a(true, store);
					for (b r : find(c.ATTRIBUTE, loc)) {
						String[] names = r.d();
						for (int i = 0; i < names.length; i++) {
							String ns = "", name = names[i];
							int close = name.indexOf(']');
							if (name.startsWith("[") && close > 0) {
								ns = name.substring(1, close);
								name = name.substring(close + 1);
							}
							r.a(i, p.getAttributeValue(ns, name), store);
						}
					}
				} else if (e == XmlPullParser.TEXT && !texts.isEmpty()) {
					texts.peek().append(p.getText());
				} else if (e == XmlPullParser.END_TAG) {
					String loc = path.toString(), text = texts.pop().toString();
					if (text.trim().length() > 0)
						for (b r : find(c.CHARACTER, loc))
							r.a(text, store);
					for (b r : find(c.TAG, loc))
						r.a(false, store);
					path.setLength(lengths.pop());
				}
			}
		} catch (XmlPullParserException | IOException e) {
			throw new d(e.getMessage(), e);
		}
	}
}
