/*
 * Runnable that opens the video; scheduleOpen posts it with a 1.2 s delay when open requests come
 * close together.
 */
package com.live.widget;

class DelayedOpenVideoTask
  implements Runnable
{
  final VideoView videoView;

  DelayedOpenVideoTask(VideoView videoView)
  {
    this.videoView = videoView;
  }

  @Override
  public void run()
  {
    videoView.openVideo();
  }
}
