/*
 * An empty interface with no members, usable as a type tag.
 */
package com.mivorio.dev184849.app291783;

public interface Marker {

}
