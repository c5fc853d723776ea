package com.mivorio.dev184849.app291783;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

final class SkippingInputStream extends FilterInputStream
{
  public SkippingInputStream(InputStream stream)
  {
    super(stream);
  }

  // Reads a byte when the wrapped stream skips nothing, so the skip can progress.
  @Override
  public final long skip(long byteCount)
    throws IOException
  {
    long skipped = 0L;
    while (skipped < byteCount)
    {
      // Asking only for the remainder keeps the total at or below byteCount, and a count of zero
      // or less returns 0.
      long step = this.in.skip(byteCount - skipped);
      if (step == 0L)
      {
        // At end of stream the count so far is returned, which can be less than asked.
        if (read() < 0)
          return skipped;
        step = 1L;
      }
      skipped = step + skipped;
    }
    return skipped;
  }
}
