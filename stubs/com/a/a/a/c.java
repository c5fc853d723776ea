// Stand-in for an outside obfuscated XML rule parser that no registry serves, written from its callers:
// the kinds of rule (an element's attributes, its text, or its start and end).
package com.a.a.a;

public enum c {
	ATTRIBUTE, CHARACTER, TAG
}
