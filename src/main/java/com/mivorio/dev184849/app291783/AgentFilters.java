package com.mivorio.dev184849.app291783;

/**
 * The owner of Records in a screen this commit does not hold; its fragment uses no member.
 */
final class AgentFilters {
}
