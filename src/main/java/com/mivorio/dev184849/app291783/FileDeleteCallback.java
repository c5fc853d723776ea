/*
 * Reports to its caller whether a file deletion completed successfully.
 */
package com.mivorio.dev184849.app291783;

interface FileDeleteCallback {
	void onDeleteComplete(boolean success);
}
