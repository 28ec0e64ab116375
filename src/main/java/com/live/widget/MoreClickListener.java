package com.live.widget;

import android.view.View;

import com.privinor.livetv.R;

class MoreClickListener
  implements View.OnClickListener
{
    final MironoTVScrollLayout scrollLayout;
    MoreClickListener(MironoTVScrollLayout scrollLayout)
    {
        this.scrollLayout = scrollLayout;
    }

    @Override
    public void onClick(View view)
    {
      // The first click shows the loading message, sets pendingLoad and loads again; while it
      // stays true, further clicks only show the wait message.
      if (!scrollLayout.pendingLoad)
      {
          ToastHelper.makeText(this.scrollLayout.context, this.scrollLayout.context.getString(R.string.moretv_load_movie_data));

          this.scrollLayout.pendingLoad = true;
          new Thread(this.scrollLayout.loader).start();
      }
      else
      {
          ToastHelper.makeText(this.scrollLayout.context, this.scrollLayout.context.getString(R.string.moretv_load_movie_data_wait));
      }
    }
}
