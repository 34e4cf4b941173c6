/*
 * Shows the gifts stored in GiftDb as a list and lets the user pick and delete them in a batch
 * mode. Each onResume reloads the list with requestDbDate, which also switches between the list
 * view and an empty state. The batch button turns on per-item checkboxes. Select-all and per-item
 * checks change the same GiftInfo objects the adapter shows, and the adapter reports item changes
 * back through refresh. Delete removes each checked gift from the database, the adapter and the
 * list, then updates the total or shows the empty state.
 */
package com.evbeto.appmarket.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.evbeto.appmarket.adapter.DetailGiftRecyclerAdapter;
import com.evbeto.appmarket.adapter.GiftRecyclerAdapter;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.bean.GiftInfo;
import com.evbeto.appmarket.database.GiftDb;
import com.evbeto.appmarket.helper.LoadViewHelper;
import com.evbeto.appmarket.listener.OnCheckedChangeListener;
import com.evbeto.appmarket.ui.widgets.ToolbarView;
import com.evbeto.appmarket.util.StatusBarUtils;
import com.evbeto.appmarket.view.LoadView;

import java.util.Iterator;
import java.util.List;

/**
 * Listens for its own header and delete clicks, for check changes reported by the adapter, and for
 * toolbar back presses.
 */
public class MineGiftActivity extends BaseActivity implements View.OnClickListener, OnCheckedChangeListener, ToolbarView.OnBackClickListener {
    protected RecyclerView mRecyclerView;
    protected GiftRecyclerAdapter mAdapter;
    protected LoadView mLoadView;
    private LinearLayout mDeleteLayout;
    private TextView mDeleteTv;
    private RelativeLayout mGiftBatchLayout;
    private RelativeLayout mGiftBatchingLayout;
    private TextView mAllGiftTv;
    private TextView mGiftBatchTv;
    private TextView mGiftCancelTv;
    private CheckBox mSelectAllCheckBox;
    /**
     * Holds the last list read from GiftDb. It is handed to the adapter, so flag changes made here
     * show up after notifyDataSetChanged.
     */
    private List<GiftInfo> infos;

    /**
     * NEW_TASK lets a context that is not an activity start this screen. SINGLE_TOP reuses the
     * instance if it is already on top.
     */
    public static void action(Context context, int from, int type) {
        Intent detailIntent = new Intent(context, MineGiftActivity.class);
        detailIntent.putExtra("from", from);
        detailIntent.putExtra("type", type);
        detailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(detailIntent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_gift_layout);
        StatusBarUtils.StatusBarLightMode(this, Color.WHITE);
        initView();
        initListener();
        // Logs the open with mType and mFrom, which come from BaseActivity.
        AppLogUtil.addOpenViewLog(this, mType, mFrom);
    }

    private void initView() {
        ToolbarView toolbarView = (ToolbarView) findViewById(R.id.toolbar);
        toolbarView.configure(2, this);
        toolbarView.setTitle(getString(R.string.string_fpsdk_title_appdetail_tab_gift));
        mLoadView = (LoadView) findViewById(R.id.loadview);
        mDeleteLayout = (LinearLayout) findViewById(R.id.delete_layout);
        mDeleteTv = (TextView) findViewById(R.id.delete_tv);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        // The adapter gets this activity as its check listener, so item taps can call refresh
        // below.
        mAdapter = new DetailGiftRecyclerAdapter(this, mFrom, mType, mRecyclerView);
        mAdapter.setOnCheckedChangeListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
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

        // The delete button is wired only if the layout has one.
        if (mDeleteTv != null) {
            mDeleteTv.setOnClickListener(this);
        }
    }

