// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: only what ImageManager calls.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	MEMORY_CACHE, DISK_CACHE, URI
}
