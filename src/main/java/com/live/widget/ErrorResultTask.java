/*
 * Delivers a failure message from GoLiveLoader to its callback's onText when the posted task runs;
 * with no callback set, nothing happens.
 */
package com.live.widget;

class ErrorResultTask
  implements Runnable
{
    final GoLiveLoader loader;
    final String message;
  ErrorResultTask(GoLiveLoader loader, String message)
  {
      this.loader = loader;
      this.message = message;
  }

  @Override
  public void run()
  {
    if (loader.callback != null)
      loader.callback.onText(message);
  }
}
