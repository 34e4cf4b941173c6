/*
 * One guide page built in code: a full-size image with a bottom text panel over it, holding a
 * title, a summary and an enter link. setData fills these from a GuideInfo's resource ids. A tap
 * on the enter link goes to the listener set by setEnterListener.
 */
package com.evbeto.appmarket.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evbeto.appmarket.R;
import com.evbeto.appmarket.adapter.GuideAdapter;
import com.evbeto.appmarket.bean.GuideInfo;

/**
 * 引导页的一页：整页的引导图，下方是标题和摘要；最后一页多一个"立即进入"
 */
public class GuideItemView extends FrameLayout implements View.OnClickListener {

    private ImageView imageView;
    private TextView titleView;
    private TextView summaryView;
    private TextView enterView;
    private GuideAdapter.OnGuideEnterListener enterListener;

    public GuideItemView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        imageView = new ImageView(context);
        // CENTER_CROP fills the whole page and crops the edges rather than leaving bars.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout textPanel = new LinearLayout(context);
        textPanel.setOrientation(LinearLayout.VERTICAL);
        textPanel.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = dip2px(48);
        // Uses 48 dp in total, with half on each side and the full amount below the text. Example:
        // at density 3.0, dip2px(48) is 144 px, so each side gets 72 px.
        textPanel.setPadding(padding / 2, 0, padding / 2, padding);
        // Gravity.BOTTOM pins the panel to the bottom of the frame, and since it is added after
        // the image it draws on top of it.
        addView(textPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        titleView.setTextColor(0xFF333333);
        titleView.setGravity(Gravity.CENTER);
        textPanel.addView(titleView);

        summaryView = new TextView(context);
        summaryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        summaryView.setTextColor(0xFF999999);
        summaryView.setGravity(Gravity.CENTER);
        summaryView.setPadding(0, dip2px(8), 0, 0);
        textPanel.addView(summaryView);

        enterView = new TextView(context);
        enterView.setText(R.string.guide_enter);
        enterView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        enterView.setTextColor(0xFF24C8AF);
        enterView.setGravity(Gravity.CENTER);
        enterView.setPadding(0, dip2px(24), 0, 0);
        enterView.setOnClickListener(this);
        textPanel.addView(enterView);
    }

    /**
     * 资源 id 为 0 的部分不显示
     */
    public void setData(GuideInfo info) {
        // A part whose id is 0 keeps its earlier content, so a reused view shows the previous
        // page's image or text there.
        if (info.getImgId() != 0) {
            imageView.setImageResource(info.getImgId());
        }
        if (info.getTitleId() != 0) {
            titleView.setText(info.getTitleId());
        }
        if (info.getSummaryId() != 0) {
            summaryView.setText(info.getSummaryId());
        }
        // GONE rather than INVISIBLE, so pages without the enter link reserve no space for it.
        enterView.setVisibility(info.isShowEnter() ? VISIBLE : GONE);
    }

    public void setEnterListener(GuideAdapter.OnGuideEnterListener listener) {
        this.enterListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps before a listener is set are ignored.
        if (enterListener != null) {
            enterListener.onGuideEnter();
        }
    }

    private int dip2px(float dp) {
        // The +0.5 rounds to the nearest pixel: 6 dp at density 1.75 is 10.5, plus 0.5 gives 11.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
