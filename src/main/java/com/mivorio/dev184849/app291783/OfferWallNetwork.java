package com.mivorio.dev184849.app291783;

/** Stand-in for an offer wall network: loads no ad. */
class OfferWallNetwork extends AdNetwork {
}
