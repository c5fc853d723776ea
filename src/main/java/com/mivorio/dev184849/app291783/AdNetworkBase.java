package com.mivorio.dev184849.app291783;

/** Stand-in for the AdMob banner network: loads no ad. */
class AdNetworkBase extends AdNetwork {
}
