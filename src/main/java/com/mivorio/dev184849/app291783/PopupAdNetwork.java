package com.mivorio.dev184849.app291783;

/** Stand-in for a popup ad network: loads no ad. */
class PopupAdNetwork extends AdNetwork {
}
