/*
 * Favourites screen that lists stored articles and supports batch deletion. Each onResume reloads
 * the list from FavouriteDb and shows either the list with a total count or an empty state. The
 * batch button puts every item into checkbox mode, and the select-all box and the refresh callback
 * keep item checks and the select-all state in step. Delete removes checked items from both the
 * database and the adapter, falling back to the empty state when none remain.
 */
package com.evbeto.appmarket.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.cloud.log.AppLogUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.adapter.MineCollectionRecyclerAdapter;
import com.evbeto.appmarket.bean.ArticleInfo;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.database.FavouriteDb;
import com.evbeto.appmarket.helper.LoadViewHelper;
import com.evbeto.appmarket.listener.OnCheckedChangeListener;
import com.evbeto.appmarket.ui.widgets.ToolbarView;
import com.evbeto.appmarket.util.StatusBarUtils;
import com.evbeto.appmarket.view.LoadView;

import java.util.Iterator;
import java.util.List;

/**
 * 收藏
 */
public class MineCollectionActivity extends BaseActivity implements View.OnClickListener,
        OnCheckedChangeListener, ToolbarView.OnBackClickListener {

    protected RecyclerView mRecyclerView;
    protected LoadView mLoadView;
    protected MineCollectionRecyclerAdapter mAdapter;
    private LinearLayout mDeleteLayout;
    private TextView mDeleteTv;
    /**
     * Favourites loaded on the last resume; onClick edits the checkbox flags on these objects and
     * removes deleted ones, so this list must stay in step with the adapter's items.
     */
    private List<ArticleInfo> infos;
    //全选布局
    private TextView mAllGiftTv;
    private TextView mGiftBatchTv;
    private TextView mGiftCancelTv;
    private CheckBox mSelectAllCheckBox;
    private RelativeLayout mGiftBatchLayout;
    private RelativeLayout mGiftBatchingLayout;

    public static void action(
            Context context, int from, int type) {
        Intent intent = new Intent(context, MineCollectionActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        // NEW_TASK lets non-activity contexts start the screen; SINGLE_TOP reuses the instance
        // already on top instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_gift_layout);
        StatusBarUtils.StatusBarLightMode(this, -1);
        initView();
        initListener();
        AppLogUtil.addOpenViewLog(this , mType , mFrom);
    }



    private void initView() {
        ToolbarView toolbarView = (ToolbarView)findViewById(R.id.toolbar);
        toolbarView.configure(2, this);
        toolbarView.setTitle(getString(R.string.string_fpsdk_title_collection));

        mLoadView = (LoadView) findViewById(R.id.loadview);
        mDeleteLayout = (LinearLayout) findViewById(R.id.delete_layout);
        mDeleteTv = (TextView) findViewById(R.id.delete_tv);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        mAdapter = new MineCollectionRecyclerAdapter(this, mFrom, mType, mRecyclerView);
        // This activity is the adapter's check listener and receives its onSelect and refresh
        // calls.
        mAdapter.setOnCheckedChangeListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));

        mGiftBatchLayout = (RelativeLayout) findViewById(R.id.rl_gift_top_batch_layout);
        mGiftBatchingLayout = (RelativeLayout) findViewById(R.id.rl_gift_top_batching_layout);
        mAllGiftTv = (TextView) findViewById(R.id.tv_all_gift);
        mGiftBatchTv = (TextView) findViewById(R.id.tv_gift_batch);
        mGiftCancelTv = (TextView) findViewById(R.id.tv_gift_cancel);
        mGiftBatchLayout = (RelativeLayout) findViewById(R.id.rl_gift_top_batch_layout);
        mSelectAllCheckBox = (CheckBox) findViewById(R.id.cb_select_all);
    }

    private void initListener() {
        mGiftBatchLayout.setOnClickListener(this);
        mGiftBatchingLayout.setOnClickListener(this);
        mGiftBatchTv.setOnClickListener(this);
        mGiftCancelTv.setOnClickListener(this);
        mSelectAllCheckBox.setOnClickListener(this);
        findViewById(R.id.cb_select_all_title).setOnClickListener(this);
        if (mDeleteTv != null) {
            mDeleteTv.setOnClickListener(this);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes the screen show the current database contents each time
        // it returns; in the non-empty case this also hides the batching header.
        requestDbDate();
    }

    private void requestDbDate() {
        infos = FavouriteDb.getAllFavouritesFromDb();
        if (null != infos && infos.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mGiftBatchLayout.setVisibility(View.VISIBLE);
            LoadViewHelper.refreshLoadView(mLoadView,
                    4, mType);
            mAllGiftTv.setText(String.format(getString(R.string.tv_download_show_total_collection_format),infos.size()));
            mGiftBatchingLayout.setVisibility(View.GONE);
            mAdapter.setItems(infos);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mGiftBatchLayout.setVisibility(View.GONE);
            LoadViewHelper.refreshLoadView(mLoadView,
                    3, mType);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Enters batch mode: every item shows an unchecked checkbox, select-all is cleared,
            // and the batching header and delete bar are shown.
            case R.id.tv_gift_batch:
                mSelectAllCheckBox.setChecked(false);
                if (infos != null && infos.size() > 0) {
                    for (ArticleInfo appInfo : infos) {
                        appInfo.setShowCheckBox(true);
                        appInfo.setCheckedCheckBox(false);
                    }
                }
                mAdapter.notifyDataSetChanged();
                showClick();
                break;

            case R.id.cb_select_all_title:
                // Tapping the title toggles the box and then falls through into the cb_select_all
                // case to apply the new state, because setChecked alone does not fire the click
                // listener.
                mSelectAllCheckBox.setChecked(!mSelectAllCheckBox.isChecked());
            case R.id.cb_select_all:
                // A click on the box has already toggled it, so its current state is copied onto
                // every item.
                if (mSelectAllCheckBox.isChecked()) {
                    if (infos != null && infos.size() > 0) {
                        for (ArticleInfo appInfo : infos) {
                            appInfo.setCheckedCheckBox(true);
                        }
                    }
                    mAdapter.setItems(infos);
                    mAdapter.notifyDataSetChanged();
                } else {
                    if (infos != null && infos.size() > 0) {
                        for (ArticleInfo appInfo : infos) {
                            appInfo.setCheckedCheckBox(false);
                        }
                    }
                    mAdapter.setItems(infos);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_gift_cancel:
                // Leaving batch mode hides the checkboxes but keeps the checked flags; the next
                // batch entry clears them.
                if (infos != null && infos.size() > 0) {
                    for (ArticleInfo appInfo : infos) {
                        appInfo.setShowCheckBox(false);
                    }
                }
                mAdapter.notifyDataSetChanged();
                showNormal();
                break;
            case R.id.delete_tv:
                boolean ischecked = false;
                // When the adapter has items and none is checked, a toast asks for a selection and
                // nothing is deleted.
                if (mAdapter.getItemCount() > 0) {
                    for (ArticleInfo info : infos) {
                        if(info.isCheckedCheckBox()){
                            ischecked = true;
                        }
                    }
                    if(!ischecked){
                        Toast.makeText(this , R.string.please_select,Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Removing through the iterator keeps the loop valid while the list shrinks, where
                // a for-each loop would throw ConcurrentModificationException. Each checked item
                // is deleted from the database and from the adapter. Example: with 5 favourites
                // and 2 checked, 3 remain and the count text shows 3.
                Iterator<ArticleInfo> iterator = infos.iterator();
                while (iterator.hasNext()) {
                    ArticleInfo infoItem = iterator.next();
                    if (infoItem.isCheckedCheckBox()) {
                        deleteFavourite(infoItem);
                        mAdapter.removeItem(infoItem);
                        iterator.remove();
                    }
                }
                // With nothing left, the screen switches to the same empty state as a load with no
                // favourites and hides the delete bar.
                if (infos.size() > 0) {
                    mAllGiftTv.setText(String.format(getString(R.string.tv_download_show_total_collection_format),infos.size()));
                } else {
                    mGiftBatchingLayout.setVisibility(View.GONE);
                    mGiftBatchLayout.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                    hideDeleteView();
                    LoadViewHelper.refreshLoadView(mLoadView, 3, mType);
                }

                break;
        }
    }

    public void hideDeleteView() {
        if (mDeleteLayout != null) {
            mDeleteLayout.setVisibility(View.GONE);
        }
    }

    private void deleteFavourite(ArticleInfo temp) {
        FavouriteDb.deleteFavouriteFromDb(temp);
    }

    private void showClick() {
        mGiftBatchLayout.setVisibility(View.GONE);
        mGiftBatchingLayout.setVisibility(View.VISIBLE);
        showDeleteView();
    }

    public void showDeleteView() {
        if (mDeleteLayout != null) {
            mDeleteLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showNormal() {
        mGiftBatchLayout.setVisibility(View.VISIBLE);
        mGiftBatchingLayout.setVisibility(View.GONE);
        hideDeleteView();
    }

    @Override
    public void onSelect(CardInfo cardInfo, boolean checkresult) {

    }

    @Override
    public void refresh() {
        if (infos != null && infos.size() > 0) {
            if (isAllSelect(infos)) {
                mSelectAllCheckBox.setChecked(true);
            } else {
                mSelectAllCheckBox.setChecked(false);
            }
        }
    }

    /**
     * Returns true for an empty list, and any unchecked item makes it false, e.g. two checked and
     * one unchecked gives false. Every item is visited even after a false is found.
     */
    public boolean isAllSelect(List<ArticleInfo> infos) {
        boolean isAll = true;
        for (ArticleInfo info : infos) {
            isAll = !info.isCheckedCheckBox() ? false : isAll;
        }
        return isAll;
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onOptClick() {

    }
}
