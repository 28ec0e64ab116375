package com.mirono.epg.corelib.model.movie;

import com.mirono.epg.corelib.model.base.BaseItem;

/**
 * A film's content reply (ContentInfoParser): its status and the content to play.
 */
public class ContentInfo extends BaseItem {

	private Content content;

	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}
}
