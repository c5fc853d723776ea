package com.mivorio.dev184849.app291783;

public final class Sentinel {
	/* Constructor is private and this class is a singleton */
	private Sentinel() {
	}
	
	/**
	 * Holder 
	 */
	static final class SentinelHolder {
		/**
		 * Created once, on first access of SentinelHolder.
		 */
		public static final Sentinel instance = new Sentinel();
	}
}
