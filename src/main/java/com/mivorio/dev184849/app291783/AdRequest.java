package com.mivorio.dev184849.app291783;

/** A request for an ad; the stand-in networks load none. */
final class AdRequest {
}
