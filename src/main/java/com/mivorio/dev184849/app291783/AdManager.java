/*
 * Keeps one network object per ad type in static fields and forwards the Activity lifecycle calls
 * create, start and resume to each one that has been created. Null networks are skipped, so any
 * subset can exist. As the AdCallback, it keeps a static fallback position. resetFallbackIndex
 * sets it back to 0, and each loadFallbackAd call moves it forward by one, then searches from
 * there up to maxFallbackIndex for a network to show in the ad layout under the given root.
 * Because all state is static, every AdManager instance shares the same networks and counters.
 */
package com.mivorio.dev184849.app291783;

import android.app.Activity;
import android.view.View;

@SuppressWarnings("unused")
public final class AdManager implements AdCallback {

	private static final boolean testMode = false;
	private static final boolean debugMode = false;

	/**
	 * Upper bound of the fallback search, applied through maxFallbackIndex.
	 */
	private static final int maxApCount = 7;

	private static int bannerAdIndex = -1;
	private static int interstitialAdIndex = -1;
	private static int popupAdIndex = -1;
	private static int leadBoltAdIndex = -1;
	private static int videoAdIndex = 0;
	private static int fullScreenAdIndex = -1;
	private static int nativeAdIndex = -1;
	private static int offerWallAdIndex = -1;
	private static int rewardAdIndex = -1;
	private static int emptyAdIndex = -1;
	private static int secondaryAdIndex = -1;
	private static int adSlot5Index = -1;
	private static int adSlot6Index = -1;
	private static int adSlot7Index = -1;
	private static int adSlot8Index = -1;
	private static int adSlot9Index = -1;
	private static int adSlot10Index = -1;
	private static int adSlot11Index = -1;
	private static int adSlot12Index = -1;
	private static int adSlot13Index = -1;
	private static int adSlot14Index = -1;
	private static int adSlot15Index = -1;
	
	/**
	 * Each network stays null until something assigns it; the dispatch methods null-check every
	 * field.
	 */
	private static AdNetworkBase primaryNetwork;
	private static BannerAdNetwork bannerNetwork;
	private static InterstitialAdNetwork interstitialNetwork;
	private static PopupAdNetwork popupNetwork;
	private static LeadBoltAdNetwork leadBoltNetwork;
	private static FullScreenAdNetwork fullScreenNetwork;
	private static NativeAdNetwork nativeNetwork;
	private static VideoAdNetwork videoNetwork;
	private static OfferWallNetwork offerWallNetwork;
	private static RewardAdNetwork rewardNetwork;
	private static EmptyAdNetwork emptyNetwork;
	private static boolean adsLoaded = false;
	/**
	 * With testMode false this is max(0, 7) = 7, so a search that begins at 1 tries positions 1 to
	 * 7 inclusive.
	 */
	private static final int maxFallbackIndex = Math.max(testMode ? 1 : 0, maxApCount);
	/**
	 * Last position given out by loadFallbackAd; it starts at the static default 0, the same value
	 * resetFallbackIndex writes.
	 */
	private static int fallbackIndex;
	
	/**
	 * Calls onCreate on each created network in this fixed order: primary, banner, interstitial,
	 * popup, lead bolt, video, full screen, native, empty, offer wall, reward. Video comes before
	 * full screen and empty before offer wall, which differs from the field order.
	 */
	static void dispatchCreate(Activity activity) {
		if (primaryNetwork != null) {
			primaryNetwork.onCreate(activity);
		}
		if (bannerNetwork != null) {
			bannerNetwork.onCreate(activity);
		}
		if (interstitialNetwork != null) {
			interstitialNetwork.onCreate(activity);
		}
		if (popupNetwork != null) {
			popupNetwork.onCreate(activity);
		}
		if (leadBoltNetwork != null) {
			leadBoltNetwork.onCreate(activity);
		}
		if (videoNetwork != null) {
			videoNetwork.onCreate(activity);
		}
		if (fullScreenNetwork != null) {
			fullScreenNetwork.onCreate(activity);
		}
		if (nativeNetwork != null) {
			nativeNetwork.onCreate(activity);
		}
		if (emptyNetwork != null) {
			emptyNetwork.onCreate(activity);
		}
		if (offerWallNetwork != null) {
			offerWallNetwork.onCreate(activity);
		}
		if (rewardNetwork != null) {
			rewardNetwork.onCreate(activity);
		}
	}
	
