// Stand-in for an outside obfuscated XML rule parser that no registry serves, written from its callers:
// a rule that com.a.a.a_2 calls for the elements at its path.
package com.a.a.a;

public interface b {
	c b();

	String c();

	String[] d();

	/** An attribute (index in d()) of a matching element; null when the element lacks it. */
	void a(int index, String value, Object store);

	/** The text of a matching element. */
	void a(String text, Object store);

	/** Start (true) or end (false) of a matching element. */
	void a(boolean start, Object store);
}
