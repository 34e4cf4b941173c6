/*
 * Shows a draggable floating button over a play session and opens a full-screen popup menu when
 * the button is tapped. The menu offers picture quality, back, continue, exit, download and a copy
 * action. Touch events move the button by hand. When a gesture ends, a one-shot Timer posts to a
 * Handler, and the Handler starts a 10 ms repeating Timer that slides the button to the nearer
 * screen edge. The fields currentLeft, previousLeft and savedTopMargin carry the button's position
 * between the drag, the edge snap and the reappearance after the menu closes. setView must run
 * first, because building the button layout and the menu state reads playView.
 */
package com.sdk.lib.play.widgets;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.cloud.log.AppLogUtil;
import com.sdk.lib.play.PlayLauncher;
import com.sdk.lib.play.contract.PlayContract;
import com.sdk.lib.play.delegate.IOnMenuClickListener;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.SystemUtil;
import com.sdk.lib.util.UiUtil;
import com.sdk.lib.util.Util;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;

import java.util.Timer;
import java.util.TimerTask;

public class TouchView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {

    private Context context;

    private PopupWindow popupWindow;
    private ImageView touchIcon;
    private FrameLayout container;
    private ImageView appIcon;
    private ImageView netIcon;
    private TextView netText;

    private RadioButton highButton, midButton, lowButton;
    private TextView netButton, timeText;

    /**
     * Raw screen coordinates of the previous ACTION_MOVE, so each move shifts the button by the
     * difference since the last event.
     */
    private int lastX, lastY;
    /**
     * Target left edge of the button during an edge snap; the timer thread steps it, and
     * applyMargins reuses it as the left margin when the button reappears.
     */
    private int currentLeft;
    /**
     * Left position that the Handler last moved the button to, so message 0 moves by currentLeft
     * minus previousLeft.
     */
    private int previousLeft;
    private AppInfo appInfo;
    private boolean dragging;
    private int touchSlop;
    /**
     * Time of the last accepted quality change; it starts at 0, so the first change always passes
     * the 10 second check.
     */
    private long lastChangeTime;
    private IOnMenuClickListener menuClickListener;
    /**
     * Set before the exit callback so the popup's dismiss listener does not bring the button back.
     */
    private boolean exiting;
    private int downX, downY;
    private View menuView;
    private PlayContract.PlayView playView;
    private View menuContainer;

    /**
     * 自动吸附浮标的计时器
     */
    private Timer autoHideTimer = null;

    /**
     * 向左移动的计时器
     */
    private Timer leftTimer = null;

    /**
     * 向右移动的计时器
     */
    private Timer rightTimer = null;

    /**
     * 自动吸附浮标的任务
     */
    private TimerTask autoHideTask = null;

    /**
     * 向左移动的任务
     */
    private TimerTask leftTask = null;

    /**
     * 向右移动的任务
     */
    private TimerTask rightTask = null;

    private ImageView menuNetIcon;
    /**
     * Vertical position to restore when the button reappears: first a quarter of the screen, then
     * the top of the button after each drag.
     */
    private int savedTopMargin;