    /**
     * Reloads from the database each time the screen comes back, so gifts deleted elsewhere drop
     * out of the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestDbDate();
    }

    /**
     * With data, it shows the list and the total header and keeps the batching header hidden. With
     * an empty or null result, it hides both and passes state 3 to the load view, the same state
     * the delete path uses once the last gift is gone.
     */
    private void requestDbDate() {
        infos = GiftDb.getAllGiftsFromDb();
        if (infos != null && infos.size() > 0) {
            mRecyclerView.setVisibility(View.VISIBLE);
            mGiftBatchLayout.setVisibility(View.VISIBLE);
            LoadViewHelper.refreshLoadView(mLoadView, 4, mType);
            // The format string gets the gift count, for example 5 for five saved gifts.
            mAllGiftTv.setText(String.format(getString(R.string.tv_download_show_total_gift_format), infos.size()));
            mGiftBatchingLayout.setVisibility(View.GONE);
            mAdapter.setItems(infos);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mGiftBatchLayout.setVisibility(View.GONE);
            LoadViewHelper.refreshLoadView(mLoadView, 3, mType);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Entering batch mode clears every item's check and the select-all box, so no earlier
            // selection carries over into a new batch.
            case R.id.tv_gift_batch://批量
                mSelectAllCheckBox.setChecked(false);
                if (infos != null && infos.size() > 0) {
                    for (GiftInfo giftInfo : infos) {
                        giftInfo.setShowCheckBox(true);
                        giftInfo.setCheckedCheckBox(false);
                    }
                }
                mAdapter.notifyDataSetChanged();
                showClick();
                break;
            // There is no break here on purpose. Tapping the title text flips the checkbox and
            // then falls into the select-all case, which applies the new state to every item.
            case R.id.cb_select_all_title:
                mSelectAllCheckBox.setChecked(!mSelectAllCheckBox.isChecked());
            case R.id.cb_select_all://全选
                if (mSelectAllCheckBox.isChecked()) {
                    if (infos != null && infos.size() > 0) {
                        for (GiftInfo giftInfo : infos) {
                            giftInfo.setCheckedCheckBox(true);
                        }
                    }
                    mAdapter.setItems(infos);
                    mAdapter.notifyDataSetChanged();
                } else {
                    if (infos != null && infos.size() > 0) {
                        for (GiftInfo giftInfo : infos) {
                            giftInfo.setCheckedCheckBox(false);
                        }
                    }
                    mAdapter.setItems(infos);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            // Cancel only hides the checkboxes. Check flags stay on the items until the next batch
            // start clears them.
            case R.id.tv_gift_cancel://取消
                if (infos != null && infos.size() > 0) {
                    for (GiftInfo giftInfo : infos) {
                        giftInfo.setShowCheckBox(false);
                    }
                }
                mAdapter.notifyDataSetChanged();
                showNormal();
                break;
            // If the adapter has items and none is checked, a toast appears and the method returns
            // without deleting anything.
            case R.id.delete_tv:
                boolean isCheck = false;
                if (mAdapter.getItemCount() > 0) {
                    for (GiftInfo cardInfo : infos) {
                        isCheck = isCheck || cardInfo.isCheckedCheckBox();
                    }
                    if (!isCheck) {
                        Toast.makeText(this, R.string.please_select, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Removing through the iterator avoids a ConcurrentModificationException. Each
                // checked gift is deleted from the database first, then from the adapter, then
                // from infos. For example, with three gifts where the first and third are checked,
                // both are deleted and one is left.
                Iterator<GiftInfo> iterator = infos.iterator();
                while (iterator.hasNext()) {
                    GiftInfo next = iterator.next();
                    if (next.isCheckedCheckBox()) {
                        deleteGift(next);
                        mAdapter.removeItem(next);
                        iterator.remove();
                    }
                }
                // In that example the header would show a total of 1. At zero, every header and
                // the delete bar are hidden and the empty state appears.
                if (infos.size() > 0) {
                    mAllGiftTv.setText(String.format(getString(R.string.tv_download_show_total_gift_format), infos.size()));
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

    private void deleteGift(GiftInfo cardInfo) {
        GiftDb.deleteGiftFromDb(cardInfo);
    }

    /**
     * Switches the header to the batching layout and shows the delete bar. It is the reverse of
     * showNormal.
     */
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

    /**
     * Runs after an item's check changes and sets the select-all box to match. With an empty or
     * null list it leaves the box as it is.
     */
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
     * Ands together every item's checked flag. For example, [checked, unchecked] gives false. An
     * empty list gives true.
     */
    public boolean isAllSelect(List<GiftInfo> cardInfos) {
        boolean isAll = true;
        for (GiftInfo cardInfo : cardInfos) {
            isAll = isAll && cardInfo.isCheckedCheckBox();
        }
        return isAll;
    }

    /**
     * Card selection has no effect on this screen.
     */
    @Override
    public void onSelect(CardInfo card, boolean isSelect) {

    }

    /**
     * The toolbar back button just closes the activity.
     */
    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onOptClick() {

    }
}
