/*
 * Implements a title bar that inflates its layout, sizes a status bar spacer and routes back and
 * option clicks to an OnBackClickListener. The level set through configure decides, each time
 * setTitle runs, whether the text goes into the main title or the back title and which views are
 * shown. configure must therefore run before setTitle for the level to take effect; until then
 * level 1 applies.
 */
package com.evbeto.appmarket.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.R;

public class ToolbarView extends RelativeLayout implements View.OnClickListener {
    public static final int TOOL_LEVEL_1 = 1;
    public static final int TOOL_LEVEL_2 = 2;
    public static final int TOOL_LEVEL_3 = 3;
    public static final int TOOL_LEVEL_4 = 4;
    public static final int TOOL_LEVEL_5 = 5;
    TextView optView;
    TextView titleView;
    ImageView optIcon;
    ImageView backIcon;
    View backLayout;
    View statusBar;
    View optLayout;
    TextView backTitleView;
    ImageView titleIcon;
    private OnBackClickListener clickListener;
    private int toolLevel = TOOL_LEVEL_1;

    public ToolbarView(Context context) {
        super(context);
        initView(context);
    }

    public ToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ToolbarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The option text, option layout and title icon start hidden. Callers reveal the option text
     * through setOptVisibility, and the icon is revealed only by level 5 in setTitle.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_fpsdk_view_titlebar, this, true);
        titleView = (TextView) findViewById(R.id.title);
        backTitleView = (TextView) findViewById(R.id.title_back);
        optView = (TextView) findViewById(R.id.title_opt);
        backIcon = (ImageView) findViewById(R.id.title_back_icon);
        optIcon = (ImageView) findViewById(R.id.title_opt_icon);
        titleIcon = (ImageView) findViewById(R.id.titleicon);
        backLayout = findViewById(R.id.layout_back);
        optLayout = findViewById(R.id.iv_opt);
        statusBar = findViewById(R.id.statusbar);
        ((RelativeLayout.LayoutParams) statusBar.getLayoutParams()).height = UiUtil.getStatusHeight();


        backLayout.setOnClickListener(this);
        optView.setOnClickListener(this);
        optLayout.setOnClickListener(this);
        optView.setVisibility(GONE);
        optLayout.setVisibility(GONE);

        titleIcon.setVisibility(GONE);
    }

    public void setTitleBackMaxEms(int ems) {
        if (backTitleView != null) {
            backTitleView.setMaxEms(ems);
        }
    }

    public void setTitle(int resId) {
        setTitle(getResources().getString(resId));
    }

    /**
     * This changes only the option text, not the option layout that is also hidden in initView.
     */
    public void setOptVisibility(int visible) {
        optView.setVisibility(visible);
    }

    /**
     * Levels 1 and 4 put the text in titleView, levels 2 and 3 put it in backTitleView, and level
     * 5 also shows the title icon only when the title is non-empty. Levels 4 and 5 hide
     * backTitleView, and no branch here shows it again. Any level outside 1 to 5 leaves every view
     * unchanged.
     */
    public void setTitle(String title) {
        switch (toolLevel) {
            case TOOL_LEVEL_1:
                backLayout.setVisibility(VISIBLE);
                titleView.setVisibility(VISIBLE);
                titleIcon.setVisibility(View.GONE);
                titleView.setText(title);
                break;
            case TOOL_LEVEL_2:
                titleView.setVisibility(GONE);
                backLayout.setVisibility(VISIBLE);
                titleIcon.setVisibility(View.GONE);
                backTitleView.setText(title);
                break;
            case TOOL_LEVEL_3:
                titleView.setVisibility(GONE);
                backLayout.setVisibility(VISIBLE);
                titleIcon.setVisibility(View.GONE);
                backTitleView.setText(title);
                break;
            case TOOL_LEVEL_4:
                backTitleView.setVisibility(GONE);
                backLayout.setVisibility(VISIBLE);
                titleIcon.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(title);
                break;
            case TOOL_LEVEL_5:
                titleView.setVisibility(View.VISIBLE);
                backTitleView.setVisibility(View.GONE);
                backLayout.setVisibility(VISIBLE);
                titleIcon.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
                titleView.setText(title);
                break;
        }
    }

    /**
     * A null or empty icon leaves the current image as it is; the image loader fills titleIcon
     * otherwise.
     */
    public void setIcon(String icon) {
        if (!TextUtils.isEmpty(icon)) {
            ImageLoadUtil.getInstance(getContext()).loadImage(icon, titleIcon);
        }
    }


    /**
     * This only stores the level and listener; the views change on the next setTitle.
     */
    public void configure(int toolLevel, OnBackClickListener listener) {
        this.toolLevel = toolLevel;
        clickListener = listener;

    }


    /**
     * The option text and the option layout both lead to onOptClick, so the listener cannot tell
     * them apart.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_back) {
            if (clickListener != null) {
                clickListener.onBackClick();
            }
        } else if (v.getId() == R.id.title_opt) {
            if (clickListener != null) {
                clickListener.onOptClick();
            }
        } else if (v.getId() == R.id.iv_opt) {
            if (clickListener != null) {
                clickListener.onOptClick();
            }
        }
    }

    public static interface OnBackClickListener {
        void onBackClick();

        void onOptClick();
    }
}
