package com.mivorio.dev184849.app291783;

/** An interstitial still loading; the stand-in networks load none. */
final class PendingAd {
}
