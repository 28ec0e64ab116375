/*
 * Full-screen popup that lists channel categories in one column and the channels of the selected
 * category beside them, driven by D-pad keys. Categories and channels come from ChannelManager;
 * showCategory fills both adapters and selects a position. Key presses go through handleKeyEvent
 * into updateFocus, which moves a focus state between the category list (0) and the channel list
 * (1). Moving onto a new category reloads its channels through loadChannels, which restores the
 * position stored by setDefaultPosition when that category is the saved one. Clicking a channel
 * sends message 21 with the channel and category indexes to the constructor's handler and closes
 * the popup.
 */
package com.live.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.live.activity.ChannelManager;
import com.live.adapter.ChannelAdapter;
import com.live.adapter.ChannelTypeAdapter;
import com.live.adapter.DiyAdapter;
import com.live.application.MyApp;
import com.live.model.ItemRef;
import com.live.util.Marker;
import com.privinor.livetv.R;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class ChannelListPopup extends PopupWindow implements
        AdapterView.OnItemClickListener, KeyEventHandler {
    LinearLayout channelLayout;

    @SuppressWarnings("rawtypes")
    ChannelAdapter channelListAdapter;

    LinearLayout voolItemLayout;
    int anchorIndex;
    ImageView leftArrow;
    MironoTVScrollLayout scrollLayout;
    RelativeLayout mironoPanel;
    SmoothScrollListView channelListView;
    ChannelTypeAdapter categoryAdapter;
    SmoothScrollListView categoryListView;
    LinearLayout favControlLayout;
    private final int requestCode = 5002;
    private Context context;
    private LinearLayout typeLayout;
    private Handler eventHandler;
    ChannelManager dataManager;
    /**
     * Index of the category whose channels fill the channel list; set by showCategory and by
     * updateFocus when the category selection changes, and sent as menuIndex on a click.
     */
    int selectedCategory;
    /**
     * Category and row given to setDefaultPosition; loadChannels returns to savedPosition only
     * when it reloads this category.
     */
    private int savedCategory;
    private int savedPosition;
    @SuppressWarnings("rawtypes")
    private ArrayList channelData;
    private int initialState;
    private int screenHeight;
    private DiyAdapter channelLoader;
    private ImageSpan arrowSpan;
    private TextView favNoteText;
    private int screenWidth;
    private int selectedChannel;
    private TextView channelNameText;
    private TextView titleText;
    /**
     * 0 while the category list has focus, 1 while the channel list has it; updateFocus adds the
     * key direction and undoes the step when a move is refused, and a step to 2 falls back to 1.
     */
    int focusState;
    boolean pendingRefresh;
    private Marker popupCallback;
    private final String storeFileName = "in_file";

    public ChannelListPopup(Context context, Handler eventHandler,
            int initialState, Marker popupCallback) {
        super(context);
        this.savedCategory = 0;
        this.savedPosition = 0;
        this.selectedChannel = 1;
        this.focusState = 1;
        this.pendingRefresh = false;
        // Placeholder sizes for the slide animations; initView replaces both with the real display
        // size before any animation can run.
        this.screenHeight = 720;
        this.screenWidth = 1080;
        this.anchorIndex = 0;
        this.initialState = 1;
        this.context = context;
        this.eventHandler = eventHandler;
        // The adapters must exist before initView, which binds them to the two list views.
        this.channelListAdapter = new ChannelAdapter(this.context);
        this.categoryAdapter = new ChannelTypeAdapter(this.context);
        this.popupCallback = popupCallback;
        this.dataManager = ChannelManager.getInstance(this.context);
        initView();
        initData();
        this.setAnimationStyle(R.style.LeftWidgetAnimation);
    }

    @SuppressWarnings("unchecked")
    public void setChannels(@SuppressWarnings("rawtypes") ArrayList channels) {
        channelListAdapter.setChannels(channels);
    }

    private void initData() {
        channelData = new ArrayList();
        channelLoader = new DiyAdapter(context);
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        // A non-null background, even an empty BitmapDrawable, lets the popup react to outside
        // touches and the back key on older platforms.
        this.setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setWindowLayoutMode(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // The key-handling root receives this popup, which implements KeyEventHandler, and becomes
        // the content view at the end of initView.
        KeyNavigationLayout navigationLayout = new KeyNavigationLayout(this,
                context);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a root given, inflate attaches the layout to navigationLayout and returns that
        // root, so the lookups below search the whole inflated tree.
        LinearLayout listLayout = (LinearLayout) inflater.inflate(
                R.layout.live_epg_layout, navigationLayout);
        leftArrow = (ImageView) listLayout.findViewById(R.id.epg_left_arrow);

        channelNameText = (TextView) listLayout.findViewById(R.id.txt_channel);
        channelNameText.setTypeface(MyApp.typeface);

        voolItemLayout = (LinearLayout) listLayout
                .findViewById(R.id.mirono_item_layout);
        voolItemLayout.setOnClickListener(new PanelClickListener(this));
        typeLayout = (LinearLayout) listLayout.findViewById(R.id.type_layout);
        // Moves the category column to the top of its parent's drawing order so it stays above its
        // sibling panels.
        typeLayout.bringToFront();
        channelLayout = (LinearLayout) listLayout
                .findViewById(R.id.channel_layout);
        titleText = (TextView) listLayout.findViewById(R.id.mirono_title);
        titleText.setTypeface(MyApp.typeface);
        categoryListView = (SmoothScrollListView) listLayout
                .findViewById(R.id.type_listview);
        categoryListView.setAdapter(categoryAdapter);
        // Category clicks go to ItemSelectListener, while channel clicks come back to this popup's
        // onItemClick.
        categoryListView.setOnItemClickListener(new ItemSelectListener(this));
        channelListView = (SmoothScrollListView) listLayout
                .findViewById(R.id.channel_listview);
        channelListView.setAdapter(channelListAdapter);
        channelListView.setOnItemClickListener(this);

        mironoPanel = (RelativeLayout) listLayout
                .findViewById(R.id.mirono_layout);
        scrollLayout = (MironoTVScrollLayout) listLayout
                .findViewById(R.id.mirono_scroll_layout);
        scrollLayout.setHandler(eventHandler);

        favControlLayout = (LinearLayout) listLayout
                .findViewById(R.id.fav_control_layout);
        favNoteText = (TextView) listLayout
                .findViewById(R.id.fav_control_note);
        arrowSpan = new ImageSpan(context, R.drawable.icon_ok_mini);
        String note = context.getResources().getString(R.string.fav_control_note);
        SpannableString spanString = new SpannableString(note);
        // Replaces two characters, from length-7 to length-5, with the OK icon; for a 20-character
        // note that covers indexes 13 and 14. The resource string needs at least 7 characters, or
        // setSpan throws.
        spanString.setSpan(arrowSpan, spanString.length() - 7,
                spanString.length() - 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        favNoteText.setTypeface(MyApp.typeface);
        favNoteText.setText(spanString);
        setContentView(navigationLayout);
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The display size becomes the distance travelled by the slide animations.
        this.screenHeight = wm.getDefaultDisplay().getHeight();
        this.screenWidth = wm.getDefaultDisplay().getWidth();
    }

    /**
     * Slides view vertically into place over 350 ms, starting one screen height above it when
     * isPositive is true and below it otherwise; on a 720-pixel screen it moves from -720 or 720
     * to 0.
     */
    void animateTranslateY(boolean isPositive, View view) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY",
                new float[] { isPositive ? -this.screenHeight
                        : this.screenHeight, 0F });
        animator.setDuration(350L);
        set.play(animator);
        set.start();
    }

    /**
     * Slides view in from one screen width to the left while fading it from transparent to opaque,
     * both over 450 ms; with a 1080-pixel width it moves from -1080 to 0.
     */
    void animateSlideIn(View view) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view,
                "translationX", new float[] { -screenWidth, 0F });
        animator.setDuration(450L);
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(view, "alpha",
                new float[] { 0.0F, 1.0F });
        fadeAnimator.setDuration(450L);
        set.play(
                animator).with(fadeAnimator);
        set.start();

    }

    /**
     * Records the clicked row, posts message 21 with channelIndex and menuIndex (the current
     * category) to the popup's handler, then closes the popup; position indexes the channel
     * adapter's current list.
     */
    @Override
    public void onItemClick(AdapterView parent, View listItem, int position,
            long id) {
        this.selectedChannel = position;
        
        Bundle data = new Bundle();
        data.putInt("channelIndex", position);
        data.putInt("menuIndex", selectedCategory);
        Message msg = new Message();
        msg.what = 21;
        msg.setData(data);
        eventHandler.sendMessage(msg);
        dismiss();
    }

    /**
     * If the category has no channels, the adapter is given an empty list. focusState is forced
     * to 1, and direction 0 keeps it there.
     */
    public void showCategory(int typePos, int position, boolean position_flag) {
        this.selectedCategory = typePos;
        // Types are reloaded on every call, so the category list shows the manager's current
        // entries before typePos is selected.
        categoryAdapter.setTypes(dataManager.getTypeEntries());
        categoryListView.setSelection(typePos);

        ArrayList programs = dataManager.getChannels(typePos);
        if (programs != null && programs.size() != 0) {
            channelListAdapter.setChannels(programs);
        } else {
            channelListAdapter.setChannels(new ArrayList());
            // Focus still goes to the channel list even though it now holds no rows.
            channelListView.requestFocus();
        }
        channelListView.setSelection(position);
        this.focusState = 1;
        this.updateFocus(typePos, 0, position_flag);
    }

    /**
     * Only stores the pair; it takes effect the next time loadChannels runs while selectedCategory
     * equals key.
     */
    public void setDefaultPosition(final int key, final int index) {
        savedCategory = key;
        savedPosition = index;
    }

    @SuppressWarnings("unused")
    final boolean updateFocus(int position, int direction, boolean position_flag) {
        focusState += direction;
        boolean keyEventHandled = true;
        System.out.println("position:" + position);
        System.out.println("selection:"
                + categoryListView.getSelectedItemPosition());
        System.out.println("isClick:" + position_flag);
        // favControlLayout shows only for category 0; for any other category it is hidden, and a
        // visible channel list also takes focus.
        boolean showRefreshControl = position_flag ? position == 0
                : categoryListView.getSelectedItemPosition() == 0;
        if (showRefreshControl) {
            favControlLayout.setVisibility(View.VISIBLE);
        } else if (channelListView.getVisibility() != View.VISIBLE) {
            favControlLayout.setVisibility(View.GONE);
        } else {
            channelListView.setFocusable(true);
            channelListView.requestFocus();
            favControlLayout.setVisibility(View.GONE);
        }
        switch (focusState) {
        // The category list's selection decides the category: when indexOfType maps it to an index
        // other than selectedCategory, the channel column slides in and reloads. An index of -1
        // still becomes selectedCategory but loads nothing.
        case 0:
            categoryListView.setFocusable(true);
            this.channelListView.setFocusable(false);
            mironoPanel.setFocusable(false);

            typeLayout.setVisibility(View.VISIBLE);
            categoryListView.requestFocus();
            channelLayout.setVisibility(View.VISIBLE);
            leftArrow.setVisibility(View.GONE);
            int categoryIndex = categoryListView.getSelectedItemPosition();
            ItemRef type = (ItemRef) categoryAdapter.getItem(categoryIndex);
            if (type != null) {
                int index = this.dataManager.indexOfType(type.id);
                if (type != null && this.selectedCategory != index) {
                    this.selectedCategory = index;
                    if (this.selectedCategory != -1) {
                        animateSlideIn(channelLayout);
                        channelListView.setVisibility(View.VISIBLE);
                        mironoPanel.setVisibility(View.GONE);
                        channelLayout.setVisibility(View.VISIBLE);
                        loadChannels(selectedCategory);
                    }
                }
            }
            break;

        case 1:
            channelLayout.setVisibility(View.VISIBLE);
            // Despite the name, this is the category list's selection. When nothing is selected
            // (-1), the current category is used instead.
            int channelIndex = categoryListView.getSelectedItemPosition();
            // After the fallback the index can still point past the adapter's items, in which case
            // getItem's result decides the type below.
            if (channelIndex < 0)
                channelIndex = selectedCategory;
            categoryIndex = channelIndex;
            type = (ItemRef) categoryAdapter.getItem(categoryIndex);
            int index = type != null ? dataManager.indexOfType(type.id) : -1;
            // Precedence groups this as (index != -1 and selectedCategory has channels) or
            // selectedCategory is the last category, so the last category is entered even when it
            // is empty.
            if (index != -1
                    && dataManager.getChannels(selectedCategory) != null
                    && dataManager.getChannels(selectedCategory).size() > 0
                    || selectedCategory == categoryAdapter.getCount() - 1) {
                mironoPanel.setVisibility(View.GONE);
                voolItemLayout.setFocusable(false);
                categoryListView.setFocusable(false);
                channelListView.setFocusable(true);
                channelListView.requestFocus();
                channelLayout.setVisibility(View.VISIBLE);
                channelListView.setVisibility(View.VISIBLE);
                leftArrow.setVisibility(View.VISIBLE);
            } else {
                // A refused move undoes the step: for example, focusState 0 plus direction 1 goes
                // back to 0 when category 3 has no channels and is not the last one, and the key
                // is reported as unhandled.
                focusState -= direction;
                keyEventHandled = false;
            }
            break;
        case 2:
            // State 2 does not persist: the arrow stays visible and the state drops back to 1, so
            // the channel list stays the rightmost focus.
            leftArrow.setVisibility(View.VISIBLE);
            focusState--;
        }

        return keyEventHandled;
    }

    /**
     * Swaps the channel column for mironoPanel, which slides in but is left without focus.
     */
    final void hideChannelList() {
        channelListView.setVisibility(View.GONE);
        channelListView.setFocusable(false);
        mironoPanel.setVisibility(View.VISIBLE);
        channelLayout.setVisibility(View.GONE);
        animateSlideIn(mironoPanel);
        mironoPanel.clearFocus();
        mironoPanel.setFocusable(false);
    }

    @SuppressWarnings("unchecked")
    void loadChannels(int index) {
        ArrayList channels = this.dataManager.getChannels(index);
        channelListAdapter.setChannels(channels);
        if (selectedCategory == savedCategory)
            channelListView.setSelection(savedPosition);
        else
            channelListView.setSelection(0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // Only ACTION_DOWN events are acted on. Left and right are always consumed, even at
        // focusState 0 or 2 where no move is made. Up and down re-run updateFocus without moving,
        // and are consumed only while the category list has focus on its first row.
        boolean keyEventHandled = false;
        final int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (focusState != 0)
                updateFocus(this.selectedCategory, -1, false);
            keyEventHandled = true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (focusState != 2)
                updateFocus(this.selectedCategory, 1, false);
            keyEventHandled = true;
        } else if ((keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            updateFocus(this.selectedCategory, 0, false);
            if (categoryListView.hasFocus()
                    && categoryListView.getSelectedItemPosition() == 0) {
                keyEventHandled = true;
            }
        }
        
        return keyEventHandled;
    }

    @Override
    public void dismiss() {
        // Resets the category list's marking and selected background, and the item row's
        // background and focus, so the next showing starts from the plain look.
        this.categoryListView.setNeedMark(true);
        this.categoryListView.setSelectedBackground(false);
        voolItemLayout.setBackgroundResource(R.drawable.recom_title_bg);
        voolItemLayout.setFocusable(false);
        super.dismiss();
    }

    @SuppressLint("HandlerLeak")
    private Handler channelHandler = new MessageHandler(this);

}