	/**
	 * Same null-skipping fan-out and order as dispatchCreate, calling onResume.
	 */
	static void dispatchResume(Activity activity) {
		if (primaryNetwork != null) {
			primaryNetwork.onResume(activity);
		}
		if (bannerNetwork != null) {
			bannerNetwork.onResume(activity);
		}
		if (interstitialNetwork != null) {
			interstitialNetwork.onResume(activity);
		}
		if (popupNetwork != null) {
			popupNetwork.onResume(activity);
		}
		if (leadBoltNetwork != null) {
			leadBoltNetwork.onResume(activity);
		}
		if (videoNetwork != null) {
			videoNetwork.onResume(activity);
		}
		if (fullScreenNetwork != null) {
			fullScreenNetwork.onResume(activity);
		}
		if (nativeNetwork != null) {
			nativeNetwork.onResume(activity);
		}
		if (emptyNetwork != null) {
			emptyNetwork.onResume(activity);
		}
		if (offerWallNetwork != null) {
			offerWallNetwork.onResume(activity);
		}
		if (rewardNetwork != null) {
			rewardNetwork.onResume(activity);
		}
	}
	
	/**
	 * Same null-skipping fan-out and order as dispatchCreate, calling onStart.
	 */
	static void dispatchStart(Activity activity) {
		if (primaryNetwork != null) {
			primaryNetwork.onStart(activity);
		}
		if (bannerNetwork != null) {
			bannerNetwork.onStart(activity);
		}
		if (interstitialNetwork != null) {
			interstitialNetwork.onStart(activity);
		}
		if (popupNetwork != null) {
			popupNetwork.onStart(activity);
		}
		if (leadBoltNetwork != null) {
			leadBoltNetwork.onStart(activity);
		}
		if (videoNetwork != null) {
			videoNetwork.onStart(activity);
		}
		if (fullScreenNetwork != null) {
			fullScreenNetwork.onStart(activity);
		}
		if (nativeNetwork != null) {
			nativeNetwork.onStart(activity);
		}
		if (emptyNetwork != null) {
			emptyNetwork.onStart(activity);
		}
		if (offerWallNetwork != null) {
			offerWallNetwork.onStart(activity);
		}
		if (rewardNetwork != null) {
			rewardNetwork.onStart(activity);
		}
	}
	
	/* Reads each network that has been created; has no further effect. */
	static void touchNetworks() {
		if (primaryNetwork != null) {
			AdNetworkBase network = primaryNetwork;
		}
		if (bannerNetwork != null) {
			BannerAdNetwork network = bannerNetwork;
		}
		if (interstitialNetwork != null) {
			InterstitialAdNetwork network = interstitialNetwork;
		}
		if (popupNetwork != null) {
			PopupAdNetwork network = popupNetwork;
		}
		if (leadBoltNetwork != null) {
			LeadBoltAdNetwork network = leadBoltNetwork;
		}
		if (videoNetwork != null) {
			VideoAdNetwork network = videoNetwork;
		}
		if (fullScreenNetwork != null) {
			FullScreenAdNetwork network = fullScreenNetwork;
		}
		if (nativeNetwork != null) {
			NativeAdNetwork network = nativeNetwork;
		}
		if (emptyNetwork != null) {
			EmptyAdNetwork network = emptyNetwork;
		}
		if (offerWallNetwork != null) {
			OfferWallNetwork network = offerWallNetwork;
		}
		if (rewardNetwork != null) {
			RewardAdNetwork network = rewardNetwork;
		}
	}
	
	/* Intentionally empty. */
	static void reset() {
	}

	@Override
	public final void resetFallbackIndex() {
		// After this, the next loadFallbackAd starts its search at index 1.
		fallbackIndex = 0;
	}
	
	/**
	 * Picks the next fallback network, if any, and shows it in the ad layout
	 * found under the given root view.
	 * @param adRoot root view holding the ad layout
	 */
	@Override
	public final void loadFallbackAd(View adRoot) {
		// Stays null unless the search picks a network; while null, nothing is configured or
		// shown.
		AdNetwork currentNetwork = null;

		// A null root returns at once and leaves fallbackIndex unchanged.
		if (adRoot != null) {
			// The counter is stored before the search, so successive calls begin one step later.
			// After a reset the first call searches 1..7 and the second 2..7, whether or not the
			// first found anything.
			int requestIndex = fallbackIndex + 1;
			fallbackIndex = requestIndex;
			
			/* Create the next network, in the specified test order */
			for (; requestIndex <= maxFallbackIndex; ++requestIndex) {
				if (testMode && requestIndex == -1) {
					// The lead bolt network is created once and reused by later picks.
					if (leadBoltNetwork == null) {
						leadBoltNetwork = new LeadBoltAdNetwork();
					}
					currentNetwork = leadBoltNetwork;
	
					break;
				}
			}
	
			if (currentNetwork != null) {
				// Makes this manager the chosen network's callback and marks it as a fallback
				// before show is called.
				currentNetwork.callback = this;
				currentNetwork.isFallback = true;
			}
	
			if (currentNetwork != null) {
				// The container is looked up by the network's own id inside adRoot; if it is not
				// found, the network is configured but not shown.
				View adsLayout = AdViewUtils.findAdView(adRoot, currentNetwork.getContainerId());
		
				if (adsLayout != null) {
					currentNetwork.show(adsLayout);
				}
			}
		}
	}
}
