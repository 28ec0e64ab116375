/*
 * Runnable that opens the video at once; scheduleOpen posts it when no open was requested within
 * the previous 1.2 s.
 */
package com.live.widget;

class OpenVideoTask
  implements Runnable
{
  final VideoView videoView;

  OpenVideoTask(VideoView videoView)
  {
    this.videoView = videoView;
  }

  @Override
  public void run()
  {
    videoView.openVideo();
  }
}
