/*
 * Builds the ad views, hidden, inside a caller-supplied RelativeLayout and shows or hides them on
 * request. The views are three MediaWithInnerAdHolder containers (start, buffer/pause, scene), a
 * centred AdWebView, a reminder TextView and a lazily created web dialog. Nearly all view work is
 * wrapped in Runnables posted through the PlanHandler singleton, so callers on any thread only
 * queue work. A few checks run on the calling thread first: the visibility tests in
 * showSceneMediaAd, hideWebView and showWebDialog, and the length parse in showStartMediaInfo. The
 * start ad's media view is hidden again after the ad's length in seconds, through one reused
 * delayed PlanAction.
 */
package com.mirono.adsdk.core.v140.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.mirono.adsdk.core.model.MediaInfo;
import com.mirono.adsdk.core.util.Lg;
import com.mirono.adsdk.core.v140.util.ImageLoader.OnLoadListener;
import com.mirono.adsdk.core.view.AdWebView;
import com.mirono.adsdk.core.view.JavaScriptInterface.ExitListener;

public class AdViewHolder {

	protected Context mContext = null;

	RelativeLayout mContainer = null;

	MediaWithInnerAdHolder mStartAdHolder = null;

	MediaWithInnerAdHolder mBufferPauseAdHolder = null;

	MediaWithInnerAdHolder mSceneAdHolder = null;

	AdWebView mImgWv = null;

	TextView mReminderTv = null;

	Dialog mWebDialog = null;

	AdWebView mDialogWv = null;

	public AdViewHolder(Context context, RelativeLayout container) {
		mContext = context;
		mContainer = container;
		initImageWH();
		initAdViews();
	}

	/**
	 * Static, so every instance shares them; each constructor overwrites them from its own
	 * context's screen width.
	 */
	private static int MAIN_PIC_WIDTH = 0;
	private static int MAIN_PIC_HEIGHT = 0;

	private void initImageWH() {
		int width = mContext.getResources().getDisplayMetrics().widthPixels;
		// Two thirds of the screen width at 16:9, with integer truncation: 1080 gives 720 by 405,
		// and 1000 gives 666 by 369 (666/16 = 41, times 9).
		MAIN_PIC_WIDTH = width / 3 * 2;
		MAIN_PIC_HEIGHT = (MAIN_PIC_WIDTH / 16) * 9;
	}

	private void initAdViews() {
		Lg.d("AdViewHolder/initImageViews/post to do.....................");

		// Every view field stays null until this posted Runnable runs, and later posted calls
		// dereference those fields.
		PlanHandler.getInstance().post(new Runnable() {
			@Override
			public void run() {

				newViews();

				// Children are drawn in add order, so the reminder text sits on top and the
				// full-size start-ad container at the bottom.
				mContainer.addView(mStartAdHolder.getContainerView());
				mContainer.addView(mImgWv);
				mContainer.addView(mBufferPauseAdHolder.getContainerView());
				mContainer.addView(mSceneAdHolder.getContainerView());
				mContainer.addView(mReminderTv);

				mStartAdHolder.hideAll();
				mImgWv.setVisibility(View.GONE);
				mBufferPauseAdHolder.hideAll();
				mSceneAdHolder.hideAll();
				mReminderTv.setVisibility(View.GONE);
				Lg.d("AdViewHolder/initImageViews/ok.....................");
			}
		});
	}

