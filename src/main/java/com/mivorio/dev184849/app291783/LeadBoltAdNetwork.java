package com.mivorio.dev184849.app291783;

/** Stand-in for the LeadBolt network: loads no ad. */
class LeadBoltAdNetwork extends AdNetwork {
}
