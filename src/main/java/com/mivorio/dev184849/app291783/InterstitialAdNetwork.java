package com.mivorio.dev184849.app291783;

/** Stand-in for an interstitial network: loads no ad. */
class InterstitialAdNetwork extends AdNetwork {
}
