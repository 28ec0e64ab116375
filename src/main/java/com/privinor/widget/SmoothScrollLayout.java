/*
 * Builds and runs a scrollable grid of recommended apps for a remote-controlled screen, and reacts
 * to item clicks by launching or downloading them. loadData turns a RecomApps object into one
 * titled block per category, split into rows of at most MAX_LINE_ITEM focusable items, and records
 * each item in allViewList in display order. Each item's focus listener updates selectIndex and
 * the edge flags, which dispatchKeyEvent reads to wrap D-pad navigation between the first and last
 * items. A click either starts the installed app or runs a worker thread that reuses or fetches
 * today's APK and reports progress through the listener from setDownLoadListener.
 */
package com.privinor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privinor.application.MyApp;
import com.privinor.bean.RecomAppInfo;
import com.privinor.bean.RecomApps;
import com.privinor.livetv.R;
import com.privinor.util.DownloadUtil;
import com.privinor.util.FileUtil;
import com.privinor.util.ImageLoader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 自定义精品推荐页面的外层容器
 */
public class SmoothScrollLayout extends ScrollView {
	// 一行最多显示几个
	private int MAX_LINE_ITEM = 5;
	// 第一个item显示位置距离左边的位置
	private int ITEM_PADDING_LEFT = 40;
	/**
	 * Tag prefixes are suffixed with a number; LAYOUT_TAG uses the item's global list position,
	 * while the title, download and install tags use its position within its own category, so
	 * those three can repeat across categories.
	 */
	private final String LAYOUT_TAG = "item_layout_tag";
	private final String TITLE_TAG = "item_title_tag";
	private final String DOWNLOAD_TAG = "item_download_tag";
	private final String INSTALL_TAG = "item_install_tag";

	private Context mContext;
	private ImageLoader imageLoader;
	private LinearLayout layoutAllData;
	/**
	 * Filled in display order (category, then row, then column), so list position equals the
	 * number after LAYOUT_TAG and "next in list" is the next item on screen.
	 */
	private ArrayList<View> allViewList;// 所有显示的数据
	private int selectIndex = 0;// 当前选中的位置
	private int lineSize = 0;// 当前一共有几行
	private boolean isFocusOnLeft = false;// 当前选中的是否是最左边的图标
	private boolean isFocusOnRight = false;// 当前选中的是否是最右边的图标
	private boolean isFocusOnTop = false;// 当前选中的是否是第一行的位置
	private boolean isFocusOnBottom = false;// 当前选中的是否是最后一行的位置
	private DownloadUtil.RecomDownloadListener mDownloadListener;
	/**
	 * Counts ACTION_DOWN events since the last ACTION_UP, so 1 means a fresh press and higher
	 * values mean key repeats from a held key.
	 */
	private int pressNum = 0;// 记录按了几次键

	public SmoothScrollLayout(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public SmoothScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public SmoothScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		if (imageLoader == null) {
			imageLoader = ImageLoader.getInstance();
		}
	}

