/*
 * Chooses which ad network serves the next ad by drawing a random number from 0 to 99 and
 * comparing it with cumulative percentage cut-offs, and walks numbered fallback slots when a shown
 * ad needs replacing. All state is static, so every instance shares the networks, percentages,
 * cut-offs and fallback position. getNextNetwork picks a primary network and resets the fallback
 * position to 0, and each later loadFallbackAd call advances it by one. The onActivity methods
 * forward lifecycle events to whichever networks have been built. Because leadBoltEnabled is a
 * constant false, only AdMob can be chosen, and only outside test mode.
 */
package com.mivorio.dev184849.app291783;

import android.app.Activity;
import android.view.View;

import java.util.Random;

/**
 * Picks an ad network by percentage and walks the fallback networks.
 */

public final class AdManager2 implements AdCallback{
	
	/**
	 * Networks are built lazily, so each lifecycle method null-checks every one and skips those
	 * not yet created.
	 */
	private static AdNetworkBase adMobNetwork;
	private static BannerAdNetwork bannerNetwork;
	private static InterstitialAdNetwork interstitialNetwork;

	private static PopupAdNetwork popupNetwork;
	private static LeadBoltAdNetwork leadBoltNetwork;
	private static VideoAdNetwork videoNetwork;
	private static FullScreenAdNetwork fullScreenNetwork;
	private static NativeAdNetwork nativeNetwork;
	private static EmptyAdNetwork emptyNetwork;
	private static OfferWallNetwork offerWallNetwork;
	private static RewardAdNetwork rewardNetwork;

    // index of the fallback network currently in use
	private static int fallbackIndex = 0;

	/**
	 * When true, AdMob is left out of the network count, the percentage split, selection and the
	 * fallback slots.
	 */
	private static boolean testMode = false;

	/**
	 * Constant false, so every LeadBolt branch below is skipped and LeadBolt is never counted.
	 */
	private static final boolean leadBoltEnabled = false;
	private static final boolean enabled = true;

	/**
	 * -1 means not yet assigned; getNextNetwork overwrites these whenever the enabled networks'
	 * percentages do not sum to 100.
	 */
	private static int adMobPercentage = -1;
	private static int millennialMediaPercentage = -1;
	private static int mobPartnerPercentage = -1;
	private static int adZerkPercentage = -1;
	private static int staticAdPercentage = -1;
	private static int leadBoltPercentage = -1;
	private static int adIQuityPercentage = -1;
	private static int amazonPercentage = -1;
	private static int samsungAdHubPercentage = -1;
	private static int appLovinPercentage = -1;
	private static int startAppPercentage = -1;
	
	/**
	 * Cumulative upper bounds up to 100: a random value below a network's cut-off, and not below
	 * an earlier network's, selects that network.
	 */
	private static int adMobCutOff = -1;
	private static int millennialMediaCutOff = -1;
	private static int mobPartnerCutOff = -1;
	private static int adZerkCutOff = -1;
	private static int leadBoltCutOff = -1;
	private static int adIQuityCutOff = -1;
	private static int amazonCutOff = -1;
	private static int samsungAdHubCutOff = -1;
	private static int appLovinCutOff = -1;
	private static int startAppCutOff = -1;
	private static int staticAdCutOff = -1;
	private static boolean percentagesInitialized = false;

	static void onActivityStart(Activity activity){

		if(adMobNetwork!=null){adMobNetwork.onStart(activity);}
		if(bannerNetwork!=null){bannerNetwork.onStart(activity);}
		if(interstitialNetwork!=null){interstitialNetwork.onStart(activity);}

		if(popupNetwork!=null){popupNetwork.onStart(activity);}
		if(leadBoltNetwork!=null){leadBoltNetwork.onStart(activity);}
		if(videoNetwork!=null){videoNetwork.onStart(activity);}
		if(fullScreenNetwork!=null){fullScreenNetwork.onStart(activity);}
		if(nativeNetwork!=null){nativeNetwork.onStart(activity);}
		if(emptyNetwork!=null){emptyNetwork.onStart(activity);}
		if(offerWallNetwork!=null){offerWallNetwork.onStart(activity);}
		if(rewardNetwork!=null){rewardNetwork.onStart(activity);}
	}

