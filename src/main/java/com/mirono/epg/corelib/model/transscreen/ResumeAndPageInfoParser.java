/*
 * Builds a paged list of resume films from XML where most of the data is held in attributes. A
 * PlayRecords element gives the page index, page size and total count. Each VideoAbstract starts a
 * ResumeFilm, which is filled from its own attributes, from those of its Content and PlayInfo
 * children, and from Name and Feature text. The end of Record appends the film, and the end of
 * PlayRecords attaches the list. The isContent flag tells a Name inside Content apart from the
 * video's own Name. getFilmAndPageInfo derives the page count from count and pageSize and is meant
 * to run after parse.
 */
package com.mirono.epg.corelib.model.transscreen;

import com.mirono.tvutils.BaseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ResumeAndPageInfoParser extends BaseParser {

	private ResumeFilm film = null;
	private List filmList = null;
	private ResumeAndPageInfo filmAndPageInfo = null;
	private int count = 0;
	private int pageSize = 0;

	/**
	 * True between a Content start tag and its end tag, so Name text there is treated as an
	 * episode name rather than the title.
	 */
	private boolean isContent = false;

	public ResumeAndPageInfo getFilmAndPageInfo() {
		// Ceiling division: count 25 with pageSize 10 gives 25 % 10 = 5, so 25 / 10 + 1 = 3 pages,
		// while count 20 gives exactly 2. When either value is zero or negative, the page count is
		// left as it was.
		if (filmAndPageInfo != null && count > 0 && pageSize > 0) {
			int pageCount = count % pageSize == 0 ? count / pageSize : count
					/ pageSize + 1;
			filmAndPageInfo.setPageCount(pageCount);
		}
		return filmAndPageInfo;
	}

	@Override
	public void parse(XmlPullParser xpp) throws IOException,
			XmlPullParserException {
		int event = xpp.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				filmAndPageInfo = new ResumeAndPageInfo();
				filmList = new ArrayList();
				break;
			case XmlPullParser.START_TAG:
				if ("PlayRecords".equals(xpp.getName())) {
					// Attributes are matched by name, so their order in the tag does not matter,
					// and unknown ones are ignored.
					for (int i = 0; i < xpp.getAttributeCount(); i++) {
						if ("pageIndex".equals(xpp.getAttributeName(i))) {
							filmAndPageInfo.setPageIndex(Integer.parseInt(xpp
									.getAttributeValue(i)));
						} else if ("pageSize".equals(xpp.getAttributeName(i))) {
							pageSize = Integer.parseInt(xpp.getAttributeValue(i));
						} else if ("count".equals(xpp.getAttributeName(i))) {
							count = Integer.parseInt(xpp.getAttributeValue(i));
						}
					}
				} else if ("VideoAbstract".equals(xpp.getName())) {
					// A new film is created for each VideoAbstract; the Content, PlayInfo and Name
					// handlers below write into this object, so those tags are expected after it.
					film = new ResumeFilm();
					for (int i = 0; i < xpp.getAttributeCount(); i++) {
						if ("videoId".equals(xpp.getAttributeName(i))) {
							film.setMid(xpp.getAttributeValue(i));
						} else if ("videoType".equals(xpp.getAttributeName(i))) {
							film.setMType(xpp.getAttributeValue(i));
						} else if ("episodCount".equals(xpp.getAttributeName(i))) {
							film.setContentCount(xpp.getAttributeValue(i));
						} else if ("posterUrl".equals(xpp.getAttributeName(i))) {
							film.setImgUrl(xpp.getAttributeValue(i));
						} else if ("bigPosterUrl".equals(xpp.getAttributeName(i))) {
							film.setImgUrlB(xpp.getAttributeValue(i));
						}
					}
				} else if ("Content".equals(xpp.getName())) {
					isContent = true;
					for (int i = 0; i < xpp.getAttributeCount(); i++) {
						if ("contentFileId".equals(xpp.getAttributeName(i))) {
							film.setFid(xpp.getAttributeValue(i));
						} else if ("contentIndex".equals(xpp
								.getAttributeName(i))) {
							film.setSid(xpp.getAttributeValue(i));
						}
					}
				} else if ("PlayInfo".equals(xpp.getName())) {
					for (int i = 0; i < xpp.getAttributeCount(); i++) {
						if ("playProgress".equals(xpp.getAttributeName(i))) {
							film.setPlayTime(xpp.getAttributeValue(i));
						}
					}
				} else if (film != null) {
					if ("Name".equals(xpp.getName()) && !isContent) {
						film.setFilmName(xpp.nextText());
					}
					// The isContent test keeps the two Name branches exclusive, so the text is
					// read once. For a Name inside Content, the episode name is appended to the
					// title with two spaces unless episodCount is exactly "1"; for example, the
					// title "Show" and the episode "Ep 3" become "Show  Ep 3".
					if ("Name".equals(xpp.getName()) && isContent && !"1".equals(film.getContentCount())) {
							film.setFilmName(film.getFilmName() + "  " + xpp.nextText());
					}
					if ("Feature".equals(xpp.getName())) {
						film.setWatchFocus(xpp.nextText());
					}
				}

				break;
			case XmlPullParser.END_TAG:
				// Films are appended at the end of Record, not of VideoAbstract, so Content and
				// PlayInfo data parsed after VideoAbstract closes still land on the same film.
				if ("Record".equals(xpp.getName())) {
					if (film != null) {
						filmList.add(film);
						film = null;
					}
				} else if ("PlayRecords".equals(xpp.getName())) {
					if (filmList != null) {
						filmAndPageInfo.setFilmList(filmList);
						filmList = null;
					}
				} else if ("Content".equals(xpp.getName())) {
					// Leaving Content restores title handling for any later Name.
					isContent = false;
				}
				break;
			}
			event = xpp.next();
		}
	}
}
