/*
 * Centered popup used for update prompts: up to three buttons, an install prompt, or a download
 * with a progress bar. showDownload either starts ApkDownloadTask on a new thread, when both title
 * and url are given, or falls back to showInstallPrompt, which starts UpdateCheckTask. In both
 * cases the dialog itself is the listener, so progress, titles and the downloading flag come back
 * through its callbacks. Every show method needs a non-null anchorView and a popup not already
 * showing; after detachAnchor the show methods do nothing.
 */
package com.live.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.live.application.MyApp;
import com.live.update.DownloadStateListener;
import com.live.util.ProgressListener;
import com.privinor.livetv.R;

@SuppressLint("ViewConstructor")
public class UpdateDialog extends PopupWindow implements DownloadStateListener, ProgressListener {

    private TextView titleText, updateInfoText, downloadNoteText;
    private Button confirmButton, secondButton, thirdButton;
    private ProgressBar progressBar;
    private LinearLayout progressLayout;
    /**
     * One-shot: dismiss calls it and then clears it, so it must be set again before each show that
     * needs it.
     */
    private DismissCallback callback;
    private View anchorView;
    /**
     * Package-visible so ApkDownloadTask and UpdateCheckTask can reach the context and the result
     * handler.
     */
    Context context;
    Handler handler;
    /**
     * Set by showDownload, onStart and onResume; cleared by onFinish, onComplete, onError and at
     * the end of UpdateCheckTask.
     */
    boolean downloading = false;

    public UpdateDialog(Context context, Handler handler, View anchor) {
        if (this.context == null) {
            this.context = context;
        }
        if (this.handler == null) {
            this.handler = handler;
        }
        if (this.anchorView == null) {
            this.anchorView = anchor;
        }
        initViews();
        setAnimationStyle(R.style.Dialog_Ainm);
    }

