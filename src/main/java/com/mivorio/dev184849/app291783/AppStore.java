/*
 * Lists the app stores, each with a numeric code. detectStore returns the first store whose code
 * is 0, checked in declaration order. With the codes as declared, that is GOOGLE_PLAY.
 */
package com.mivorio.dev184849.app291783;

public enum AppStore {
	GOOGLE_PLAY(0), AMAZON_APP_STORE(1), SAMSUNG_APP_STORE(2);

	private final int code;

	AppStore(int aCode) {
		code = aCode;
	}

	public static AppStore detectStore() {
		AppStore result = AppStore.GOOGLE_PLAY;

		if (GOOGLE_PLAY.code == 0) {
			result = GOOGLE_PLAY;
		} else if (AMAZON_APP_STORE.code == 0) {
			result = AMAZON_APP_STORE;
		} else if (SAMSUNG_APP_STORE.code == 0) {
			result = SAMSUNG_APP_STORE;
		}

		return result;
	}
}
