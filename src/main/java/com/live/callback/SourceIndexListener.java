/*
 * Single-method callback that receives a chosen integer index.
 */
package com.live.callback;

public interface SourceIndexListener {
    void onIndexSelected(int index);
}
