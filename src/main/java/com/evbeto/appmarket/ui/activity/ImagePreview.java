/*
 * Full-screen screenshot viewer. It is started with a bean whose child items are the screenshots,
 * plus a start position. It pages through at most ten images and keeps a row of dot indicators in
 * step with the selected page. initData relies on screenShots and currentTab having already been
 * read from the intent in getParams_2. Tapping any image finishes the activity.
 */
package com.evbeto.appmarket.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sdk.cloud.bean.ScreenShotBean;
import com.sdk.cloud.widgets.ScrollingViewPager;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.abs.ui.BaseActivity;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.R;

import java.util.ArrayList;
import java.util.List;

public class ImagePreview extends BaseActivity
		implements
		ViewPager.OnPageChangeListener,
		ScrollingViewPager.OnChildViewClickListener {

	private ScrollingViewPager viewPager;
	private LinearLayout indicatorLayout;
	private PreviewPagerAdapter adapter;

	private int currentTab;

	private AbsBean info;
	private List<AbsBean> screenShots;

	/**
	 * Indicator margin before dp conversion; the top margin is twice this value.
	 */
	private int indicatorSpacing = 3;


	public static void action(Context context,AbsBean info,int position){
		Intent intent = new Intent(context,ImagePreview.class);
		intent.putExtra("info",info);
		intent.putExtra("tab", position);
		// NEW_TASK lets callers start the preview from a non-activity context, and CLEAR_TOP
		// clears any activities above an existing instance in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	@Override
	public int getLayout() {
		return R.layout.activity_imagepreview;
	}

	@Override
	public void initView() {
		//关闭滑动返回
		setSwipeBackEnable(false);
		indicatorLayout = (LinearLayout)findViewById(R.id.layout_index);
		
	}

	@Override
	public void initData() {
		//main
		adapter = new PreviewPagerAdapter(this);
		// The adapter copies at most ten items from this list.
		adapter.setItems(screenShots);
		viewPager = (ScrollingViewPager)findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(this);
		viewPager.setOnChildViewClickListener(this);
		viewPager.setAdapter(adapter);
		// Set before updateIndicators so the start page's dot is selected; for example, tab 2
		// selects the third dot.
		viewPager.setCurrentItem(currentTab);
		updateIndicators();
	}

	@Override
	protected void getParams_2() {
		super.getParams_2();
		// Defaults to the first page when no tab extra was passed.
		currentTab = getIntent().getIntExtra("tab",0);
		info = getIntent().getParcelableExtra("info");
		// The info extra is required, since its child list supplies the screenshots.
		screenShots = info.getInfos();
	}


	//====================================Indicators描绘===========================================
	private void updateIndicators() {
		// Clearing first lets the method run again without doubling the dots.
		indicatorLayout.removeAllViews();
		int dotSpace = UiUtil.dip2px(this,indicatorSpacing);
		int dotSize = UiUtil.dip2px(this,5);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
		// All dots share one params object: the spacing on the left, right and bottom, and twice
		// the spacing on top.
		lp.setMargins(dotSpace, 2 * dotSpace, dotSpace, dotSpace);
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			addIndicator(lp);
		}
		// Reads the pager's current item, so it must run after the adapter and the start item are
		// set.
		selectIndicator(viewPager.getCurrentItem());
	}

	private void addIndicator(LinearLayout.LayoutParams lp) {
		ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		iv.setLayoutParams(lp);
		iv.setImageResource(R.drawable.bg_fpsdk_indicator);
		indicatorLayout.addView(iv);
	}

	/**
	 * The selected state on the shared indicator drawable marks the current dot; every other dot
	 * is reset.
	 */
	private void selectIndicator(int position) {
		int count = indicatorLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			// A child that is not an ImageView is logged and skipped instead of stopping the loop.
			try {
				ImageView v = (ImageView) indicatorLayout.getChildAt(i);

				if (i == position) {
					v.setSelected(true);
				} else {
					v.setSelected(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	//====================================viewpager listener=======================================
	@Override
	public void onChildViewClick(int index) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the dots in step with swipes as well as with the start position.
		selectIndicator(position);
	}

	/**
	 * Builds one ImageView per screenshot, sized to four fifths of the screen width with a height
	 * in an 800:480 ratio to that width.
	 */
	class PreviewPagerAdapter extends PagerAdapter implements View.OnClickListener{

		private List<AbsBean> items = new ArrayList<> ();
		private ViewGroup.LayoutParams itemParams;
		private Context context;
		private int itemPadding;

		//初始化item宽高，size,viewpager缩进
		public PreviewPagerAdapter(Context context) {
			this.context = context;
			int width = this.context.getResources().getDisplayMetrics().widthPixels;
			//屏幕10分之一间隙
			itemPadding = width / 10;
			//每项宽度
			int itemWidth = width - itemPadding * 2;
			//根据高宽比缩放高度
			int itemHeight = itemWidth * 800 / 480;
			// For a 1080 px wide screen, the padding is 108 px, the item width 864 px and the
			// height 864*800/480 = 1440 px.
			itemParams = new ViewGroup.LayoutParams(itemWidth,itemHeight);
		}

		public void setItems(List<AbsBean> items) {
			this.items.clear();
			//截取前10张
			items = items.size() > 10 ? items.subList(0,10) : items;
			// Only the first ten items are copied; for example, 14 screenshots show as 10 pages
			// and 10 dots.
			this.items.addAll(items);
			notifyDataSetChanged();
		}

		public ScreenShotBean getItem(int index){		
			// Throws ClassCastException if an item is not a ScreenShotBean.
			return (ScreenShotBean) items.get(index);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key is its view, since instantiateItem returns the view it adds.
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			if (object != null) {
				View view = (View) object;
				if (view != null) {
					((ViewPager) container).removeView(view);					
				}
			}
		}

		@Override
		public Object instantiateItem(View container, int position) {

			ScreenShotBean item = getItem(position);
			View contentView;
			// A null item yields a null page, and nothing is added to the pager.
			if(item == null){
				contentView = null;
			} else {
					//初始化ImageView
					//Imageview添加到父布局
					//保存图片position到tag中
					//url非空时加载图片
					//设置点击监听
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(itemParams);
				((ViewPager)container).addView(imageView);
				contentView = imageView;
				contentView.setTag(R.id.id_fpsdk_iv_tag, position);
				//优先加载大图
				String imgUrl = TextUtils.isEmpty(item.getBimg()) ? item.getSimg() : item.getBimg();
				// The big image is used when present, otherwise the small one; with neither, the
				// view stays blank.
				if(!TextUtils.isEmpty(imgUrl)){
					ImageLoadUtil.getInstance(ImagePreview.this).loadImage(imgUrl, (ImageView) contentView);
				}
				contentView.setOnClickListener(this);
			}
			return contentView;
		}

		@Override
		public void onClick(View v) {
			if(v instanceof ImageView){
				// Any tap on a page image closes the whole preview.
				finish();
			}
		}
	}
	
}
