/*
 * Folds an object into a running hash by multiplying by 37 and adding its hashCode. A null adds
 * nothing, and arrays are folded element by element, recursing into nested arrays.
 */
package com.mivorio.dev184849.app291783;

import java.lang.reflect.Array;

public final class HashUtils {
    public static int combineHash(int aCurrentHash, Object aObject) {
        int newBase = aCurrentHash * 37;
        if (aObject == null) {
            return newBase;
        } else if (!aObject.getClass().isArray()) {
            return aObject.hashCode() + newBase;
        } else {
            //this is an array - process the items one at a time
            int hash = aCurrentHash;
            int length = Array.getLength(aObject);
            for (int j = 0; j < length; j++) {
                hash = combineHash(hash, Array.get(aObject, j));
            }
            return hash;
        }
    }


}
