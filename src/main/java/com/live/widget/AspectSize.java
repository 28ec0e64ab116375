/*
 * Shrinks a width and height to the preferred aspect ratio by cutting whichever side is too long.
 * A non-positive preferred width or height leaves the size as given.
 */
package com.live.widget;

public class AspectSize
{
  public int width = 0;
  public int height = 0;

  public AspectSize(int width, int height, int preferW, int preferH)
  {
      this.width = width;
      this.height = height;
      if ((preferW <= 0) || (preferH <= 0))
      {

      }
      else
      {
          // Cross-multiplying compares the two ratios without division. For 1920x1200 at 16:9,
          // 1200*16 = 19200 > 1920*9 = 17280, so height becomes 1920*9/16 = 1080.
          if (this.height * preferW > this.width * preferH)
          {
              this.height = (this.width * preferH / preferW);
          }
          else if (this.height * preferW < this.width * preferH)
              this.width = (this.height * preferW / preferH);
      }
  }
}
