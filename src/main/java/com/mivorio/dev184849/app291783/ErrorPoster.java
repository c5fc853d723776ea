/*
 * Runnable that shows its message as a short Toast with the service as context; Toast needs a
 * thread with a Looper, so it has to run on one such as the main thread.
 */
package com.mivorio.dev184849.app291783;

import android.widget.Toast;

final class ErrorPoster
  implements Runnable
{
  final RssService service;
  String message;

  public ErrorPoster(RssService service, String message)
  {
    this.service = service;
    this.message = message;
  }

  @Override
  public final void run()
  {
    Toast.makeText(this.service, this.message, Toast.LENGTH_SHORT).show();
  }
}
