/*
 * Builds and manages the views of one picture ad inside a RelativeLayout supplied by the caller:
 * an optional main image, an optional inner element (text, image or both) and a countdown label.
 * showMediaAd checks the ad, fills the outer and inner LinearLayouts through addOutView and
 * addInnerView, then addViewToContainer arranges them by the inner element's mediapos. The same
 * child views are reused for every ad, so hideAll or hideMediaView must empty the layouts before
 * the next showMediaAd, which refuses to run while either layout has children. The countdown runs
 * either on wall-clock seconds or on video play position through PlanHandler.
 */
package com.mirono.adsdk.core.v140.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirono.adsdk.core.model.InnerMedia;
import com.mirono.adsdk.core.model.MediaInfo;
import com.mirono.adsdk.core.util.Lg;
import com.mirono.adsdk.core.v140.MironoAdController;
import com.mirono.adsdk.core.v140.util.ImageLoader;

public class MediaWithInnerAdHolder {

	private Context mContext = null;
	private RelativeLayout mContainer = null;

	/**
	 * mOutLayout holds the main image and, for mediapos 10 to 13, also wraps mInnerLayout;
	 * mInnerLayout holds the inner text, the inner image or both.
	 */
	private LinearLayout mOutLayout = null;
	private LinearLayout mInnerLayout = null;
	
	TextView mTimerText = null;
	/**
	 * The pending wall-clock countdown step is kept so that a new startDownCount can remove the
	 * previous one from the label's queue.
	 */
	private Runnable mDownCountRunnable = null;
	
	private ImageView mMainView = null;
	TextView mInnerText = null;
	private ImageView mInnerImage = null;
	
	/**
	 * HTML template passed through Html.fromHtml, so the %d seconds value shows in red.
	 */
	private static final String TIMER_TEXT_FORMAT = "广告剩余 <font color='red'>%d</font> 秒";

	/**
	 * The main image's size is decided from the container's layout params as they are when this
	 * constructor runs.
	 */
	public MediaWithInnerAdHolder(Context context, RelativeLayout container) {
		super();
		mContext = context;
		mContainer = container;

		initViews();
	}