	/**
	 * Wrap moves only happen on the first down event of a press; when a key is held, later repeats
	 * scroll to the end instead of bouncing between top and bottom. Consumed cases return true;
	 * everything else goes to the default focus search.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			pressNum++;
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (isFocusOnBottom) {
					// 到最后一行了，如果在最右边，第一次按下，就回到顶部
					if (isFocusOnRight && pressNum == 1) {
						// Only scrolls; focus stays on the current item.
						fullScroll(ScrollView.FOCUS_UP);
					} else {
						fullScroll(ScrollView.FOCUS_DOWN);
						allViewList.get(allViewList.size() - 1).requestFocus();
					}
					return true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				// Needs allViewList to be non-empty, which holds once any item has taken focus
				// after loadData.
				if (isFocusOnTop) {
					// 到第一行了，如果在最左边，第一次按下，就跳到最后一个
					if (isFocusOnLeft && pressNum == 1) {
						fullScroll(ScrollView.FOCUS_DOWN);
						allViewList.get(allViewList.size() - 1).requestFocus();
					} else {
						fullScroll(ScrollView.FOCUS_UP);
					}
					return true;
				}
				break;
			// On the rightmost item of a row, RIGHT moves to the next list entry, which is the
			// first item of the next row; on the very last item a fresh press scrolls back to the
			// top instead.
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (isFocusOnRight) {
					if (selectIndex < allViewList.size() - 1) {
						allViewList.get(selectIndex + 1).requestFocus();
					} else if (pressNum == 1
							&& selectIndex == allViewList.size() - 1) {
						fullScroll(ScrollView.FOCUS_UP);
					}
					return true;
				}
				break;

			default:
				break;
			}
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			// Resetting here makes the next ACTION_DOWN count as a fresh press again.
			pressNum = 0;
		}
		return super.dispatchKeyEvent(event);
	}

	public void setDownLoadListener(DownloadUtil.RecomDownloadListener listener) {
		mDownloadListener = listener;
	}

	public int getLineSize() {
		return lineSize;
	}

	// 根据位置获得view
	public View getChildView(int index) {
		// Searches for the item whose tag holds its global list position, so it returns null
		// before loadData has run or when the index is out of range.
		return layoutAllData.findViewWithTag(LAYOUT_TAG + index);
	}

	// 当前是否是左边的
	public boolean isFocusOnLeftItem() {
		return isFocusOnLeft;
	}

	// 获得当前选中的位置
	public int getSelectIndex() {
		return selectIndex;
	}

	/**
	 * 选中第一个item
	 */
	public void selectFirstView() {
		// The child at 0 is the vertical container that loadData adds, not an item layout.
		View firstView = getChildAt(0);
		if (firstView != null) {
			firstView.requestFocus();
			fullScroll(ScrollView.FOCUS_UP);
		}
	}