	final void newViews() {

		RelativeLayout startAdContainer = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams svlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		startAdContainer.setLayoutParams(svlp);
		mStartAdHolder = new MediaWithInnerAdHolder(mContext, startAdContainer);

		RelativeLayout bufferAdContainer = new RelativeLayout(mContext);
		LayoutParams blp = new RelativeLayout.LayoutParams(MAIN_PIC_WIDTH,
				MAIN_PIC_HEIGHT);
		blp.addRule(RelativeLayout.CENTER_IN_PARENT);
		bufferAdContainer.setLayoutParams(blp);
		mBufferPauseAdHolder = new MediaWithInnerAdHolder(mContext,
				bufferAdContainer);

		RelativeLayout.LayoutParams ilp = new RelativeLayout.LayoutParams(
				MAIN_PIC_WIDTH, MAIN_PIC_HEIGHT);
		ilp.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The params go to the constructor and are then set again on the view.
		mImgWv = new AdWebView(mContext, ilp);
		// A JavaScript exit request from the page hides this web view through hideWebView.
		mImgWv.setJsExitListener(new ExitListener() {

			@Override
			public void onExit() {
				hideWebView();
			}
		});
		mImgWv.setBackgroundColor(0x00000000);
		mImgWv.setLayoutParams(ilp);

		RelativeLayout sceneAdContainer = new RelativeLayout(mContext);
		LayoutParams slp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The scene ad wraps its content in the container's bottom-right corner.
		slp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		slp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		sceneAdContainer.setLayoutParams(slp);
		mSceneAdHolder = new MediaWithInnerAdHolder(mContext, sceneAdContainer);

		mReminderTv = new TextView(mContext);
		LayoutParams rlp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The margins are raw pixels; setTextSize(50) is in scaled pixels.
		rlp.setMargins(60, 50, 0, 0);
		mReminderTv.setBackgroundColor(0x00000000);
		mReminderTv.setTextColor(0xFFFFFFFF);
		mReminderTv.setTextSize(50);
		mReminderTv.setLayoutParams(rlp);
		mReminderTv.setText("");

	}

	public void showBufferedAdTimerText(final int second,
			final Runnable cancelAction) {
		PlanHandler.getInstance().post(new Runnable() {

			@Override
			public void run() {
				mBufferPauseAdHolder.showTimerText(second, cancelAction, false);
			}
		});
	}

	public void showStartAdTimerText(final int second,
			final Runnable cancelAction) {
		PlanHandler.getInstance().post(new Runnable() {

			@Override
			public void run() {
				mStartAdHolder.showTimerText(second, cancelAction, true);
			}
		});
	}

	public void showStartMediaInfo(final MediaInfo info,
			final OnLoadListener listener) {
		PlanHandler.getInstance().post(new Runnable() {
			@Override
			public void run() {
				mStartAdHolder.showMediaAd(info, listener);
			}
		});
		// This runs on the calling thread after the show is queued, so a non-numeric length throws
		// NumberFormatException with the ad already posted and no hide scheduled. "15" gives a
		// 15000 ms delay.
		int length = Integer.parseInt(info.length);

		// The same PlanAction is reused, so its delay is rewritten before each scheduling.
		mStartAdIvHideAction.resetDelay(length * 1000);
		PlanHandler.getInstance().delayAction(mStartAdIvHideAction);
	}

	public void hideStartMediaAd() {
		PlanHandler.getInstance().post(new Runnable() {
			@Override
			public void run() {
				mStartAdHolder.hideAll();
			}
		});
	}

	public boolean showSceneMediaAd(final MediaInfo info,
			final OnLoadListener listener) {
		// Checked on the calling thread. When an ad is already visible, nothing is posted and true
		// is returned. The holder's views exist once initAdViews' post has run; the show posted
		// here runs after it.
		boolean isshowing = mSceneAdHolder != null && mSceneAdHolder.isMediaVisiable();
		if (!isshowing) {
			PlanHandler.getInstance().post(new Runnable() {
				@Override
				public void run() {
					mSceneAdHolder.showMediaAd(info, listener);
				}
			});
		}

		return isshowing;
	}

	public void hideSceneMediaAd() {
		PlanHandler.getInstance().post(new Runnable() {
			@Override
			public void run() {
				mSceneAdHolder.hideAll();
			}
		});
	}

	public void showBufferPauseMediaAd(final MediaInfo info,
			final OnLoadListener listener) {

		PlanHandler.getInstance().post(new Runnable() {
			@Override
			public void run() {
				mBufferPauseAdHolder.showMediaAd(info, listener);
			}
		});
	}

	public void hideBufferPauseMediaAd() {
		PlanHandler.getInstance().post(new Runnable() {
			@Override
			public void run() {
				mBufferPauseAdHolder.hideAll();
			}
		});
	}

	public void showWebView(final String url) {
		PlanHandler.getInstance().post(new Runnable() {
			@Override
			public void run() {
				mImgWv.loadUrl(url);
				mImgWv.setVisibility(View.VISIBLE);
			}
		});
	}

