package com.mivorio.dev184849.app291783;

import java.util.List;

/**
 * Gets a TwitterTask's result, or its error, on the main thread.
 */
public interface TwitterTaskCallback {
	void onTwitterTaskComplete(List items);

	void onTwitterTaskError(Exception error);
}
