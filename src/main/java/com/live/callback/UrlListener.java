/*
 * Single-method callback that receives a selected URL as a string.
 */
package com.live.callback;

public interface UrlListener {
    void onUrlSelected(String url);
}
