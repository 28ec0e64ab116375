/*
 * Callback that VideoSizeListener invokes after the player's reported video size is copied into
 * VideoView.
 */
package com.live.widget;

public abstract interface SizeChangeListener
{
  public abstract void onSizeChanged();
}
