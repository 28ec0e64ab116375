/*
 * Caches one channel row's views and remembers the favourite icon's last visibility.
 */
package com.live.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ChannelViewHolder {
    TextView numText;
    TextView nameText;
    ImageView hqIcon;
    ImageView favIcon;

    public void setFavVisible(boolean visable) {
        int visible = visable ? View.VISIBLE : View.INVISIBLE;

        // The last visibility applied is kept in the icon's tag, so a repeated value returns
        // early; the first call, with no tag yet, always applies.
        Integer imgTag = (Integer) favIcon.getTag();
        if (favIcon.getTag() != null && imgTag.intValue() == visible) {
            return;
        }

        favIcon.setVisibility(visible);
        favIcon.setTag(visible);
    }
}
