/*
 * Callback contract reporting the outcomes of channel-list operations: favorite toggles,
 * play-state changes, source and EPG listings, and data-presence checks.
 */
package com.live.callback;

import java.util.ArrayList;

public interface ChannelListListener {
    void onFavoriteToggled(boolean success);
    void onPlayStateChanged(boolean success);
    void onSourcesListed(boolean success, ArrayList sources);
    void onEpgListed(boolean success, ArrayList epgs);
    void onEpgChecked(boolean hasData);
    void onSourcesChecked(boolean hasData);
}