	private void initViews() {
		
		mOutLayout = new LinearLayout(mContext);
		mOutLayout.setGravity(Gravity.CENTER);
		mInnerLayout = new LinearLayout(mContext);
		mInnerLayout.setGravity(Gravity.CENTER);

		mMainView = new ImageView(mContext);
		ViewGroup.LayoutParams parentParams = mContainer.getLayoutParams();
		RelativeLayout.LayoutParams params = null;
		// A container sized wrap_content in both directions gets a wrap_content main image; any
		// other params, or none, make the image fill the container.
		if (parentParams != null && parentParams.width == LayoutParams.WRAP_CONTENT && parentParams.height == LayoutParams.WRAP_CONTENT) {
			params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}else{
			params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		mMainView.setLayoutParams(params);
		// FIT_XY stretches the image to the view's bounds and ignores its aspect ratio.
		mMainView.setScaleType(ScaleType.FIT_XY);

		mInnerText = new TextView(mContext);
		mInnerText.setTextSize(35);
		mInnerText.setBackgroundColor(0x00000000);
		mInnerText.setTextColor(Color.WHITE);
		ViewGroup.LayoutParams params1 = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mInnerText.setLayoutParams(params1);
		
		mInnerImage = new ImageView(mContext);
		ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mInnerImage.setLayoutParams(params2);
		mInnerImage.setScaleType(ScaleType.FIT_XY);
		
		mTimerText = new TextView(mContext);
		// The timer sits at the container's top-right and stays invisible until showTimerText.
		RelativeLayout.LayoutParams txtParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txtParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		txtParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		mTimerText.setBackgroundColor(0x00000000);
		mTimerText.setTextColor(Color.WHITE);
		mTimerText.setTextSize(25);
		mTimerText.setLayoutParams(txtParams);
		mTimerText.setText("");
		mTimerText.setVisibility(View.INVISIBLE);
		
	}

	/**
	 * Returns true while either layout holds a child, which is how showMediaAd detects an ad still
	 * on screen; it does not check whether the layouts are attached to the container.
	 */
	public boolean isMediaVisiable() {
		if (mOutLayout.getChildCount() > 0 || mInnerLayout.getChildCount() > 0) {
			return true;
		} else {
			return false;
		}
	}

	public View getContainerView() {
		return mContainer;
	}
	
	/**
	 * Detaches everything from the container, including the timer label, and empties both layouts
	 * so the next showMediaAd can run.
	 */
	public void hideAll(){
		mContainer.removeAllViews();
		mOutLayout.removeAllViews();
		mInnerLayout.removeAllViews();
	}

	/**
	 * Unlike hideAll, this leaves the timer label and any other container children in place.
	 */
	public void hideMediaView() {
		mOutLayout.removeAllViews();
		mInnerLayout.removeAllViews();
		mContainer.removeView(mOutLayout);
		mContainer.removeView(mInnerLayout);
	}
	
	/**
	 * The timer label must not already be in the container, since addView throws for a view that
	 * has a parent, so hideAll is needed between uses. isFromVideo picks a countdown on play
	 * position instead of one on wall-clock time.
	 */
	public void showTimerText(final int second,final Runnable cancelAction,boolean isFromVideo){
		mContainer.addView(mTimerText);
		mTimerText.setVisibility(View.VISIBLE);
		
		if (isFromVideo) {
			startDownCount_onPlayer(second, cancelAction);
		}else {
			startDownCount(second, cancelAction);
		}

	}
	
	private void startDownCount(final int duration,final Runnable cancelAction){
		// Example with duration 5: the label shows 5 now, then 4, 3, 2 and 1 at one-second steps;
		// on the fifth tick count reaches 0, the label clears and cancelAction runs once.
		mTimerText.setText(Html.fromHtml(String.format(TIMER_TEXT_FORMAT, duration)));
		// Drops the previous wall-clock countdown so that two never tick on the same label.
		mTimerText.removeCallbacks(mDownCountRunnable);
		mDownCountRunnable = new Runnable() {
			private int count = duration;
			@Override
			public void run() {
				count--;
				if (count <= 0) {
					mTimerText.setText("");
					if (cancelAction != null) {
						cancelAction.run();
					}
				}else {
					mTimerText.setText(Html.fromHtml(String.format(TIMER_TEXT_FORMAT, count)));
					mTimerText.postDelayed(this, 1000);
				}
			}
		};
		mTimerText.postDelayed(mDownCountRunnable, 1000);
	}
	
	private void startDownCount_onPlayer(final int duration,final Runnable cancelAction){
		// Remaining seconds come from the play position, not from counted ticks, so a stalled
		// position stops the countdown. Example: duration 15 and a position of 4200 ms give 15 - 4
		// = 11. Each step waits for 900 ms of play position and then schedules the next.
		mTimerText.setText(Html.fromHtml(String.format(TIMER_TEXT_FORMAT, duration)));
		PlanHandler.getInstance().delayAction(new PlanHandler.PlanAction(900, new Runnable() {
			
			@Override
			public void run() {
				int current = MironoAdController.getInstance().getPlayPrositionGetter().getPlayProsition()/1000;
				int count = duration - current;
				if (count <= 0) {
					mTimerText.setText("");
					if (cancelAction != null) {
						cancelAction.run();
					}
				}else {
					mTimerText.setText(Html.fromHtml(String.format(TIMER_TEXT_FORMAT, count)));
					PlanHandler.getInstance().delayAction(new PlanHandler.PlanAction(900, this));
				}
				
			}
		}));
	}

	/**
	 * must run in ui thread
	 * 
	 * @param mediaInfo
	 */
	public void showMediaAd(MediaInfo mediaInfo, final ImageLoader.OnLoadListener listener) {
		Lg.d("MediaWithInnerAdHolder/showMediaAd/" + mediaInfo.toString());
		// Only types 1 and 2 pass; a type 1 ad gets no main image and can show only its inner
		// element.
		if ("2".equals(mediaInfo.type) || "1".equals(mediaInfo.type)) {
		} else {
			Lg.e("this MediaInfo isn't pic ad/type/" + mediaInfo.type + "/ show canceled !");
			return;
		}

		// The views are reused and cannot be shown twice, so the previous ad must be hidden first.
		if (isMediaVisiable()) {
			Lg.e("MediaWithInnerAdHolder/showMediaAd/the container is not empty, show canceled !");
			return;
		}
		// -1 remains when there is no inner element; addViewToContainer reads mediapos only when
		// both layouts have children.
		int mediapos = -1;
		// set main view
		if ("2".equals(mediaInfo.type) && mediaInfo.source != null && mediaInfo.source.trim().length() > 0) {
			addOutView(mediaInfo,listener);
		}

		// set inner view
		if (mediaInfo.innerPos != null && mediaInfo.innerPos.innerMediaList != null && mediaInfo.innerPos.innerMediaList.size() > 0) {
			// Only the first inner media entry is shown. Its mediapos must be an integer string,
			// or Integer.parseInt throws NumberFormatException.
			InnerMedia innerMedia = (InnerMedia) mediaInfo.innerPos.innerMediaList.get(0);
			addInnerView(innerMedia);
			mediapos = Integer.parseInt(innerMedia.mediapos);
		}

		// add view to container
		addViewToContainer(mediapos);
	}

	/**
	 * Chooses the arrangement from which layouts are filled. A single filled layout is added
	 * alone. With both filled, mediapos 1 to 9 overlays the inner layout on the full-size main
	 * image at a grid cell, and 10 to 13 nest it in mOutLayout: 10 above the image, 11 left of it,
	 * 12 right of it, 13 below it. With both filled, mediapos 0 or less, or above 13, attaches
	 * nothing.
	 */
	private void addViewToContainer(int mediapos) {
		boolean outHasChild = mOutLayout.getChildCount() > 0 ? true : false;
		boolean innerHasChild = mInnerLayout.getChildCount() > 0 ? true : false;
		if (outHasChild && !innerHasChild) {
			mContainer.addView(mOutLayout);
		} else if (!outHasChild && innerHasChild) {
			mContainer.addView(mInnerLayout);
		} else if (outHasChild && innerHasChild) {
			if (mediapos <= 0) {
				return;
			} else if (mediapos < 10) {
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				mOutLayout.setLayoutParams(layoutParams);
				mContainer.addView(mOutLayout);
				// It is added after mOutLayout so that it draws on top; the RelativeLayout rules
				// set in addInnerView place it.
				mContainer.addView(mInnerLayout);
			} else if (mediapos == 10) {
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				mOutLayout.setLayoutParams(layoutParams);
				mOutLayout.setOrientation(LinearLayout.VERTICAL);
				// Index 0 puts the inner layout before the image: above it in vertical
				// orientation, to its left in horizontal orientation.
				mOutLayout.addView(mInnerLayout, 0);
				mContainer.addView(mOutLayout);
			} else if (mediapos == 11) {
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				mOutLayout.setLayoutParams(layoutParams);
				mOutLayout.setOrientation(LinearLayout.HORIZONTAL);
				mOutLayout.addView(mInnerLayout, 0);
				mContainer.addView(mOutLayout);
			} else if (mediapos == 12) {
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				mOutLayout.setLayoutParams(layoutParams);
				mOutLayout.setOrientation(LinearLayout.HORIZONTAL);
				// Appended without an index, so it comes after the image.
				mOutLayout.addView(mInnerLayout);
				mContainer.addView(mOutLayout);
			} else if (mediapos == 13) {
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				mOutLayout.setLayoutParams(layoutParams);
				mOutLayout.setOrientation(LinearLayout.VERTICAL);
				mOutLayout.addView(mInnerLayout);
				mContainer.addView(mOutLayout);
			}

		}
	}

	/**
	 * must be call on main thread
	 * 
	 * @param mediaInfo
	 */
	private void addOutView(MediaInfo mediaInfo, final ImageLoader.OnLoadListener listener) {
		// A transparent placeholder hides the previous ad's image until the new one loads; the
		// listener receives the load result.
		mMainView.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
		mOutLayout.addView(mMainView);
		ImageLoader.loadImage(mMainView, mediaInfo.source.trim(), listener);
	}
	
	/**
	 * must be call on main thread
	 * 
	 * @param innerMedia
	 */
	private void addInnerView(InnerMedia innerMedia) {
		// showInnerImage runs first and, when there is an image, starts loading it and hides the
		// text until that load succeeds.
		boolean hasText = innerMedia.content != null && innerMedia.content.trim().length() > 0 ? true : false;
		boolean hasImage = showInnerImage(innerMedia);

		mInnerLayout.removeAllViews();
		int mediapos = Integer.parseInt(innerMedia.mediapos);
		ViewGroup.LayoutParams layoutParams = null;
		// Values 1 to 9 get grid rules for direct placement in the container; 0 and below match no
		// case and get no rules. Values of 10 and up get plain wrap_content, since the layout then
		// becomes a child of mOutLayout.
		if (mediapos <= 9) {
			layoutParams = genRelativeLayoutParamsBy_mediapos(mediapos);
		} else {
			layoutParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		mInnerLayout.setLayoutParams(layoutParams);
		if (hasText && !hasImage) {
			showInnerText(innerMedia);
			mInnerText.setVisibility(View.VISIBLE);
			mInnerLayout.addView(mInnerText);
		} else if (!hasText && hasImage) {
			mInnerLayout.addView(mInnerImage);
		} else if (hasText && hasImage) {
			// txtpos orders text and image: 10 puts the text above, 11 to the left, 12 to the
			// right and 13 below. Any other value adds neither view, although the image load has
			// already started.
			int txtpos = Integer.parseInt(innerMedia.txtpos);
			if (txtpos == 10) {
				mInnerLayout.setOrientation(LinearLayout.VERTICAL);
				mInnerLayout.addView(mInnerText);
				mInnerLayout.addView(mInnerImage);
			} else if (txtpos == 11) {
				mInnerLayout.setOrientation(LinearLayout.HORIZONTAL);
				mInnerLayout.addView(mInnerText);
				mInnerLayout.addView(mInnerImage);
			} else if (txtpos == 12) {
				mInnerLayout.setOrientation(LinearLayout.HORIZONTAL);
				mInnerLayout.addView(mInnerImage);
				mInnerLayout.addView(mInnerText);
			} else if (txtpos == 13) {
				mInnerLayout.setOrientation(LinearLayout.VERTICAL);
				mInnerLayout.addView(mInnerImage);
				mInnerLayout.addView(mInnerText);
			}
		}
	}

	/**
	 * must be call on main thread
	 * 
	 * @param innerMedia
	 */
	final void showInnerText(InnerMedia innerMedia) {
		// Blank content leaves the text of the previous ad on the reused view.
		if (innerMedia.content != null && innerMedia.content.trim().length() > 0) {
			String text = innerMedia.content.trim();
			mInnerText.setText(text);
		}
	}

	/**
	 * Returns whether the media has an image path. When it does, width and height (integer
	 * strings, in pixels) fix the view size if both are positive; otherwise the view wraps its
	 * content. The size is written into the layout params object that the view already holds.
	 */
	private boolean showInnerImage(final InnerMedia media) {
		if (media.innsersource != null && media.innsersource.trim().length() > 0) {
			String imagePath = media.innsersource.trim();
			int width = Integer.parseInt(media.width);
			int height = Integer.parseInt(media.height);

			ViewGroup.LayoutParams layoutParams = mInnerImage.getLayoutParams();
			if (width > 0 && height > 0) {
				layoutParams.width = width;
				layoutParams.height = height;
			} else {
				layoutParams.width = LayoutParams.WRAP_CONTENT;
				layoutParams.height = LayoutParams.WRAP_CONTENT;
			}
			mInnerText.setVisibility(View.INVISIBLE);
			mInnerImage.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
			ImageLoader.loadImage(mInnerImage, imagePath.trim(), new ImageLoader.OnLoadListener() {
				
				@Override
				public void onLoadSuccessed() {
					// The text is set and revealed only once the image arrives; if the load fails,
					// the text stays hidden.
					showInnerText(media);
					mInnerText.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onLoadFailed() {
					
				}
			});
			return true;
		} else {
			return false;
		}
	}

	/*
	 * 1-9: cells of a 3x3 grid, row by row from the top left
	 */
	private ViewGroup.LayoutParams genRelativeLayoutParamsBy_mediapos(int mediapos) {
		// Any value outside 1 to 9 gets no rule, so RelativeLayout places the view at its
		// top-left.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		switch (mediapos) {
		case 1:
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			break;
		case 2:
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			break;
		case 3:
			params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			break;
		case 4:
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			break;
		case 5:
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			break;
		case 6:
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			break;
		case 7:
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			break;
		case 8:
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			break;
		case 9:
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			break;
		}
		return params;
	}
}
