package com.mivorio.dev184849.app291783;

/** Stand-in for a rewarded ad network: loads no ad. */
class RewardAdNetwork extends AdNetwork {
}
