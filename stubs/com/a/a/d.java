// Stand-in for an outside obfuscated XML rule parser that no registry serves, written from its callers:
// thrown when the XML cannot be parsed.
package com.a.a;

public class d extends RuntimeException {
	public d(String message, Throwable cause) {
		super(message, cause);
	}
}
