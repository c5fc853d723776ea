package com.mivorio.dev184849.app291783;

/** An interstitial queued for showing; the stand-in networks queue none. */
final class QueuedAd {
}
