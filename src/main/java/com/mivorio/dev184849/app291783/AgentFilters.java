package com.mivorio.dev184849.app291783;

/**
 * The owner of Records in a screen of the larger program that this app does not hold; its fragment
 * uses no member.
 */
final class AgentFilters {
}