	/**
	 * 加载所有数据
	 */
	public void loadData(RecomApps recomApps) {
		if (null != recomApps) {
			// Old content and list entries are dropped before rebuilding, so calling this again
			// replaces the grid instead of adding to it; a null argument leaves the current grid
			// unchanged.
			removeAllViews();
			if (allViewList == null) {
				allViewList = new ArrayList<View>();
			} else if (allViewList.size() > 0) {
				allViewList.clear();
			}
			HashMap<Integer, ArrayList<RecomAppInfo>> allData = recomApps
					.getAllDataList();
			if (allData == null || allData.size() == 0) {
				return;
			}
			// Counts categories in the map, not screen rows.
			lineSize = allData.size();
			// 分类标题
			String[] classficTitle = recomApps.getTitles();
			int[] ids = recomApps.getLineIDs();
			// 每一个分类下面的item个数
			int[] lineNum = new int[allData.size()];
			// lineNum follows the order of getLineIDs, and the titles are read at the same index,
			// so titles, ids and counts must line up.
			for (int i = 0; i < ids.length; i++) {
				ArrayList<RecomAppInfo> recomAppList = allData.get(ids[i]);
				lineNum[i] = recomAppList == null ? 0 : recomAppList.size();
			}
			layoutAllData = new LinearLayout(mContext);
			layoutAllData.setOrientation(LinearLayout.VERTICAL);
			layoutAllData.setPadding(0, 20, 0, 0);
			LinearLayout.LayoutParams allLayoutPar = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);

			for (int i = 0; i < classficTitle.length; i++) {
				// Categories with no items get neither a title nor rows.
				if (lineNum[i] == 0) {
					continue;
				}
				ArrayList<RecomAppInfo> recomAppList = allData.get(ids[i]);

				TextView classficTitleText = new TextView(mContext);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				classficTitleText.setTypeface(MyApp.mTypeface);
				classficTitleText.setLayoutParams(params);
				classficTitleText.setPadding(ITEM_PADDING_LEFT, 0, 0, 30);
				classficTitleText
						.setTextColor(getResources().getColor(R.color.recom_line_title_color));
				classficTitleText.setTextSize(35f);
				classficTitleText.setShadowLayer(10F, 2F, 2F, Color.BLACK);
				classficTitleText.setText(classficTitle[i]);
				layoutAllData.addView(classficTitleText, params);

				// 每个分类下面有几行
				int classficNum = lineNum[i];
				// Row count is the item count divided by the row width, rounded up; with 12 items
				// and 5 per row this gives 3 rows.
				final int num = getLineNum(classficNum, MAX_LINE_ITEM);
				for (int j = 0; j < num; j++) {
					LinearLayout lineLayout = new LinearLayout(mContext);
					LinearLayout.LayoutParams llLp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, 250);

					// Every row is full except the last one, which holds the remainder; in the
					// 12-item example the last row has 12 % 5 = 2 items, and when the count
					// divides evenly it stays full.
					int size = MAX_LINE_ITEM;
					if (j == num - 1) {
						if (classficNum % MAX_LINE_ITEM != 0) {
							size = classficNum % MAX_LINE_ITEM;
						}
					}
					if (size == 0) {
						continue;
					}
					for (int x = 0; x < size; x++) {

						// index is the item's position inside its category (row 2, column 1 with
						// width 5 gives 11), while itemInList below is its position across all
						// categories.
						final int index = MAX_LINE_ITEM * j + x;
						final int insideNum = x;
						final int lineLastId = size - 1;
						final int itemInList = allViewList.size();
						final RecomAppInfo itemDataInfo = recomAppList.get(index);
						final int classicID = i;
						final int lineID = j;
						final int totlaClassicLength = classficTitle.length - 1;
						final int thisLineNum = num - 1;
						RelativeLayout itemShellLayout = new RelativeLayout(mContext);
						RelativeLayout.LayoutParams shellLayoutParams = new RelativeLayout.LayoutParams(
								210, 220);
						itemShellLayout.setPaddingRelative(ITEM_PADDING_LEFT, 0, 0, 0);
						RelativeLayout itemLayout = new RelativeLayout(mContext);
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT,
								RelativeLayout.LayoutParams.FILL_PARENT);
						itemLayout.setTag(LAYOUT_TAG + itemInList);
						itemLayout.setLayoutParams(layoutParams);
						itemLayout.setBackgroundResource(R.drawable.recom_list_item_focus_bg);
						itemLayout.setFocusable(true);
						itemLayout.setClickable(true);
						// The edge flags and selectIndex describe whichever item last gained
						// focus; dispatchKeyEvent relies on them being current.
						itemLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if (hasFocus) {
									isFocusOnLeft = (insideNum == 0);
									isFocusOnRight = (insideNum == lineLastId);
									// Top means the first row of the category at title index 0,
									// and bottom means the last row of the final title index.
									isFocusOnTop = (classicID == 0) && (lineID == 0);
									isFocusOnBottom = (classicID == totlaClassicLength)
											&& (lineID == thisLineNum);
									selectIndex = itemInList;
									// When an item in the top row takes focus while the view is
									// scrolled down, this scrolls up 100 pixels so the content
									// above it comes into view.
									if (isFocusOnTop && SmoothScrollLayout.this.getScrollY() != 0) {
										SmoothScrollLayout.this.smoothScrollBy(0, -100);
									}
								}
							}
						});

						TextView tvItem = new TextView(mContext);
						RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT,
								RelativeLayout.LayoutParams.FILL_PARENT);
						tvItem.setTypeface(MyApp.mTypeface);
						tvItem.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
						tvItem.setPadding(0, 0, 0, 25);
						tvItem.setText(itemDataInfo.getAppName());
						tvItem.setSingleLine(true);
						tvItem.setTextColor(getResources().getColor(R.color.white));
						tvItem.setTextSize(24f);
						tvItem.setShadowLayer(10F, 2F, 2F, Color.BLACK);
						tvItem.setTag(TITLE_TAG + index);
						itemLayout.addView(tvItem, tvParams);

						ImageView ivItem = new ImageView(mContext);
						RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(
								120, 120);
						ivParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
						ivParams.setMargins(0, 25, 0, 0);
						imageLoader.loadImageRecomIcon(ivItem, itemDataInfo);
						itemLayout.addView(ivItem, ivParams);

						TextView tvItemDownload = new TextView(mContext);
						RelativeLayout.LayoutParams tvDownloadParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.FILL_PARENT,
								RelativeLayout.LayoutParams.FILL_PARENT);
						tvItemDownload.setTypeface(MyApp.mTypeface);
						tvItemDownload.setGravity(Gravity.CENTER);
						tvItemDownload.setTextColor(getResources().getColor(R.color.theme));
						tvItemDownload.setTextSize(20f);
						tvItemDownload.setShadowLayer(10F, 2F, 2F, Color.BLACK);
						tvItemDownload.setTag(DOWNLOAD_TAG + index);
						itemLayout.addView(tvItemDownload, tvDownloadParams);
						
						ImageView ivInstallNote = new ImageView(mContext);
						RelativeLayout.LayoutParams ivInstallParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						ivInstallParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						ivInstallNote.setTag(INSTALL_TAG + index);
						itemLayout.addView(ivInstallNote, ivInstallParams);
						
						// Installed apps show the installed badge; otherwise a badge shows only if
						// today's APK file is already on external storage.
						if (itemDataInfo.isInstalled()) {
							ivInstallNote.setVisibility(View.VISIBLE);
							ivInstallNote.setImageDrawable(getResources().getDrawable(
									R.drawable.icon_installed));
						} else if (isApkDownload(itemDataInfo)) {
							ivInstallNote.setVisibility(View.VISIBLE);
							ivInstallNote.setImageDrawable(getResources().getDrawable(
									R.drawable.icon_downloaded));
						} else {
							ivInstallNote.setVisibility(View.GONE);
						}

						// The download text and badge are looked up inside the clicked item,
						// because their category-local tags are not unique across the whole grid.
						itemLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								System.out.println(" ==== press " + index);
								recomItemClick(itemDataInfo,
										(TextView) v.findViewWithTag(DOWNLOAD_TAG + index),
										(ImageView) v.findViewWithTag(INSTALL_TAG + index));
							}
						});

						itemShellLayout.addView(itemLayout, layoutParams);
						lineLayout.addView(itemShellLayout, shellLayoutParams);
						// Added after the item's views are built, so itemInList, read earlier,
						// equals this item's position in the list.
						allViewList.add(itemLayout);
					}

					layoutAllData.addView(lineLayout, llLp);
				}
			}
			// Items only become reachable through this view once the whole container has been
			// attached here.
			addView(layoutAllData, allLayoutPar);
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private boolean isApkDownload(RecomAppInfo info) {
		// The file name depends on today's date, so an APK saved on an earlier day is not reported
		// as downloaded.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		String time = sf.format(new Date());
		String save_path = Environment.getExternalStorageDirectory().getPath()
				+ "/OrangeTV/DownLoad/";
		String fileName = info.getPackageName() + time + ".apk";
		File downloadFile = new File(save_path + fileName);
		return downloadFile.exists();
	}

	/**
	 * 获得占用多少行
	 */
	private int getLineNum(int total, int maxSize) {
		// Works like ceiling division: a total of 5 returns 1, 6 returns 2, and a total of zero or
		// less returns 0.
		if (total <= 0) {
			return 0;
		}
		int num = 1;
		if (total - maxSize > 0) {
			for (int i = 0; i < Integer.MAX_VALUE; i++) {
				total -= maxSize;
				if (total <= 0) {
					break;
				}
				num++;
			}
		}
		return num;
	}

	/**
	 * 精品游戏item点击后打开相属的界面以及相应的动作
	 */
	private void recomItemClick(final RecomAppInfo info, TextView t, ImageView iv) {
		// 如果没有安装过，就打开下载链接。
		// 判断是否安装过
		if (info.isInstalled()) {
			// Any exception thrown while launching, for example when the package has no launch
			// intent, is printed and ignored.
			try {
				mContext.startActivity(mContext.getPackageManager()
						.getLaunchIntentForPackage(info.getPackageName()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// The download text ends with "%" or shows the start string while a download is
			// running, so a repeated click returns here and does not start a second download.
			if (t != null) { // 如果不是不可点击状态，才去下载。
				String title = (String) t.getText();
				if (!TextUtils.isEmpty(title)
						&& (title.endsWith("%") || title.equals(mContext.getResources()
								.getString(R.string.download_start)))) {
					return;
				}
			}
			// 下载apk
			new Thread(new Runnable() {
				@SuppressLint({ "SdCardPath", "SimpleDateFormat" })
				@Override
				public void run() {
					// Runs on its own thread, so every listener callback below is made from that
					// thread rather than the UI thread. The listener must be set before any
					// download click, because it is used here without a null check.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						try {
							SimpleDateFormat sf = new SimpleDateFormat(
									"yyyy-MM-dd");
							String time = sf.format(new Date());
							String save_path = Environment
									.getExternalStorageDirectory().getPath()
									+ "/OrangeTV/DownLoad/";
							File folder = new File(save_path);
							if (!folder.exists()) {
								folder.mkdirs();
							}
							String fileName = info.getPackageName() + time + ".apk";
							File downloadFile = new File(save_path + fileName);
							if (downloadFile.exists()) {
								// 文件存在，对比文件大小，相同就直接安装，否则重新下载
								int fileSize = FileUtil.parseIntData(mContext,
										downloadFile.getName());
								// The expected size is read back using the file name as the key;
								// if it matches the file's length, the download is treated as
								// complete and installed again rather than fetched.
								if (fileSize == downloadFile.length()) {
									// Code 0 reports a file that was already complete, 1 reports a
									// failed download or an exception, and 2 reports that external
									// storage is not mounted.
									mDownloadListener.downloadError(t, 0);
									// 调用安装
									FileUtil.startInstallApp(mContext, downloadFile.getAbsolutePath());
								} else {
									// 先删除存在的文件
									downloadFile.delete();
									// 重新下载，完成了调用安装
									if (DownloadUtil.downloadFile(mContext, info.getAppUrl(),
											downloadFile, mDownloadListener, t)) {
										mDownloadListener.downloadSuccess(t, iv);
										// 调用安装
										FileUtil.startInstallApp(mContext, downloadFile.getAbsolutePath());
									} else {
										mDownloadListener.downloadError(t, 1);
									}
								}
							} else {
								mDownloadListener.start(t);
								// 删之前的旧文件
								try {
									// Removes earlier copies of this package's APK. The part after
									// the package name must be exactly a yyyy-MM-dd date plus
									// ".apk", so files of another package whose name merely starts
									// with this one are kept.
									File[] files = folder.listFiles();
									for (int i = 0; i < files.length; i++) {
										if (files[i].getName().startsWith(info.getPackageName())
												&& files[i].getName().substring(info.getPackageName().length())
														.matches("\\d{4}-\\d{2}-\\d{2}\\.apk")) {
											files[i].delete();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								// 下载文件
								if (DownloadUtil.downloadFile(mContext, info.getAppUrl(),
										downloadFile, mDownloadListener, t)) {
									// Success updates the item's download text and badge through
									// the listener before the installer is started.
									mDownloadListener.downloadSuccess(t, iv);
									// 调用安装
									FileUtil.startInstallApp(mContext, downloadFile.getAbsolutePath());
								} else {
									mDownloadListener.downloadError(t, 1);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Errors from folder creation, the size lookup, the download or the
							// installer call all end up here with code 1.
							mDownloadListener.downloadError(t, 1);
						}
					} else {
						mDownloadListener.downloadError(t, 2);
					}
				}
			}).start();
		}
	}
}
