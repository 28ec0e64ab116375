/*
 * Declares a package-private class with no members or behavior.
 */
package com.live.service;

class EmptyPlaceholder {
}
