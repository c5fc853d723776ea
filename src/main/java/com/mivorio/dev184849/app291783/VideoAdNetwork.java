package com.mivorio.dev184849.app291783;

/** Stand-in for a video ad network: loads no ad. */
class VideoAdNetwork extends AdNetwork {
}
