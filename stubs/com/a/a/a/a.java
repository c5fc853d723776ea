// Stand-in for an outside obfuscated XML rule parser that no registry serves, written from its callers:
// the default rule; subclasses override the callback of their kind.
package com.a.a.a;

public class a implements b {
	private final c kind;
	private final String path;
	private final String[] attributes;

	public a(c kind, String path, String... attributes) {
		this.kind = kind;
		this.path = path;
		this.attributes = attributes;
	}

	public c b() { return kind; }

	public String c() { return path; }

	public String[] d() { return attributes; }

	public void a(int index, String value, Object store) {}

	public void a(String text, Object store) {}

	public void a(boolean start, Object store) {}
}
