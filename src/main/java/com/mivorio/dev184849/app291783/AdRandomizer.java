/*
 * Returns the interstitial ad to show next, picked by a random draw against a percentage cut-off
 * in which AdMob is the only network. AdMob's percentage is forced to 100, so its cut-off is 100
 * and every draw from 0 to 99 returns the same AdMob banner, built on first use.
 */
package com.mivorio.dev184849.app291783;

import java.util.Random;

public final class AdRandomizer {
	private static QueuedAd queuedAd;
	private static PendingAd pendingAd;
	private static AdMobBanner adMobBannerAd;
	
	private static int tapgagePercentage = -1;
	private static int mobPartnerPercentage = -1;
	private static int appBrainPercentage = -1;
	private static int adMobPercentage = -1;
	private static int amazonPercentage = -1;
	private static int samsungAdHubPercentage = -1;
	private static int appLovinPercentage = -1;
	private static int startAppPercentage = -1;
	private static int millennialMediaPercentage = -1;
	private static int mobileCorePercentage = -1;
	
	private static int tapgageCutOff = -1;
	private static int mobPartnerCutOff = -1;
	private static int appBrainCutOff = -1;
	private static int adMobCutOff = -1;
	private static int amazonCutOff = -1;
	private static int samsungAdHubCutOff = -1;
	private static int appLovinCutOff = -1;
	private static int startAppCutOff = -1;
	private static int millennialMediaCutOff = -1;
	private static int mobileCoreCutOff = -1;
	
	private static boolean percentagesInitialized = false;
	
	public static InterstitialAdController getRandomAd(){
		InterstitialAdController newAd = null;
		
		int nRandomValue = (new Random()).nextInt(100);

		// AdMob is the only network and gets the full 100
		if (adMobPercentage != 100) {
			adMobPercentage = 100;
		}
		

		if (!percentagesInitialized) {
			int tempCombinedPercent = 0;
			adMobCutOff = adMobPercentage + tempCombinedPercent;
			tempCombinedPercent = adMobCutOff;
		}

		// Always true here, since nextInt(100) never reaches the cut-off of 100.
		if (nRandomValue < adMobCutOff) {
			if (adMobBannerAd == null) {
				// Built on the first pick and reused by every later call.
				adMobBannerAd = new AdMobBanner("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			}
			
			newAd = adMobBannerAd; 
		}
		
		// The returned ad's enabled flag is set on every call, not only when the banner is first
		// built.
		if (newAd != null) newAd.enabled = true;
		
		return newAd;
	}

	static void update() {
	}

	static void clearQueuedAd(){
		if(queuedAd!=null){
			QueuedAd temp=queuedAd;
		}
	}

	static void clearPendingAd(){
		if(pendingAd!=null){
			PendingAd temp=pendingAd;
		}
	}

    static void clearAds(){
    }

    static void reset(){
    }

	static void clearAll(){
		if(queuedAd!=null){
			QueuedAd temp=queuedAd;
		}
		if(pendingAd!=null){
			PendingAd temp=pendingAd;
		}
	}



}
