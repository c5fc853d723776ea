package com.mivorio.dev184849.app291783;

/** Stand-in for a full-screen ad network: loads no ad. */
class FullScreenAdNetwork extends AdNetwork {
}