	/**
	 * Changing the mode changes which networks are counted, so the cut-offs are cleared for
	 * getNextNetwork to rebuild; setting the same mode again leaves them as they are.
	 */
	static void setTestMode(boolean isTest){
		// check if mode changes
		if (isTest != testMode){
			// force the cut-offs to be recomputed
			percentagesInitialized = false;
			adMobCutOff = -1;
			millennialMediaCutOff = -1;
			mobPartnerCutOff = -1;
			adZerkCutOff = -1;
			leadBoltCutOff = -1;
			adIQuityCutOff = -1;
			amazonCutOff = -1;
			samsungAdHubCutOff = -1;
			appLovinCutOff = -1;
			startAppCutOff = -1;
			staticAdCutOff = -1;
		}
        AdManager2.testMode = isTest;
	}

	static void onActivityResume(Activity activity){
		if(adMobNetwork!=null){adMobNetwork.onResume(activity);}
		if(bannerNetwork!=null){bannerNetwork.onResume(activity);}
		if(interstitialNetwork!=null){interstitialNetwork.onResume(activity);}

		if(popupNetwork!=null){popupNetwork.onResume(activity);}
		if(leadBoltNetwork!=null){leadBoltNetwork.onResume(activity);}
		if(videoNetwork!=null){videoNetwork.onResume(activity);}
		if(fullScreenNetwork!=null){fullScreenNetwork.onResume(activity);}
		if(nativeNetwork!=null){nativeNetwork.onResume(activity);}
		if(emptyNetwork!=null){emptyNetwork.onResume(activity);}
		if(offerWallNetwork!=null){offerWallNetwork.onResume(activity);}
		if(rewardNetwork!=null){rewardNetwork.onResume(activity);}
	}
    static void releaseNetworks(){
        if(adMobNetwork!=null){AdNetworkBase temp=adMobNetwork;}
        if(bannerNetwork!=null){BannerAdNetwork temp=bannerNetwork;}
        if(interstitialNetwork!=null){InterstitialAdNetwork temp=interstitialNetwork;}
       
        if(popupNetwork!=null){PopupAdNetwork temp=popupNetwork;}
        if(leadBoltNetwork!=null){LeadBoltAdNetwork temp=leadBoltNetwork;}
        if(videoNetwork!=null){VideoAdNetwork temp=videoNetwork;}
        if(fullScreenNetwork!=null){FullScreenAdNetwork temp=fullScreenNetwork;}
        if(nativeNetwork!=null){NativeAdNetwork temp=nativeNetwork;}
        if(emptyNetwork!=null){EmptyAdNetwork temp=emptyNetwork;}
        if(offerWallNetwork!=null){OfferWallNetwork temp=offerWallNetwork;}
        if(rewardNetwork!=null){RewardAdNetwork temp=rewardNetwork;}
    }
	static void onActivityStop(Activity activity){
		if(adMobNetwork!=null){adMobNetwork.onStop(activity);}
		if(bannerNetwork!=null){bannerNetwork.onStop(activity);}
		if(interstitialNetwork!=null){interstitialNetwork.onStop(activity);}
		if(popupNetwork!=null){popupNetwork.onStop(activity);}
		if(leadBoltNetwork!=null){leadBoltNetwork.onStop(activity);}
		if(videoNetwork!=null){videoNetwork.onStop(activity);}
		if(fullScreenNetwork!=null){fullScreenNetwork.onStop(activity);}
		if(nativeNetwork!=null){nativeNetwork.onStop(activity);}
		if(emptyNetwork!=null){emptyNetwork.onStop(activity);}
		if(offerWallNetwork!=null){offerWallNetwork.onStop(activity);}
		if(rewardNetwork!=null){rewardNetwork.onStop(activity);}
	}

    static void clear(){
    }

    /**
     * Counts one for AdMob outside test mode plus one if LeadBolt is enabled, so with the
     * constants here the result is 1 normally and 0 in test mode.
     */
    private static int countNetworks(){

        int count=0;

        if(!testMode){
            count++;
        }

        if(leadBoltEnabled){
            count++;
        }

        return count;

    }

    /**
     * Builds the AdMob network on first use and returns that same static instance on every later
     * call.
     */
    private static AdNetwork getAdMobNetwork(){
        if(adMobNetwork==null){adMobNetwork = new AdNetworkBase();};
        return adMobNetwork;
    }