    /**
     * 初始化对话框布局
     */
    private void initViews() {
        setBackgroundDrawable(new BitmapDrawable());
        // Focusable, so the buttons get key focus while the dialog is open.
        setFocusable(true);
        // as wide as the layout names (mode 0: the width set below); inflated against a parent, the layout keeps it
        setWindowLayoutMode(0, LayoutParams.WRAP_CONTENT);
        LinearLayout layout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.dialog_layout, new LinearLayout(context), false);
        // Inflating against a parent gives the layout LayoutParams; with no parent,
        // getLayoutParams would be null here.
        setWidth(layout.getLayoutParams().width);
        titleText = (TextView)layout.findViewById(R.id.dialog_title);
        titleText.setTypeface(MyApp.typeface);
        updateInfoText = (TextView)layout.findViewById(R.id.update_info);
        updateInfoText.setTypeface(MyApp.typeface);
        downloadNoteText = (TextView)layout.findViewById(R.id.download_note);
        downloadNoteText.setTypeface(MyApp.typeface);
        confirmButton = (Button)layout.findViewById(R.id.dialog_btn_1);
        confirmButton.setTypeface(MyApp.typeface);
        secondButton = (Button)layout.findViewById(R.id.dialog_btn_2);
        secondButton.setTypeface(MyApp.typeface);
        thirdButton = (Button)layout.findViewById(R.id.dialog_btn_3);
        thirdButton.setTypeface(MyApp.typeface);
        progressBar = (ProgressBar)layout.findViewById(R.id.download_bar);
        // With a maximum of 100, setProgress takes a percentage.
        progressBar.setMax(100);
        progressLayout = (LinearLayout)layout.findViewById(R.id.progressbar_layout);
        setContentView(layout);
    }

    @Override
    public void dismiss() {
        // The callback runs before the window closes and is cleared first, so a second dismiss
        // does not notify it again.
        if (callback != null) {
            callback.onDismiss();
            callback = null;
        }
        super.dismiss();
    }

    /**
     * 展示询问弹窗
     * @param title             标题
     * @param text1             按钮1文字
     * @param text2             按钮2文字
     * @param text3             按钮3文字
     * @param listener1         按钮1监听
     * @param listener2         按钮2监听
     * @param listener3         按钮3监听
     */
    public void showConfirm(String title, String text1, String text2, String text3,
                            View.OnClickListener listener1, View.OnClickListener listener2, View.OnClickListener listener3) {
        // These two views are hidden even when the dialog is already showing and nothing else
        // changes.
        progressLayout.setVisibility(View.GONE);
        updateInfoText.setVisibility(View.GONE);
        if ((anchorView != null) && (!isShowing())) {
            titleText.setText(title);
            // A button appears only with both text and a listener; for example, an empty text3
            // hides the third button.
            if (!TextUtils.isEmpty(text1) && (listener1 != null)) {
                confirmButton.setVisibility(View.VISIBLE);
                confirmButton.setText(text1);
                confirmButton.setOnClickListener(listener1);
            } else {
                confirmButton.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(text2) && (listener2 != null)) {
                secondButton.setVisibility(View.VISIBLE);
                secondButton.setText(text2);
                secondButton.setOnClickListener(listener2);
            } else {
                secondButton.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(text3) && (listener3 != null)) {
                thirdButton.setVisibility(View.VISIBLE);
                thirdButton.setText(text3);
                thirdButton.setOnClickListener(listener3);
            } else {
                thirdButton.setVisibility(View.GONE);
            }
            showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            // All three buttons are re-enabled after showing, undoing any earlier setButtonEnabled
            // call.
            setButtonEnabled(-1);
        }
    }

    /**
     * 展示弹窗
     */
    public void showProgress(boolean hideProgress) {
        if ((anchorView != null) && (!isShowing())) {
            // true hides the progress bar, false shows it.
            progressLayout.setVisibility(hideProgress ? View.GONE : View.VISIBLE);
            updateInfoText.setVisibility(View.GONE);
            showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////// 应用下载更新 /////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 展示应用下载进度
     */
    public void showDownload(String title, String savePrefix, View.OnClickListener cancelListener, String url) {
        // Without a cancel listener, nothing is shown and no download starts.
        if ((anchorView != null) && !isShowing() && (cancelListener != null)) {
            downloading = true;
            updateInfoText.setVisibility(View.GONE);
            progressLayout.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
            secondButton.setVisibility(View.GONE);
            thirdButton.setVisibility(View.GONE);
            // The first button becomes the cancel button for the whole download.
            confirmButton.setText(context.getString(R.string.cancel));
            confirmButton.setOnClickListener(cancelListener);
            showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            setButtonEnabled(-1);
            // With no title or url, the dialog takes the update-check path and keeps the cancel
            // listener on the first button.
            if (TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
                showInstallPrompt(cancelListener);
            } else {
                // Called after showAtLocation, so the setTitle inside startDownload takes effect.
                startDownload(title, savePrefix, url, this);
            }
        }
    }

    /**
     * 开始下载应用
     */
    public void startDownload(String title, String filePrefix, String url, ProgressListener listener) {
        setTitle(title);
        String installerText = String.format(context.getString(R.string.apk_must_install), title, title);
        ToastHelper.makeText(context, installerText);
        // The download runs off the calling thread; results come back through the listener passed
        // in.
        new Thread(new ApkDownloadTask(this, title, filePrefix, listener, url)).start();
    }

    /**
     * 是否正在下载
     */
    public boolean isDownloading() {
        return downloading;
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////// 统一应用更新入口 //////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * 展示应用更新提示
     */
    public void showInstallPrompt(View.OnClickListener cancel) {
        setTitle(context.getString(R.string.app_name));
        confirmButton.setOnClickListener(cancel);
        // Without a handler no check starts, because UpdateCheckTask posts its result to this
        // handler.
        if (handler != null) {
            new Thread(new UpdateCheckTask(this)).start();
        }
    }

    /**
     * 设置进度条状态
     */
    public void setProgress(int progress) {
        // Ignored while hidden. Values below 100 are set as they are, and 100 or more set 100; for
        // example, 130 gives 100.
        if ((anchorView != null) && isShowing()) {
            if (progress < 100) {
                progressBar.setProgress(progress);
            } else if (progress < 1) {
                progressBar.setProgress(1);
            } else {
                progressBar.setProgress(100);
            }
        }
    }

    /**
     * 清除anchorView
     */
    public void detachAnchor() {
        anchorView = null;
    }

    /**
     * 0 disables all three buttons, 1 to 3 disable one, and any other value, such as the -1 used
     * by the show methods, enables all three. No case enables a single button.
     */
    public void setButtonEnabled(int index) {
        switch (index) {
            case 0:
                confirmButton.setEnabled(false);
                secondButton.setEnabled(false);
                thirdButton.setEnabled(false);
                break;
            case 1:
                confirmButton.setEnabled(false);
                break;
            case 2:
                secondButton.setEnabled(false);
                break;
            case 3:
                thirdButton.setEnabled(false);
                break;
            default:
                confirmButton.setEnabled(true);
                secondButton.setEnabled(true);
                thirdButton.setEnabled(true);
                break;
        }
    }

    /**
     * Changes text and listener only while showing, for index 1 to 3, with non-empty text and a
     * listener, and returns true only then. Visibility is untouched, so a hidden button stays
     * hidden.
     */
    public boolean updateButton(int index, String text, View.OnClickListener listener) {
        if (isShowing()) {
            switch (index) {
                case 1:
                    if (!TextUtils.isEmpty(text) && (listener != null)) {
                        confirmButton.setText(text);
                        confirmButton.setOnClickListener(listener);
                        return true;
                    }
                    break;
                case 2:
                    if (!TextUtils.isEmpty(text) && (listener != null)) {
                        secondButton.setText(text);
                        secondButton.setOnClickListener(listener);
                        return true;
                    }
                    break;
                case 3:
                    if (!TextUtils.isEmpty(text) && (listener != null)) {
                        thirdButton.setText(text);
                        thirdButton.setOnClickListener(listener);
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        // Ignored while hidden, so a title set before showing is lost.
        if (isShowing() && (titleText != null)) {
            titleText.setText(title);
        }
    }

    // ---------------------------------------------------------------------------------------
    // --- 关闭回调
    // ---------------------------------------------------------------------------------------
    public void setCallback(DismissCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFinish() {
        setProgress(100);
        downloading = false;
    }

    @Override
    public void onProgress(int progress, int totalRead, float speed) {
        // Percent = progress / totalRead × 100, truncated; for example, 512 of 2048 gives 25. With
        // totalRead 0 and progress above 0, the float result is infinite, the cast gives the
        // largest int, and setProgress caps it at 100.
        float process = (float) progress / totalRead;
        int percentProcess = (int)(process * 100);
        setProgress(percentProcess);
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    public void onResume() {
        downloading = true;
    }

    @Override
    public void onStart() {
        downloading = true;
    }

    @Override
    public void onProgress(int percent) {
        setProgress(percent);
    }

    @Override
    public void onError(int error) {
        // 0 sets the download_file_exist text. Any other code is appended to the download_failed
        // text; for example, 2 adds "2".
        if (error == 0) {
            setTitle(context.getString(R.string.download_file_exist));
        } else {
            setTitle(context.getString(R.string.download_failed) + error);
        }
        downloading = false;
    }
}