    /**
     * Shared handler for the menu rows and the three quality buttons, told apart by view id;
     * quality ids map to levels 0, 1 and 2 for selectQuality and changeQuality.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.layout_download) {
                if (menuClickListener != null) {
                    // 下载、打开
                    menuClickListener.onMenuClick(8);
                }
                dismissMenu();
            } else if (v.getId() == R.id.layout_exit) {
                if (menuClickListener != null) {
                    // 退出
                    exiting = true;
                    dismissMenu();
                    menuClickListener.onMenuClick(2);
                }
            } else if (v.getId() == R.id.layout_back) {
                // 返回
                PlayLauncher.get().sendKeyEvent(KeyEvent.KEYCODE_BACK);
                dismissMenu();
            } else if (v.getId() == R.id.layout_continue) {
                // 继续畅玩
                dismissMenu();
            } else if (v.getId() == R.id.layout_qq) {
                // QQ群
                Util.copyContent(getContext(), "123456789");
                playView.showMsg(R.string.string_fpsdk_hint_success_leader_qq_copy);
            } else if (v.getId() == R.id.btn_high) {
                // Once play time has ended the quality tap is ignored and the menu stays open.
                if (playView.isPlayTimeEnd()) {
                    return;
                }
                // A rejected change still closes the menu, after canChangeQuality has shown its
                // message.
                if (canChangeQuality()) {
                    lastChangeTime = System.currentTimeMillis();
                    selectQuality(0);
                    playView.changeQuality(0);
                    logClickEvent(2011);
                }
                dismissMenu();
            } else if (v.getId() == R.id.btn_mid) {
                // 均衡
                if (playView.isPlayTimeEnd()) {
                    return;
                }
                if (canChangeQuality()) {
                    lastChangeTime = System.currentTimeMillis();
                    selectQuality(1);
                    playView.changeQuality(1);
                    logClickEvent(2012);
                }
                dismissMenu();
            } else if (v.getId() == R.id.btn_low) {
                // 省流
                if (playView.isPlayTimeEnd()) {
                    return;
                }
                if (canChangeQuality()) {
                    lastChangeTime = System.currentTimeMillis();
                    selectQuality(2);
                    playView.changeQuality(2);
                    logClickEvent(2013);
                }
                dismissMenu();
            }
        }
    };

    public TouchView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public TouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public TouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Runs from every constructor, while playView is still null, so this first menu build keeps
     * the back row visible and skips quality selection.
     */
    public void init() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        initMenuView();
    }

    /**
     * 创建浮标布局
     */
    public void createTouchLayout() {
        container = new FrameLayout(getContext());
        int iconSize = UiUtil.dip2px(getContext(), 46);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(iconSize, iconSize);
        // The top margin is a quarter of the screen height in landscape and a quarter of the width
        // otherwise; for example, a height of 1080 gives 270.
        if (playView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏
            params.topMargin = UiUtil.getHeight(getContext(), true) / 4;
        } else {
            // 竖屏
            params.topMargin = UiUtil.getWidth(getContext(), true) / 4;
        }
        container.setLayoutParams(params);
        // Children stack in the order they are added: a centered 36dp app icon, the full-size
        // touch image, then the network icon and label on top.
        initTouchIcon();
        initNetViews();
        addView(container, params);

        // Keeps the first top margin so applyMargins can restore it before any drag has happened.
        savedTopMargin = params.topMargin;

        container.setOnTouchListener(this);
        // Starts the first snap one second after the button appears.
        scheduleAutoHide();
    }

    private void initTouchIcon() {
        appIcon = new ImageView(getContext());
        int iconSize = UiUtil.dip2px(getContext(), 36);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(iconSize, iconSize);
        params.gravity = Gravity.CENTER;
        appIcon.setLayoutParams(params);
        touchIcon = new ImageView(getContext());
        touchIcon.setImageResource(R.drawable.ic_fpsdk_touch_normal);
        container.addView(appIcon, params);
        container.addView(touchIcon, -1, -1);
    }

    private void initNetViews() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        netIcon = new ImageView(getContext());
        netIcon.setImageResource(R.drawable.ic_fpsdk_cloud_quality_4);
        netText = new TextView(getContext());
        netText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6f);
        netText.setText(getResources().getString(R.string.string_fpsdk_hint_net, 0));
        linearLayout.addView(netIcon, -2, -2);
        linearLayout.addView(netText, -2, -2);
        container.addView(linearLayout, -1, -1);
    }

    public void setOnMenuClickListener(IOnMenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    /***
     * 设置浮层控制布局
     *
     * @param view
     */
    public void setView(PlayContract.PlayView view) {
        // Order matters: playView and appInfo must be set before the layout and icon load read
        // them; any exception is printed and the view stays partly built.
        try {
            this.playView = view;
            appInfo = view.getInfo();
            createTouchLayout();
            loadAppIcon();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载图标
     */
    private void loadAppIcon() {
        // The icon is loaded only when the app info has a non-empty icon string.
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getIcon())) {
            ImageLoadUtil.getInstance(getContext()).loadImageOval(appInfo.getIcon(), appIcon);
        }
    }

    private boolean isExiting() {
        return exiting;
    }

    private void initMenuView() {
        // Inflates a new menu each time it runs and rebinds every listener, so showMenu gets state
        // that reflects the current playView and appInfo.
        menuView = LayoutInflater.from(context).inflate(R.layout.layout_fpsdk_play_menu_quality, null);
        ImageView icon = (ImageView) menuView.findViewById(R.id.icon);
        menuNetIcon = (ImageView) menuView.findViewById(R.id.iv_net);
        TextView name = (TextView) menuView.findViewById(R.id.name);
        highButton = (RadioButton) menuView.findViewById(R.id.btn_high);
        midButton = (RadioButton) menuView.findViewById(R.id.btn_mid);
        lowButton = (RadioButton) menuView.findViewById(R.id.btn_low);
        TextView content = (TextView) menuView.findViewById(R.id.content);
        TextView copy = (TextView) menuView.findViewById(R.id.btn_copy);
        TextView qq = (TextView) menuView.findViewById(R.id.tv_qq);
        View back = menuView.findViewById(R.id.layout_back);
        TextView download = (TextView) menuView.findViewById(R.id.btn_download);
        View layoutDownload = menuView.findViewById(R.id.layout_download);
        View layoutContinue = menuView.findViewById(R.id.layout_continue);
        View layoutExit = menuView.findViewById(R.id.layout_exit);
        View layoutQq = menuView.findViewById(R.id.layout_qq);
        netButton = (TextView) menuView.findViewById(R.id.btn_net);
        timeText = (TextView) menuView.findViewById(R.id.time);
        menuContainer = menuView.findViewById(R.id.layout_container);
        // The back row is hidden once play time has ended.
        back.setVisibility(playView != null && playView.isPlayTimeEnd() ? GONE : VISIBLE);
        copy.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        qq.setText("123456789");
        // The outer view closes the menu through onClick. The container also gets a listener, so
        // taps inside the panel are consumed and do not count as outside taps.
        menuView.setOnClickListener(this);
        menuContainer.setOnClickListener(this);
        layoutQq.setOnClickListener(buttonClickListener);
        back.setOnClickListener(buttonClickListener);
        layoutContinue.setOnClickListener(buttonClickListener);
        layoutDownload.setOnClickListener(buttonClickListener);
        layoutExit.setOnClickListener(buttonClickListener);
        highButton.setOnClickListener(buttonClickListener);
        midButton.setOnClickListener(buttonClickListener);
        lowButton.setOnClickListener(buttonClickListener);
        bindMenu(icon, name, content, download);
        if (playView != null) {
            selectQuality(playView.getConfigQualityLevel());
        }
    }

    /**
     * 赋值Menu
     * @param icon
     * @param name
     * @param content
     * @param download
     */
    private void bindMenu(ImageView icon, TextView name, TextView content, TextView download) {
        // With no app info, the icon, title, description and download label keep the layout's
        // defaults.
        if (appInfo != null) {
            ImageLoadUtil.getInstance(context).loadImage(appInfo.getIcon(), icon);
            name.setText(appInfo.getTitle());
            content.setText(
                    playView != null && playView.isPlayTimeEnd() ? "试玩时间到，下载完整版继续畅玩": appInfo.getShortDesc());
            // The download row reads download when the package is not installed and open when it
            // is; an empty package name leaves the text unchanged.
            if (!TextUtils.isEmpty(appInfo.getPackageName())) {
                if (!SystemUtil.isInstalledApk(context, appInfo.getPackageName())) {
                    download.setText(R.string.string_fpsdk_title_leader_download);
                } else {
                    download.setText(R.string.string_fpsdk_title_leader_open);
                }
            }
        }
    }

    private void selectQuality(int which) {
        // Marks exactly one button for levels 0, 1 or 2; any other value clears all three.
        highButton.setSelected(which == 0);
        midButton.setSelected(which == 1);
        lowButton.setSelected(which == 2);
    }

    /**
     * 显示Menu
     */
    public void showMenu() {
        try {
            // App info is re-read before each showing and the menu is rebuilt from it.
            appInfo = playView.getInfo();

            int extraHeight = UiUtil.getBottomNavBarHeight(playView.getContext());

            int w = UiUtil.getWidth(playView.getContext(), true);
            int h = UiUtil.getHeight(playView.getContext(), true);
            int contentWidth;
            // In landscape, or when height exceeds width, the panel takes 4/5 of the width and the
            // navigation bar height is added to the height; for example, a width of 1080 gives
            // 864. Otherwise the bar is added to the width and the panel takes half.
            if (playView.getOrientation() == Configuration.ORIENTATION_LANDSCAPE || h > w) {
                contentWidth = w * 4 / 5;
                h += extraHeight;
            } else {
                w += extraHeight;
                contentWidth = w / 2;
            }
            initMenuView();
            RelativeLayout.LayoutParams params = (LayoutParams) menuContainer.getLayoutParams();
            params.width = contentWidth;

            // A focusable popup the size of the whole screen, with a transparent background, so
            // the dimmed area around the panel receives taps.
            popupWindow = new PopupWindow(menuView, w, h, true);
            popupWindow.setTouchable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setContentView(menuView);
            popupWindow.update();
            popupWindow.showAtLocation(this, Gravity.CENTER, 0, 0);
            // When the menu closes, the button reappears and a new snap is scheduled, unless play
            // time has ended or the user chose exit.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (playView != null && !playView.isPlayTimeEnd() && !isExiting()) {
                        showFloatView();
                        scheduleAutoHide();
                    }
                }
            });
            if (appInfo != null) {
                AppLogUtil.addOpenViewLog(context, 1509, playView.getType(), appInfo.getAppId(), appInfo.getCardId());
            }
            // The floating button is hidden while the menu is open; the dismiss listener shows it
            // again.
            container.setVisibility(INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 记录点击log
     * @param viewId
     */
    public void logClickEvent(int viewId) {
        if (appInfo != null) {
            AppLogUtil.addClickViewLog(context, viewId, 1509, appInfo.getDetailId(), appInfo.getAppId(), appInfo.getAppId(), appInfo.getCardId());
        }
    }

    /**
     * Menu是否在显示
     */
    public boolean isMenuShowing() {
        // False before the first showMenu and after dismissal.
        return popupWindow != null && popupWindow.isShowing();
    }

    private void scheduleAutoHide() {
        // Each call creates a new Timer thread that fires once after 1000 ms and posts message 1;
        // cancelAutoHide must clear it before a new one is scheduled.
        autoHideTimer = new Timer();
        autoHideTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        autoHideTimer.schedule(autoHideTask, 1000);
    }

    private void cancelAutoHide() {
        if (autoHideTask != null) {
            autoHideTask.cancel();
            autoHideTask = null;
        }
        if (autoHideTimer != null) {
            autoHideTimer.cancel();
            autoHideTimer = null;
        }
    }

    /**
     * Starts from the button's current left and, every 10 ms on the timer thread, lowers
     * currentLeft by 10 and posts message 0 until it reaches 0. For example, from 25 the steps are
     * 15, 5 and -5, then the value is forced to 0 and message 2 places the button exactly there.
     */
    private void snapToLeft() {
        cancelRightAnimation();
        // 需要减去的像素值
        previousLeft = currentLeft = container.getLeft();
        leftTimer = new Timer();
        leftTask = new TimerTask() {
            @Override
            public void run() {
                if (currentLeft > 0) {
                    currentLeft = currentLeft - 10;
                    handler.sendEmptyMessage(0);
                } else {
                    cancel();
                    // 移动到最左侧
                    currentLeft = 0;
                    handler.sendEmptyMessage(2);
                    cancelLeftAnimation();
                }
            }
        };
        leftTimer.schedule(leftTask, 0, 10);
    }

    private void snapToRight() {
        cancelLeftAnimation();
        // 需要加的像素值
        previousLeft = currentLeft = container.getLeft();
        rightTimer = new Timer();
        // The right limit is screen width minus button width; for example, 1080 minus 138 gives
        // 942, and the steps stop once currentLeft reaches or passes it.
        final int maxLeft = UiUtil.getWidth(getContext(), true) - container.getWidth();
        rightTask = new TimerTask() {
            @Override
            public void run() {
                if (currentLeft < maxLeft) {
                    currentLeft = currentLeft + 10;
                    handler.sendEmptyMessage(0);
                } else {
                    cancel();
                    currentLeft = maxLeft;
                    // 移动到最右侧
                    handler.sendEmptyMessage(2);
                    cancelRightAnimation();
                }
            }
        };
        rightTimer.schedule(rightTask, 0, 10);
    }

    private void cancelLeftAnimation() {
        if (leftTask != null) {
            leftTask.cancel();
            leftTask = null;
        }
        if (leftTimer != null) {
            leftTimer.cancel();
            leftTimer = null;
        }
    }

    private void cancelRightAnimation() {
        if (rightTask != null) {
            rightTask.cancel();
            rightTask = null;
        }
        if (rightTimer != null) {
            rightTimer.cancel();
            rightTimer = null;
        }
    }

    public void dismissMenu() {
        if (popupWindow != null && playView != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Makes the button visible again and restores the saved margins so the next layout pass keeps
     * its position.
     */
    public void showFloatView() {
        try {
            container.setVisibility(VISIBLE);
            applyMargins();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyMargins() {
        LayoutParams params = (LayoutParams) container.getLayoutParams();
        params.topMargin = savedTopMargin;
        params.leftMargin = currentLeft;
    }

    /**
     * Runs on the thread that built the view and receives posts from the timer threads. Message 1
     * picks a side and starts the snap, message 0 applies one step, and message 2 sets the exact
     * final edge.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // 1秒以后的消息
                touchIcon.setImageResource(R.drawable.ic_fpsdk_touch_selected);
                // 判断吸附左侧还是右侧
                if (container.getLeft() < (UiUtil.getWidth(getContext(), true) / 2)) {
                    // 吸附至左侧
                    snapToLeft();
                } else {
                    // 吸附至右侧
                    snapToRight();
                }
                cancelAutoHide();
            } else if (msg.what == 0) {
                // The shift equals currentLeft minus previousLeft, which covers several timer
                // steps if they ran before this message was handled.
                moveContainer(currentLeft, container.getTop(), previousLeft, container.getTop());
                previousLeft = currentLeft;
            } else if (msg.what == 2) {
                // Passing the actual left as the old position makes the shift land exactly on
                // currentLeft, whatever the earlier steps did.
                moveContainer(currentLeft, container.getTop(), container.getLeft(), container.getTop());
                previousLeft = currentLeft;
            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any pending snap, any running slide and any queued step
                // messages, so the drag is not fought by the animation.
                dragging = true;
                cancelAutoHide();
                cancelLeftAnimation();
                cancelRightAnimation();
                handler.removeMessages(0);
                handler.removeMessages(2);
                touchIcon.setImageResource(R.drawable.ic_fpsdk_touch_normal);
                downX = lastX = (int) event.getRawX();
                downY = lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Saves the dragged top so showFloatView puts the button back at the same height
                // after the menu.
                savedTopMargin = container.getTop();
                int dx = (int) event.getRawX() - downX;
                int dy = (int) event.getRawY() - downY;
                // A release within -10 px and touchSlop px of the press on both axes counts as a
                // tap. For example, with a slop of 24 a 15 px shift opens the menu and a 30 px
                // shift does not; a shift of more than 10 px up or left is never a tap.
                if (dx >= -10 && dy >= -10 && dx <= touchSlop && dy <= touchSlop) {
                    // 认为是点击事件
                    showMenu();
                    return true;
                }
                // After a real drag, the button snaps to an edge again one second later.
                scheduleAutoHide();
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // Moves by the raw-coordinate change since the last event and ignores the first
                // touch offset.
                moveContainer((int) event.getRawX(), (int) event.getRawY(), lastX, lastY);
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                break;
        }
        return true;
    }

    /**
     * 移动浮标(滑动)
     * @param curX
     * @param curY
     * @param lastX
     * @param lastY
     */
    private void moveContainer(int curX, int curY, int lastX, int lastY) {
        int left = container.getLeft();
        int right = container.getRight();
        int top = container.getTop();
        int bottom = container.getBottom();

        // Applies the offset to all four edges, then clamps them. Checking left before right means
        // the right-edge clamp wins when both fire.
        int offX = curX - lastX;
        int offY = curY - lastY;

        left = left + offX;
        right = right + offX;
        top = top + offY;
        bottom = bottom + offY;

        // 越界判断
        if (left <= 0) {
            left = 0;
            right = container.getWidth();
        }
        if (right >= UiUtil.getWidth(getContext(), true)) {
            left = UiUtil.getWidth(getContext(), true) - container.getWidth();
            right = UiUtil.getWidth(getContext(), true);
        }
        if (top <= 0) {
            top = 0;
            bottom = container.getHeight();
        }
        // The bottom is clamped against UiUtil.getHeight(context), without the flag that the width
        // checks pass.
        if (bottom >= UiUtil.getHeight(getContext())) {
            top = UiUtil.getHeight(getContext()) - container.getHeight();
            bottom = UiUtil.getHeight(getContext());
        }

        // Positions the button directly with layout(), without changing its layout params;
        // applyMargins later copies the position into the params.
        container.layout(left, top, right, bottom);
    }

    @Override
    public void onClick(View v) {
        // Only a tap on the menu's outer view closes it, and only while play time remains, so the
        // menu cannot be dismissed once time is up.
        if (v.getId() != R.id.layout_container && v == menuView) {
            if (playView != null && !playView.isPlayTimeEnd()) {
                dismissMenu();
            }
        }
    }

    /**
     * 切换视频_谨防连抖
     * @return
     */
    public boolean canChangeQuality() {
        // Allows a change only if more than 10 000 ms have passed since the last accepted one;
        // otherwise it shows a too-fast message and returns false.
        boolean can = System.currentTimeMillis() - lastChangeTime > 10 * 1000;
        if (!can) {
            playView.showMsg(R.string.string_fpsdk_title_leader_quality_fast);
        }
        return can;
    }

    public void setTime(String time) {
        // The label is updated only while the menu is showing; otherwise the time is dropped.
        if (timeText != null && isMenuShowing()) {
            timeText.setText(time);
        }
    }
}