    private static AdNetwork getLeadBoltNetwork(){
        if(leadBoltNetwork==null){leadBoltNetwork = new LeadBoltAdNetwork();};
        return leadBoltNetwork;
    }

    /**
     * Evaluated once at class initialization, while testMode still holds its initial false, so
     * countNetworks returns 1 and Math.max(1, 7) makes the fallback loop scan up to slot 7.
     */
    private static final int maxFallbackIndex = (Math.max(countNetworks(), 7));

    @Override
	public final void resetFallbackIndex() {
		fallbackIndex = 0;
	}
	@Override
    public final void loadFallbackAd(View container){
        if (container == null) return;
        
        AdNetwork fallbackNetwork = null;
        // fallbackIndex should always point at the current fallback
        fallbackIndex++;
        for(int index = fallbackIndex; index <= maxFallbackIndex; index++){
            if(!testMode){
	            if(index==1){
	                fallbackNetwork = getAdMobNetwork();
	                break;
	            }
            }
            if (leadBoltEnabled) {
                if (index == 4) {
                    fallbackNetwork = getLeadBoltNetwork();
                    break;
                }
            }
        }
        if(fallbackNetwork!=null){
	        // The network reports back to this manager, and its own testMode is set to false
	        // whatever the manager's mode is.
	        fallbackNetwork.callback = this;
	        fallbackNetwork.testMode = false;
        }

        if (fallbackNetwork != null){
            // The ad is shown only if the container holds a view with the network's container id.
            View v = AdViewUtils.findAdView(container, fallbackNetwork.getContainerId());
            if (v != null) {
                fallbackNetwork.show(v);
            }
        }
    }

	/**
	 * Returns null when nothing is picked, as in test mode where no network is counted and both
	 * cut-off checks fail.
	 */
	public final AdNetwork getNextNetwork(){

		AdNetwork currentNetwork = null;
		
        if(enabled){
            // random value that picks the network
            int nRandomValue = (new Random()).nextInt(100);

            int tempPercentageTotal = 0;

            int countCurrentNetworks = countNetworks();

            // distribute 100 percent between the enabled networks
            if (!testMode) {
                tempPercentageTotal += adMobPercentage;
            }
            if (leadBoltEnabled) {
                tempPercentageTotal += leadBoltPercentage;
            }
            // Splits 100 evenly among enabled networks whenever the stored percentages do not
            // already sum to 100, as on the first call when they are -1. The remainder goes to
            // AdMob when it is counted and is then zeroed so LeadBolt does not receive it too.
            // Example: one network gives 100 / 1 = 100, so AdMob gets 100.
            if (tempPercentageTotal != 100 && countCurrentNetworks > 0) {
                int divided = 100 / countCurrentNetworks;
                int remainder = 100 % countCurrentNetworks;
                // a single network gets the full 100
                if (countCurrentNetworks == 1) {
                    divided = 100;
                }
                if (!testMode) {
                    adMobPercentage = divided + remainder;
                    remainder = 0;
                }
                if (leadBoltEnabled) {
                    leadBoltPercentage = divided + remainder;
                }
            }

            // Each cut-off adds its network's percentage to the running total in the same order
            // used for selection; with AdMob at 100 its cut-off is 100, which every draw from 0 to
            // 99 falls below.
            if (!percentagesInitialized) {
                int tempCombinedPercent = 0;
                if (!testMode) {
	                adMobCutOff = adMobPercentage + tempCombinedPercent;
	                tempCombinedPercent = adMobCutOff;
                }
                if (leadBoltEnabled) {
                    leadBoltCutOff = leadBoltPercentage + tempCombinedPercent;
                    tempCombinedPercent = leadBoltCutOff;
                }
            }

            if (!testMode && nRandomValue < adMobCutOff) {
                currentNetwork = getAdMobNetwork();
            } else if (leadBoltEnabled && nRandomValue < leadBoltCutOff) {
            	currentNetwork = getLeadBoltNetwork();
            } 

            // a network was chosen: restart the fallback chain
            if (currentNetwork != null) {
            	currentNetwork.callback = this;
                currentNetwork.testMode = false;
                // A fresh primary pick restarts the fallback walk, so the next loadFallbackAd
                // lands on slot 1.
                fallbackIndex = 0;
            }
        }

		return currentNetwork;
	}

}
