/*
 * Full-screen pager of an app's screenshots with a row of dot indicators, opened on a chosen page.
 * getParams_2 pulls the screenshot list from the first app in the passed CardInfo. initData feeds
 * that list to the adapter (at most 10 pages), starts at the requested page and builds one dot per
 * page. Page selection then keeps the matching dot selected, and tapping any screenshot closes the
 * screen.
 */
package com.evbeto.appmarket.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sdk.cloud.widgets.ScrollingViewPager;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.bean.Screenshot;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 */
public class ImagePreview extends com.sdk.lib.ui.abs.ui.BaseActivity implements ViewPager.OnPageChangeListener,
        ScrollingViewPager.OnChildViewClickListener {
    /**
     * Dot spacing in dp, used for the side and bottom margins and doubled for the top margin.
     */
    private int pageNumSpace = 3;

    private ScrollingViewPager mViewPager;
    private LinearLayout mLayoutBottom;

    private MyPagerAdapter mPagerAdapter;
    private CardInfo mCardInfo;
    private int defaultTab;
    private List<Screenshot> mList;

    /**
     * Starts the preview with the card and the initial page index. NEW_TASK lets a non-activity
     * context start it, and CLEAR_TOP closes anything above an existing instance in the task.
     */
    public static void action(Context context, CardInfo cardInfo, int tab) {
        Intent intent = new Intent(context, ImagePreview.class);
        intent.putExtra("appInfo", cardInfo);
        intent.putExtra("defaultTab", tab);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_imagepreview;
    }

    @Override
    public void initView() {
        // 设置该activity不可滑动关闭
        setSwipeBackEnable(false);
        mLayoutBottom = (LinearLayout) findViewById(R.id.layout_index);
    }

    @Override
    public void initData() {
        // Relies on mList having been set in getParams_2; filling the adapter before setAdapter
        // lets the pager see the full count at once.
        mPagerAdapter = new MyPagerAdapter(this);
        mPagerAdapter.addAll(mList);
        mViewPager = (ScrollingViewPager) findViewById(R.id.viewpager);
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setOnChildViewClickListener(this);
        mViewPager.setAdapter(mPagerAdapter);
        // ViewPager clamps an index past the last page to the nearest valid page.
        mViewPager.setCurrentItem(defaultTab);
        // Built after setAdapter and setCurrentItem so the dot count and the selected dot match
        // the pager.
        initTabSignView();
    }

    @Override
    protected void getParams_2() {
        super.getParams_2();
        mCardInfo = (CardInfo) getIntent().getSerializableExtra("appInfo");
        defaultTab = getIntent().getIntExtra("defaultTab", 0);
        // An absent or empty app list gives an empty pager; otherwise only the first app's
        // screenshots are shown.
        mList = mCardInfo.getAppList() == null || mCardInfo.getAppList().size() == 0 ? new ArrayList<Screenshot>() : mCardInfo
                .getAppList().get(0).getScreens();
    }

    private void initTabSignView() {
        mLayoutBottom.removeAllViews();
        // With the default spacing, each dot is 5 dp square with 3 dp side and bottom margins and
        // a 6 dp top margin.
        final int width = UiUtil.dip2px(this, pageNumSpace);
        final int cheight = UiUtil.dip2px(this, 5);
        // A single LayoutParams object is shared by all dots, since they are identical.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(cheight, cheight);
        param.setMargins(width, width * 2, width, width);
        for (int i = 0; i < mPagerAdapter.getCount(); i++) {
            createTabSignViewItem(param);
        }
        refreshTabSignViewState(mViewPager.getCurrentItem());
    }

    private void createTabSignViewItem(LinearLayout.LayoutParams param) {
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(param);
        imageView.setImageResource(R.drawable.bg_fpsdk_indicator);
        mLayoutBottom.addView(imageView);
    }

    /**
     * Marks only the dot at index as selected so the indicator drawable can switch its look; an
     * index with no dot leaves all of them unselected.
     */
    private void refreshTabSignViewState(int index) {
        ImageView item;
        for (int i = 0; i < mLayoutBottom.getChildCount(); i++) {
            try {
                item = (ImageView) mLayoutBottom.getChildAt(i);
                if (i == index) {
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        refreshTabSignViewState(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onChildViewClick(int position) {
    }

    class MyPagerAdapter extends PagerAdapter implements View.OnClickListener {

        private List<Screenshot> mList = new ArrayList<Screenshot>();
        private Context mContext;
        private int mHorizontalPadding;
        private ViewGroup.LayoutParams mLayoutParams;

        public MyPagerAdapter(Context context) {
            this.mContext = context;
            int height, width;
            DisplayMetrics displayMetrics = this.mContext.getResources().getDisplayMetrics();
            width = displayMetrics.widthPixels;
            // Pages take 80 percent of the screen width at an 800:480 height ratio. For a 1080 px
            // wide screen the padding is 108, the width 864 and the height 864 * 800 / 480 = 1440.
            mHorizontalPadding = width / 10;
            width = width - (mHorizontalPadding * 2);
            height = width * 800 / 480;
            mLayoutParams = new ViewGroup.LayoutParams(width, height);
        }

        public void addAll(List<Screenshot> list) {
            mList.clear();
            // Keeps at most the first 10 screenshots, clearing the adapter's own list before
            // refilling it.
            if (list.size() > 10) {
                mList.addAll(list.subList(0, 10));
            } else {
                mList.addAll(list);
            }
            notifyDataSetChanged();
        }

        public Screenshot getItem(int position) {
            return mList.get(position);
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are keyed by their own ImageView, because instantiateItem returns the view
            // itself.
            return view == o;
        }

        @Override
        public void destroyItem(View container, int position, Object objects) {
            if (null != objects) {
                View view = (View) objects;
                if (null != view) {
                    ((ViewPager) container).removeView(view);
                }
            }
        }

        @Override
        public Object instantiateItem(View container, int position) {
            Object objects = null;
            // A null screenshot yields no page object; otherwise the position is stored as a tag
            // on the new view.
            Screenshot data = getItem(position);
            if (null != data) {
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(mLayoutParams);
                ((ViewPager) container).addView(imageView);

                imageView.setTag(R.id.id_fpsdk_iv_tag, position);
                // Uses getbImg when it is non-empty and falls back to getsImg; when both are empty
                // the view stays blank.
                String url = TextUtils.isEmpty(data.getbImg()) ? data.getsImg() : data.getbImg();
                if (!TextUtils.isEmpty(url)) {
                    ImageLoadUtil.getInstance(ImagePreview.this).loadImage(url, imageView);
                }

                imageView.setOnClickListener(this);
                objects = imageView;
            }
            return objects;
        }

        @Override
        public void onClick(View view) {
            if (view instanceof ImageView) {
                // Any tap on a screenshot closes the preview.
                finish();
            }
        }
    }
}
