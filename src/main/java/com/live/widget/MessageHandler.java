/*
 * Handler bound by its no-argument super constructor to the looper of the thread that creates it.
 * It holds the owning ChannelListPopup and leaves messages to Handler's default handling.
 */
package com.live.widget;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler
{
    final ChannelListPopup owner;

    MessageHandler(ChannelListPopup owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg)
    {
        int what = msg.what;

        super.handleMessage(msg);
    }
}
