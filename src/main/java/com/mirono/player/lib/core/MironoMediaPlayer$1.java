/*
 * Declares an empty, package-private class with no members.
 */
package com.mirono.player.lib.core;

class MironoMediaPlayer$1 {
}
