/*
 * Focus listener bound to one cell of the scroll layout's grid, with its row, column and bounds
 * fixed at creation. When the cell gains focus, it writes to the layout whether it is in row 0,
 * column 0, the last column and the last row, and which line is selected. Losing focus changes
 * nothing.
 */
package com.live.widget;

import android.view.View;

class ScrollFocusListener
  implements View.OnFocusChangeListener
{
    final MironoTVScrollLayout scrollLayout;
    final int column;
    final int lastColumn;
    final int row;
    final int lastRow;
    final int selectedLine;
  ScrollFocusListener(MironoTVScrollLayout scrollLayout, int column, int lastColumn, int row, int lastRow, int selectedLine)
  {
      this.scrollLayout = scrollLayout;
      this.column = column;
      this.lastColumn = lastColumn;
      this.row = row;
      this.lastRow = lastRow;
      this.selectedLine = selectedLine;
  }

  @Override
  public void onFocusChange(View view, boolean hasFocus)
  {
      if (hasFocus)
      {
          scrollLayout.upEnabled = (row == 0);
          scrollLayout.rightEnabled = (column == this.lastColumn);
          scrollLayout.firstRowFocus = (column == 0);
          scrollLayout.downEnabled = (row == this.lastRow);
          scrollLayout.selectedIndex = selectedLine;

          // A row-0 cell scrolls the layout up by 100 pixels while the layout is scrolled down;
          // for example, scrollY 250 becomes 150 once the animation ends.
          if ((scrollLayout.upEnabled) && (scrollLayout.getScrollY() != 0))
          {
              scrollLayout.smoothScrollBy(0, -100);
          }
      }
  }
}
