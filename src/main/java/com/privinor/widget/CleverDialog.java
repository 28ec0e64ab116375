/*
 * Builds a centered popup dialog with a title, up to three buttons, an optional update-info line
 * and a download progress bar, and runs two kinds of download from it. The show overloads set up
 * the text and buttons, and they act only while a parent view is set and the popup is hidden.
 * showDownLoading then starts either a background APK download or the app's own update download.
 * Download threads report back through the listener methods at the end, which move the bar,
 * retitle the dialog and keep the isDownloading flag up to date.
 */
package com.privinor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privinor.activity.MainTask;
import com.privinor.application.MyApp;
import com.privinor.livetv.R;
import com.privinor.update.DownloadPrecentListener;
import com.privinor.update.UpdateUtils;
import com.privinor.util.DownloadUtil;
import com.privinor.util.FileUtil;
import com.privinor.util.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("ViewConstructor")
public class CleverDialog extends PopupWindow implements
		DownloadPrecentListener, DownloadUtil.ApkDownloadListener {
	private Context mContext;
	private Handler mHandler;
	private View mParentView;
	private TextView tvTitle;
	private TextView tvUpdateInfo;
	private TextView tvDownloadNote;
	private ProgressBar downloadBar;
	private Button btn1;
	private Button btn2;
	private Button btn3;
	private LinearLayout downloadBarLayout;
	/**
	 * Set true when a download view opens or a download starts; cleared on success, on error and
	 * when the update thread finishes.
	 */
	private boolean isDownloading = false;
	private DialogDismissListener mListener;
	/**
	 * Indexes for setBtnEnable and changeBtn; in setBtnEnable, BTN_RESET and any other unlisted
	 * value re-enable all three buttons.
	 */
	public static final int BTN_INDEX_ALL = 0;
	public static final int BTN_INDEX_LEFT = 1;
	public static final int BTN_INDEX_CENTER = 2;
	public static final int BTN_INDEX_RIGHT = 3;
	public static final int BTN_RESET = -1;

	public CleverDialog(Context context, Handler handler, View parentView) {
		if (mContext == null) {
			this.mContext = context;
		}
		if (mHandler == null) {
			this.mHandler = handler;
		}
		if (mParentView == null) {
			this.mParentView = parentView;
		}
		init();

		this.setAnimationStyle(R.style.Dialog_Ainm);
	}

	/**
	 * Inflates the dialog layout, applies the app typeface to each text view and button, and keeps
	 * the references the show methods reuse; being focusable lets the buttons take key input.
	 */
	private void init() {
		// 设置背景显示
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setFocusable(true);

		this.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LinearLayout contentView = (LinearLayout) LayoutInflater.from(
				mContext).inflate(R.layout.dialog_layout, null);

		tvTitle = (TextView) contentView.findViewById(R.id.dialog_title);
		tvTitle.setTypeface(MyApp.mTypeface);
		
		tvUpdateInfo = (TextView)contentView.findViewById(R.id.update_info);
		tvUpdateInfo.setTypeface(MyApp.mTypeface);
		tvDownloadNote = (TextView)contentView.findViewById(R.id.download_note);
		tvDownloadNote.setTypeface(MyApp.mTypeface);

		btn1 = (Button) contentView.findViewById(R.id.dialog_btn_1);
		btn1.setTypeface(MyApp.mTypeface);
		btn2 = (Button) contentView.findViewById(R.id.dialog_btn_2);
		btn2.setTypeface(MyApp.mTypeface);
		btn3 = (Button) contentView.findViewById(R.id.dialog_btn_3);
		btn3.setTypeface(MyApp.mTypeface);

		downloadBar = (ProgressBar) contentView.findViewById(R.id.download_bar);
		downloadBar.setMax(100);
		downloadBarLayout = (LinearLayout) contentView
				.findViewById(R.id.progressbar_layout);
		this.setContentView(contentView);
	}

	@Override
	public void dismiss() {
		// The listener fires at most once per registration, because it is cleared before the
		// window closes; a later dismiss with no new setDismissListener call notifies nobody.
		if (mListener != null) {
			mListener.dialoDismiss();
			mListener = null;
		}
		super.dismiss();
	}

	/**
	 * A button is shown only when its text is non-empty and its listener is non-null, otherwise it
	 * is GONE; for example, a null listenerThree hides the third button even if it has text. The
	 * download bar and info line are hidden even when the guard below fails.
	 */
	public void show(String title, String btnTextOne, String btnTextTwo,
			String btnTextThree, OnClickListener listenerOne,
			OnClickListener listenerTwo, OnClickListener listenerThree) {
		downloadBarLayout.setVisibility(View.GONE);
		tvUpdateInfo.setVisibility(View.GONE);
		if (mParentView != null && !this.isShowing()) {
			tvTitle.setText(title);
			if (!TextUtils.isEmpty(btnTextOne) && listenerOne != null) {
				btn1.setVisibility(View.VISIBLE);
				btn1.setText(btnTextOne);
				btn1.setOnClickListener(listenerOne);
			} else {
				btn1.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(btnTextTwo) && listenerTwo != null) {
				btn2.setVisibility(View.VISIBLE);
				btn2.setText(btnTextTwo);
				btn2.setOnClickListener(listenerTwo);
			} else {
				btn2.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(btnTextThree) && listenerThree != null) {
				btn3.setVisibility(View.VISIBLE);
				btn3.setText(btnTextThree);
				btn3.setOnClickListener(listenerThree);
			} else {
				btn3.setVisibility(View.GONE);
			}
			this.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
			// Re-enables every button after showing, so buttons disabled by an earlier
			// setBtnEnable call do not stay disabled.
			setBtnEnable(BTN_RESET);
		}
	}
	
	/**
	 * Same as the seven-argument show, but also shows updateInfo when it is non-empty.
	 */
	public void show(String title, String btnTextOne, String btnTextTwo, String btnTextThree,
			OnClickListener listenerOne, OnClickListener listenerTwo, OnClickListener listenerThree, String updateInfo) {
		downloadBarLayout.setVisibility(View.GONE);
		tvUpdateInfo.setVisibility(View.GONE);
		if (mParentView != null && !this.isShowing()) {
			if (!TextUtils.isEmpty(updateInfo)) {
				tvUpdateInfo.setVisibility(View.VISIBLE);
				tvUpdateInfo.setText(updateInfo);
			}
			tvTitle.setText(title);
			if (!TextUtils.isEmpty(btnTextOne) && listenerOne != null) {
				btn1.setVisibility(View.VISIBLE);
				btn1.setText(btnTextOne);
				btn1.setOnClickListener(listenerOne);
			} else {
				btn1.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(btnTextTwo) && listenerTwo != null) {
				btn2.setVisibility(View.VISIBLE);
				btn2.setText(btnTextTwo);
				btn2.setOnClickListener(listenerTwo);
			} else {
				btn2.setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(btnTextThree) && listenerThree != null) {
				btn3.setVisibility(View.VISIBLE);
				btn3.setText(btnTextThree);
				btn3.setOnClickListener(listenerThree);
			} else {
				btn3.setVisibility(View.GONE);
			}

			this.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
			setBtnEnable(BTN_RESET);
		}
	}

	/**
	 * Reshows the title and buttons that were set last and leaves the enabled state of the buttons
	 * as it was.
	 */
	public void show() {
		if (mParentView != null && !this.isShowing()) {
			downloadBarLayout.setVisibility(View.GONE);
			tvUpdateInfo.setVisibility(View.GONE);
			this.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
		}
	}

	public void show(boolean showDownLoadBar) {
		if (mParentView != null && !this.isShowing()) {
			downloadBarLayout.setVisibility(showDownLoadBar ? View.VISIBLE
					: View.GONE);
			tvUpdateInfo.setVisibility(View.GONE);
			this.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
		}
	}
	
	/**
	 * Turns the dialog into a download view with one left button, labelled cancel, that runs
	 * listenerTwo. Nothing happens if listenerTwo is null, the anchor is cleared or the dialog is
	 * already showing. A non-empty appName and downloadAddress pick the APK download with this
	 * dialog as its listener; otherwise the update download runs.
	 */
	public void showDownLoading(String appName, String appPageName, OnClickListener listenerTwo, String downloadAddress) {
		if (mParentView != null && !this.isShowing() && listenerTwo != null) {
			isDownloading = true;
			tvUpdateInfo.setVisibility(View.GONE);
			downloadBarLayout.setVisibility(View.VISIBLE);
			btn1.setVisibility(View.VISIBLE);
			btn2.setVisibility(View.GONE);
			btn3.setVisibility(View.GONE);
			btn1.setText(mContext.getString(R.string.cancel));
			btn1.setOnClickListener(listenerTwo);
			// Must come before either download starts, because both call setTitle, which only
			// changes the title while the popup is showing.
			this.showAtLocation(mParentView, Gravity.CENTER, 0, 0);
			setBtnEnable(BTN_RESET);
			if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(downloadAddress)) {
				startDownLoadAPK(appName, appPageName, downloadAddress, this);
			} else {
				startUpdateOrangeTV(listenerTwo);
			}
		}
	}
	
	/**
	 * 
	 * @param appName 显示的App name
	 * @param packageName 包名，用于生成和清理下载文件
	 * @param downloadAddress  下载地址
	 * @param mDownloadListener 下载进度回调
	 */
	public void startDownLoadAPK(final String appName, final String packageName, final String downloadAddress ,final DownloadUtil.ApkDownloadListener mDownloadListener) {
		setTitle(appName);
		ToastHelper.fastToast(mContext , String.format(mContext.getString(R.string.apk_must_install), appName, appName));

		new Thread(new Runnable() {
			@SuppressLint({"SdCardPath", "SimpleDateFormat"})
			@Override
			public void run() {
				LogUtils.specialLog("startDownLoadAPK " + appName);
				// Without mounted external storage, error code 2 is reported and nothing is
				// written.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					try {
						SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
						String time = sf.format(new Date());
						String save_path = Environment.getExternalStorageDirectory().getPath() + "/OrangeTV/DownLoad/";
						File folder = new File(save_path);
						if (!folder.exists()) {
							folder.mkdirs();
						}
						// One file per package per day: the package name, then the current date in
						// yyyy-MM-dd form, then .apk. A file from the same day is reused or
						// replaced.
						String fileName = packageName + time + ".apk";
						File downloadFile = new File(save_path + fileName);
						if (downloadFile.exists()) {
							// A same-day file counts as complete when its length equals the int
							// that FileUtil.parseIntData returns for its name. It is then
							// installed without a download, and error code 0 is reported, which
							// downloadError shows as the file-exists text.
							int fileSize = FileUtil.parseIntData(mContext, downloadFile.getName());
							if (fileSize == downloadFile.length()) {
								mDownloadListener.downloadError(0);
								FileUtil.startInstallApp(mContext, downloadFile.getAbsolutePath());
							} else {
								// A length mismatch means the file is deleted and downloaded
								// again; a failed download reports code 1.
								downloadFile.delete();
								boolean ret = DownloadUtil.downloadFile(mContext, downloadAddress, downloadFile, mDownloadListener);
								if (ret) {
									mDownloadListener.downloadSuccess();
									FileUtil.startInstallApp(mContext, downloadFile.getAbsolutePath());
								} else {
									mDownloadListener.downloadError(1);
								}
							}
						} else {
							mDownloadListener.start();
							try {
								// Deletes this package's files from other days: the name must
								// start with the package name and the rest must be exactly a date
								// plus .apk. Any failure here, including a null listing, is
								// printed and the download still proceeds.
								File[] files = folder.listFiles();
								for (int i = 0; i < files.length; i++) {
									if (files[i].getName().startsWith(packageName)
											&& files[i].getName().substring(packageName.length())
													.matches("\\d{4}-\\d{2}-\\d{2}\\.apk")) {
										files[i].delete();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							boolean ret = DownloadUtil.downloadFile(mContext, downloadAddress, downloadFile, mDownloadListener);
							if (ret) {
								FileUtil.startInstallApp(mContext, downloadFile.getAbsolutePath());
								mDownloadListener.downloadSuccess();
							} else {
								mDownloadListener.downloadError(1);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						mDownloadListener.downloadError(1);
					}
				} else {

					mDownloadListener.downloadError(2);
				}
			}
		}).start();
	}
	
	public boolean isDownloading() {
		return isDownloading;
	}
	

	/**
	 * Downloads the update on a background thread using the static address and MD5 from MainTask,
	 * with this dialog receiving progress callbacks. Success needs result 0 and a non-empty save
	 * path, and sends message 8243 carrying the path. Anything else sends 8244 carrying a text:
	 * -1, -2 or -3 give the connect-failed text, and any other result gives the no-save-path text.
	 * Without a handler, no thread starts.
	 */
	public void startUpdateOrangeTV(final OnClickListener onClickListener) {
		setTitle(mContext.getString(R.string.app_name));
		btn1.setOnClickListener(onClickListener);
		if (mHandler != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					UpdateUtils mUpdateUtils = new UpdateUtils();
					mUpdateUtils.setDownloadPrecentListener(CleverDialog.this);
					int result = mUpdateUtils.startDownload(MainTask.downloadAddress,
							"privinor", "privinor_livetv.apk", MainTask.downloadMd5);
					String path = mUpdateUtils.getFileSavePath();
					if (!TextUtils.isEmpty(path) && result == 0) {
						Message msg = new Message();
						msg.what = 8243;
						msg.obj = path;
						mHandler.sendMessage(msg);
					} else {
						String errorValue = mContext.getString(R.string.download_no_save_path);
						switch (result) {
						case 0:
							errorValue = mContext.getString(R.string.download_no_save_path);
							break;
						case -1:
						case -2:
						case -3:
							errorValue = mContext.getString(R.string.download_connect_failed);
							break;
						default:
							errorValue = mContext.getString(R.string.download_no_save_path);
							break;
						}
						Message msg = new Message();
						msg.what = 8244;
						msg.obj = errorValue;
						mHandler.sendMessage(msg);
					}
					isDownloading = false;
				}
			}).start();
		}
	}

	/**
	 * Values below 100 go to the bar unchanged, and 100 or more shows as 100; calls are ignored
	 * while the dialog is hidden or after close().
	 */
	public void setProcess(int pre) {
		if (mParentView != null && this.isShowing()) {
			if (pre < 100) {
				downloadBar.setProgress(pre);
			} else if (pre < 1) {
				downloadBar.setProgress(1);
			} else {
				downloadBar.setProgress(100);
			}
		}
	}

	/**
	 * Only clears the anchor: a visible popup stays up, but every show method and setProcess do
	 * nothing from then on.
	 */
	public void close() {
		mParentView = null;
	}

	/**
	 * Disables the button or buttons picked by index. Re-enabling only happens all at once,
	 * through an unlisted index such as BTN_RESET.
	 */
	public void setBtnEnable(int index) {
		switch (index) {
		case BTN_INDEX_ALL:
			btn1.setEnabled(false);
			btn2.setEnabled(false);
			btn3.setEnabled(false);
			break;
		case BTN_INDEX_LEFT:
			btn1.setEnabled(false);
			break;
		case BTN_INDEX_CENTER:
			btn2.setEnabled(false);
			break;
		case BTN_INDEX_RIGHT:
			btn3.setEnabled(false);
			break;
		default:
			btn1.setEnabled(true);
			btn2.setEnabled(true);
			btn3.setEnabled(true);
			break;
		}

	}

	/**
	 * While showing, replaces one button's text and listener and keeps its visibility and enabled
	 * state. BTN_INDEX_ALL, unknown indexes, empty text or a null listener change nothing, and the
	 * result is false in every case.
	 */
	public boolean changeBtn(int index, String btnText, OnClickListener listener) {
		if (this.isShowing()) {
			switch (index) {
			case BTN_INDEX_ALL:
				break;
			case BTN_INDEX_LEFT:
				if (!TextUtils.isEmpty(btnText) && listener != null) {
					btn1.setText(btnText);
					btn1.setOnClickListener(listener);
				}
				break;
			case BTN_INDEX_CENTER:
				if (!TextUtils.isEmpty(btnText) && listener != null) {
					btn2.setText(btnText);
					btn2.setOnClickListener(listener);
				}
				break;
			case BTN_INDEX_RIGHT:
				if (!TextUtils.isEmpty(btnText) && listener != null) {
					btn3.setText(btnText);
					btn3.setOnClickListener(listener);
				}
				break;
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * Ignored while the popup is hidden, which is why callers show the dialog before retitling it.
	 */
	public void setTitle(String title) {
		if (this.isShowing() && tvTitle != null) {
			tvTitle.setText(title);
		}
	}

	public void setDismissListener(DialogDismissListener listener) {
		mListener = listener;
	}

	public static interface DialogDismissListener {
		void dialoDismiss();
	}

	/**
	 * 下载apk
	 */
	@Override
	public void downloadSuccess() {
		setProcess(100);
		isDownloading = false;
	}


	@Override
	public void setDownloadedSize(int downloaded , int total, float precent) {
		// Computes in float to avoid integer division: 512 of 2048 gives 25. With total 0, the
		// result is Infinity, which casts to Integer.MAX_VALUE and shows as 100, or NaN for 0 of
		// 0, which casts to 0.
		setProcess((int) ((float)downloaded / total * 100));
	}

	@Override
	public void startDownload() {
		isDownloading = true;
	}


	@Override
	public void start() {
		isDownloading = true;
	}

	@Override
	public void step(int setp) {
		setProcess(setp);
	}

	@Override
	public void downloadError(final int code) {
		// Download threads call this off the UI thread, so the title change is posted to the title
		// view. Code 0 shows the file-exists text; any other code shows the failed text with the
		// number appended, for example the failed text followed by 2.
		tvTitle.post(new Runnable() {
			@Override
			public void run() {
				if (code == 0) {
					setTitle(mContext.getString(R.string.download_file_exist));
				} else {
					setTitle(mContext.getString(R.string.download_failed) + code);
				}
			}
		});
		isDownloading = false;
	}
}