	public void hideWebView() {
		// Visibility is read on the calling thread; if the view is still GONE because a
		// showWebView is queued but not yet run, nothing is posted and that show goes ahead.
		if (mImgWv.getVisibility() == View.VISIBLE) {
			PlanHandler.getInstance().post(new Runnable() {
				@Override
				public void run() {
					if (mImgWv instanceof AdWebView) {
						mImgWv.loadEmpty();
					}
					mImgWv.setVisibility(View.GONE);
				}
			});
		}
	}

	public void showWebDialog(final String url, final Runnable hideAction) {
		// This is checked on the calling thread, and the dialog is only built inside the posted
		// Runnable on first use. Two quick calls can therefore both post, and the inner isShowing
		// check stops a second show.
		if (mWebDialog == null || !mWebDialog.isShowing()) {
			PlanHandler.getInstance().post(new Runnable() {
				@Override
				public void run() {
					if (mWebDialog == null) {
						newWebDialog();
					}
					mDialogWv.loadUrl(url);
					Lg.d("showWebDialog/" + url);
					if (!mWebDialog.isShowing()) {
						mWebDialog.show();
					}
					// The listener is replaced on every show, so a cancel runs only the most
					// recent hideAction after blanking the dialog's web view.
					mWebDialog
							.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {

								@Override
								public void onCancel(DialogInterface dialog) {
									if (mDialogWv instanceof AdWebView) {
										mDialogWv.loadEmpty();
									}

									if (hideAction != null) {
										hideAction.run();
									}
								}
							});
				}
			});
		}
	}

	/**
	 * The dialog is shown before its window is sized and given content, so showWebDialog's own
	 * show is skipped on this first call.
	 */
	final void newWebDialog() {
		mWebDialog = new AlertDialog.Builder(mContext).create();
		mWebDialog.show();

		Window window = mWebDialog.getWindow();
		window.setLayout(MAIN_PIC_WIDTH, MAIN_PIC_HEIGHT);
		ViewGroup.LayoutParams llp = new ViewGroup.LayoutParams(MAIN_PIC_WIDTH,
				MAIN_PIC_HEIGHT);

		mDialogWv = new AdWebView(mContext, llp);
		mDialogWv.setJsExitListener(new ExitListener() {

			@Override
			public void onExit() {
				// Cancelling the dialog here fires the cancel listener installed by showWebDialog,
				// if one has been set.
				mWebDialog.cancel();

			}
		});
		mWebDialog.setContentView(mDialogWv);
	}

	/**
	 * The 1000 ms here is overwritten by resetDelay before each scheduling. The action hides only
	 * the start holder's media view, not the whole holder.
	 */
	private PlanHandler.PlanAction mStartAdIvHideAction = new PlanHandler.PlanAction(
			1000, new Runnable() {
				@Override
				public void run() {
					mStartAdHolder.hideMediaView();
				}
			});

	public void showRecominderTv(final String msg) {
		PlanHandler.getInstance().post(new Runnable() {

			@Override
			public void run() {
				mReminderTv.setText(msg);
				mReminderTv.setVisibility(View.VISIBLE);
			}
		});
	}

	public void hideRecominderTv() {
		PlanHandler.getInstance().post(new Runnable() {

			@Override
			public void run() {
				mReminderTv.setText("");
				mReminderTv.setVisibility(View.GONE);
			}
		});
	}

	public void hideAll() {
		// The three holders are used without null checks, because initAdViews' post creates them.
		// The web dialog and its view exist only after the first showWebDialog, hence the checks.
		PlanHandler.getInstance().post(new Runnable() {

			@Override
			public void run() {
				mStartAdHolder.hideAll();
				mBufferPauseAdHolder.hideAll();
				mSceneAdHolder.hideAll();
				if (mImgWv != null && mImgWv.getVisibility() == View.VISIBLE) {
					if (mImgWv instanceof AdWebView) {
						mImgWv.loadEmpty();
					}

					mImgWv.setVisibility(View.GONE);
				}
				if (mReminderTv != null
						&& mReminderTv.getVisibility() == View.VISIBLE) {
					mReminderTv.setText("");
					mReminderTv.setVisibility(View.GONE);
				}
				if (mWebDialog != null && mWebDialog.isShowing()) {
					if (mDialogWv instanceof AdWebView) {
						mDialogWv.loadEmpty();
					}

					// Cancelling fires the listener from showWebDialog, so the web view is blanked
					// a second time and that call's hideAction also runs.
					mWebDialog.cancel();
				}
			}
		});
	}
}
