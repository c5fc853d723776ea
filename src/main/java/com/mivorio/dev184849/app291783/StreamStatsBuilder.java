package com.mivorio.dev184849.app291783;

public final class StreamStatsBuilder
{
  int currentListeners;
  int status;
  int peakListeners;
  int maxListeners;
  int uniqueListeners;
  int bitrate;
  String songTitle = "";

  public final StreamStats build()
  {
    return new StreamStats(this);
  }

  public final StreamStatsBuilder withSongTitle(String songTitle)
  {
    // Null is stored as an empty string, so songTitle is never null after this call.
    this.songTitle = songTitle == null ? "" : songTitle;
    return this;
  }
}
