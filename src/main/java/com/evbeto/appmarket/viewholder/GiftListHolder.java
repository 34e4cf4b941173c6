/*
 * Renders one gift row: app icon and name, the gift code, a validity date, and either a copy
 * button or a selection checkbox. bind reads the row's GiftInfo and the adapter's check listener,
 * and tags the button, the row and the checkbox with that GiftInfo so onClick can act on the
 * tapped row's data. In selection mode a tap on the row or the checkbox toggles the gift's checked
 * flag and calls the listener's refresh. Otherwise the button copies the code unless the gift has
 * expired.
 */
package com.evbeto.appmarket.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.cloud.PlayLib;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.Util;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.adapter.GiftRecyclerAdapter;
import com.evbeto.appmarket.bean.GiftInfo;
import com.evbeto.appmarket.helper.PromptHelper;
import com.evbeto.appmarket.listener.OnCheckedChangeListener;

public class GiftListHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    private View dividerView;
    private ImageView iconView;
    private TextView nameView;
    private TextView sizeView;
    private TextView downloadView;
    private TextView descriptionView;
    private TextView giftCodeView;
    /**
     * The source id and list position are given at construction and are only passed to the click
     * log.
     */
    private int sourceId;
    private int sourcePosition;
    private View rootView;
    private CheckBox checkBox;
    private GiftRecyclerAdapter adapter;
    private OnCheckedChangeListener checkChangeListener;

    public GiftListHolder(View itemView, int sourceId, int position, GiftRecyclerAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        this.sourceId = sourceId;
        this.sourcePosition = position;
        // Looks up the child views once; the download click listener is set here because it does
        // not change from row to row.
        initViews(itemView);
    }

    protected void initViews(View v, Object... args) {
        this.rootView = v;
        iconView = (ImageView) v.findViewById(R.id.iv_icon);
        nameView = (TextView) v.findViewById(R.id.iv_name);
        sizeView = (TextView) v.findViewById(R.id.iv_size);
        descriptionView = (TextView) v.findViewById(R.id.iv_description);
        downloadView = (TextView) v.findViewById(R.id.download);
        giftCodeView = (TextView) v.findViewById(R.id.iv_gift_code);
        checkBox = (CheckBox) v.findViewById(R.id.cb_gift_delete);
        downloadView.setOnClickListener(this);
        dividerView = v.findViewById(R.id.iv_bottom_divide);
    }

    public void bind(Context context, GiftInfo giftInfo, View.OnClickListener listener) {
        setOnCheckChangeListener(adapter.getCheckedChangeListener());
        ImageLoadUtil.getInstance(context).loadImage(giftInfo.getAppIcon(), iconView);
        nameView.setText(giftInfo.getAppName());
        giftCodeView.setText(R.string.tv_gift_code);
        // The size view shows the gift code, under the fixed label set in giftCodeView.
        sizeView.setText(giftInfo.getGiftCode());
        sizeView.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        bindGiftTime(context, giftInfo);
        // Hides the bottom divider on the last row so the list ends without a line.
        dividerView.setVisibility(isLastItem() ? View.INVISIBLE : View.VISIBLE);

        downloadView.setTag(giftInfo);
        // Selection mode swaps the button for the checkbox and uses the item background; normal
        // mode uses a white background.
        if (giftInfo.isShowCheckBox()) {
            rootView.setBackgroundResource(R.drawable.bg_recycler_item);
            downloadView.setVisibility(View.GONE);
            checkBox.setVisibility(View.VISIBLE);
        } else {
            rootView.setBackgroundResource(R.color.white);
            checkBox.setVisibility(View.GONE);
            downloadView.setVisibility(View.VISIBLE);
        }

        // The checked state comes from the model on each bind, so a recycled holder does not carry
        // over the previous row's tick.
        if (giftInfo.isCheckedCheckBox()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        rootView.setOnClickListener(this);
        rootView.setTag(giftInfo);
        checkBox.setOnClickListener(this);
        checkBox.setTag(giftInfo);
    }

    private boolean isLastItem(){
        // Treats the row as last when the adapter returns null for the next position.
        GiftInfo info = (GiftInfo) adapter.getItem(getAdapterPosition() + 1);
        return info == null ;
    }

    private void bindGiftTime(Context context, GiftInfo giftInfo) {

        long currentTime = System.currentTimeMillis();

        // Past the deadline, both the date line and the button show the overdue text, and the
        // button gets the expired background.
        if (currentTime > giftInfo.getGiftDeadline()) {
            descriptionView.setText(context.getString(R.string.time_day, context.getString(R.string.gift_time_overdue)));
            downloadView.setText(context.getString(R.string.gift_time_overdue));
            downloadView.setBackgroundResource(R.drawable.bg_detail_gift_btn_overtime_normal);
        } else {
            // Uses the gift's own date text when present, otherwise the deadline formatted as
            // yyyy-MM-dd.
            String time = TextUtils.isEmpty(giftInfo.getGiftDate()) ?
                    FormatUtil.formatDate(giftInfo.getGiftDeadline(), "yyyy-MM-dd") :
                    giftInfo.getGiftDate();
            descriptionView.setText(context.getString(R.string.time_day, time));
            downloadView.setText(context.getString(R.string.gift_state_collected));
            downloadView.setBackgroundResource(R.drawable.bg_detail_gift_btn_getted_normal);
        }
    }

    private void setOnCheckChangeListener(OnCheckedChangeListener listener) {
        // A null listener from the adapter keeps the one stored by an earlier bind.
        if (listener != null) {
            this.checkChangeListener = listener;
        }
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        if (object instanceof GiftInfo) {
            GiftInfo giftInfo = (GiftInfo) object;
            switch (v.getId()) {
                case R.id.download:
                    PlayLib.getInstance().clickLog(v.getContext(), 305, sourcePosition, sourceId, "",
                            giftInfo.getAppDetailId(), "", "", "0", -1, giftInfo.getGiftId());
                    long currentTime = System.currentTimeMillis();
                    // Expiry is checked again at tap time, because a row bound before the deadline
                    // can be tapped after it.
                    if (currentTime > giftInfo.getGiftDeadline()) {
                        PromptHelper.showToast(R.string.gift_error_expire);
                    } else {
                        Util.copyContent(giftInfo.getGiftCode());
                        PromptHelper.showToast(R.string.gift_code_copied);
                    }
                    break;
                default:
                    // Rows not in selection mode ignore taps outside the button.
                    if (giftInfo.isShowCheckBox() &&
                            giftInfo.isShowCheckBox()) {
                        if (giftInfo.isCheckedCheckBox()) {
                            // Flag and box are both set explicitly so the box matches the model
                            // whether the tap came from the row or from the box, which toggles
                            // itself when clicked. refresh then lets the listener react to the new
                            // selection.
                            giftInfo.setCheckedCheckBox(false);
                            checkBox.setChecked(false);
                            if (checkChangeListener != null) {
                                checkChangeListener.refresh();
                            }
                        } else {
                            giftInfo.setCheckedCheckBox(true);
                            checkBox.setChecked(true);
                            if (checkChangeListener != null) {
                                checkChangeListener.refresh();
                            }
                        }
                    }
                    break;
            }
        }
    }
}
