package com.mivorio.dev184849.app291783;

public final class OptionsBuilder
{
  int count;
  int depth;
  int flags;
  int limit;
  int offset;
  int priority;
  String feedUrl = "";

  public final StreamStats build()
  {
    return new StreamStats(this, (byte) 0);
  }

  public final OptionsBuilder withFeedUrl(String feedUrl)
  {
    // Null is stored as an empty string, so feedUrl is never null after this call.
    this.feedUrl = feedUrl == null ? "" : feedUrl;
    return this;
  }
}
