package com.mivorio.dev184849.app291783;

/** Stand-in for a banner network: loads no ad. */
class BannerAdNetwork extends AdNetwork {
}
