/*
 * Displays one gift (title, content, usage, expiry date, icon and a claim button) and runs the
 * claim flow. A gift record stored in GiftDb overrides the list data for both display and click
 * handling, and having such a record counts as already claimed. A click is logged first, then ends
 * in a toast, a copy of a claimed code, or a claim request. A successful claim is filled in from
 * the clicked gift, saved to GiftDb and shown in a GiftDialog, and when the dialog closes the
 * button is redrawn from the database. sourceType and itemPosition are fixed at construction and
 * feed the padding choice and the click log.
 */
package com.evbeto.appmarket.viewholder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.cloud.PlayLib;
import com.sdk.lib.download.install.ApkInstaller;
import com.sdk.lib.net.RequestParams;
import com.sdk.lib.util.FormatUtil;
import com.sdk.lib.util.UiUtil;
import com.sdk.lib.util.Util;
import com.evbeto.appmarket.App;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.bean.GiftInfo;
import com.evbeto.appmarket.database.GiftDb;
import com.evbeto.appmarket.dialog.GiftDialog;
import com.evbeto.appmarket.helper.PromptHelper;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;
import com.zhouyou.http.request.PostRequest;

public class DetailGiftHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    private ImageView iconImage;
    private TextView titleText;
    private TextView contentText;
    private TextView dateText;
    private TextView usageText;
    private TextView getButton;
    private View dividerView;
    private View rootView;
    /**
     * Picks the padding and line limit in bindData and is sent with the click log.
     */
    private int sourceType;
    /**
     * Only used as the position value in the click log.
     */
    private int itemPosition;
    private int itemPadding;
    private Context context;

    public DetailGiftHolder(View view, int sourceType, int itemPosition) {
        super(view);
        this.sourceType = sourceType;
        this.itemPosition = itemPosition;
        // Views are looked up in the constructor, so they are ready before bindData is called.
        initViews(view);
    }

    protected void initViews(View view) {
        Resources resources = view.getResources();
        itemPadding = resources.getDimensionPixelSize(R.dimen.discuss_item_padding);
        rootView = view;
        iconImage = view.findViewById(R.id.gift_icon);
        titleText = view.findViewById(R.id.gift_title);
        contentText = view.findViewById(R.id.gift_content);
        dateText = view.findViewById(R.id.gift_date);
        usageText = view.findViewById(R.id.gift_descript);
        getButton = view.findViewById(R.id.gift_getbutton);
        // The button's clicks always go to this holder's onClick, wired once here rather than on
        // each bind.
        getButton.setOnClickListener(this);
        dividerView = view.findViewById(R.id.gift_divide);
    }

    public void bindData(Context context, GiftInfo giftInfo, View.OnClickListener clickListener) {
        this.context = context;

        titleText.setText(giftInfo.getGiftTitle());
        contentText.setText(giftInfo.getGiftContent());
        usageText.setText(giftInfo.getGiftUsage());
        updateGiftState(context, giftInfo);
        // The button carries the list item, while onClick and the dismiss handler look up the
        // database record again by its id.
        getButton.setTag(giftInfo);

        // Source 1300 allows 5 lines of usage text and a 16dp right padding, and other sources use
        // itemPadding on the right. Top padding is half of itemPadding (for example 32 px gives 16
        // px) and bottom padding is zero.
        if (sourceType == 1300) {
            usageText.setMaxLines(5);
            rootView.setPadding(itemPadding,itemPadding / 2,
                    UiUtil.dip2px(itemView.getContext(), 16),0);
        } else {
            rootView.setPadding(itemPadding, itemPadding / 2,
                    itemPadding,0);
        }
    }

    private void updateGiftState(Context context, GiftInfo giftInfo) {

        // Only the local reference is swapped for the stored record; the caller's object and the
        // button tag are left as they were.
        GiftInfo giftInfoDB = GiftDb.getGiftFromDb(giftInfo.getGiftId());
        boolean receiveFlag = giftInfoDB != null;
        if (receiveFlag) {//缓存数据库中是否有数据
            giftInfo = giftInfoDB; //有，则使用DB中的记录
        }

        // The deadline is compared with currentTimeMillis, so it is epoch milliseconds. A gift
        // past its deadline or in state 3 shows the overdue text.
        if (System.currentTimeMillis() > giftInfo.getGiftDeadline()
                || giftInfo.getGiftState() == 3 ) {
            dateText.setText(R.string.gift_time_overdue);
        } else {
            String date = FormatUtil.formatDate(giftInfo.getGiftDeadline(),
                    "yyyy-MM-dd");
            // A non-empty date string on the gift takes the place of the formatted deadline.
            if (!TextUtils.isEmpty(giftInfo.getGiftDate())) {
                date = giftInfo.getGiftDate();
            }
            dateText.setText(date);
        }

        // Any other state leaves the icon and button as the previous bind set them.
        switch (giftInfo.getGiftState()) {
            case 1:// 1礼包有剩余
                // In state 1 a stored record wins over everything else. After that, expiry is
                // checked before the remaining count, so an expired gift with none left shows as
                // overdue.
                if (receiveFlag) {//缓存数据库中是否有数据
                    iconImage.setImageResource(R.drawable.ic_gift_collected);
                    getButton.setText(R.string.gift_state_collected);
                    getButton.setTextColor(context.getResources().getColor(R.color.text_dialog));
                    getButton.setBackgroundResource(R.drawable.bg_detail_gift_btn_getted_normal);
                } else {
                    if (System.currentTimeMillis() > giftInfo.getGiftDeadline()) {
                        iconImage.setImageResource(R.drawable.ic_gift_overdue);
                        getButton.setText(context.getString(R.string.gift_state_overdue));
                        getButton.setTextColor(Color.WHITE);
                        getButton.setBackgroundResource(R.drawable.bg_detail_gift_btn_overtime_normal);
                    } else if (giftInfo.getGiftSurplusNum() == 0) {
                        iconImage.setImageResource(R.drawable.ic_gift_collected);
                        getButton.setText(context.getString(R.string.gift_state_over));
                        getButton.setTextColor(context.getResources().getColor(R.color.text_dialog));
                        getButton.setBackgroundResource(R.drawable.bg_detail_gift_btn_getted_normal);
                    } else {
                        iconImage.setImageResource(R.drawable.ic_gift_unclaimed);
                        getButton.setText(context.getString(R.string.gift_state_unclaimed));
                        getButton.setTextColor(Color.WHITE);
                        getButton.setBackgroundResource(R.drawable.bg_detail_gift_btn_ok_normal);
                    }
                }
                break;
            case 2:// 2礼包无剩余
                iconImage.setImageResource(R.drawable.ic_gift_collected);
                getButton.setText(context.getString(R.string.gift_state_over));
                getButton.setTextColor(Color.WHITE);
                getButton.setBackgroundResource(R.drawable.bg_detail_gift_btn_overtime_normal);
                break;
            case 3:// 3礼包过期
                iconImage.setImageResource(R.drawable.ic_gift_overdue);
                getButton.setText(context.getString(R.string.gift_time_overdue));
                getButton.setTextColor(Color.WHITE);
                getButton.setBackgroundResource(R.drawable.bg_detail_gift_btn_overtime_normal);
                break;
            case 4:// 4礼包已领取
                iconImage.setImageResource(R.drawable.ic_gift_collected);
                getButton.setText(R.string.gift_state_delete);
                getButton.setTextColor(context.getResources().getColor(R.color.text_dialog));
                getButton.setBackgroundResource(R.drawable.bg_detail_gift_btn_getted_normal);
                break;
        }

    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // Views tagged with anything other than a GiftInfo are ignored.
        if (tag instanceof GiftInfo) {
            GiftInfo item = (GiftInfo) tag;
            GiftInfo giftInfoDB = GiftDb.getGiftFromDb(item.getGiftId());
            boolean receiveFlag = giftInfoDB != null;
            if (!receiveFlag) {//缓存数据库中是否有数据
                giftInfoDB = item; //没有，则使用按钮上的数据
            }
            // 埋点
            PlayLib.getInstance().clickLog(v.getContext(), 305, itemPosition,
                    sourceType, "", giftInfoDB.getAppDetailId(), "", "", "0",
                    -1, giftInfoDB.getGiftId());

            // States 2, 3 and 4 only show a toast, even when a stored record exists.
            switch (giftInfoDB.getGiftState()) {
                case 2:
                    PromptHelper.showToast(R.string.gift_error_null);
                    break;
                case 3:
                    PromptHelper.showToast(R.string.gift_error_expire);
                    break;
                case 4:
                    PromptHelper.showToast(R.string.gift_hasreceive);
                    break;
                default:
                    if (!receiveFlag) {
                        // A new claim needs a future deadline, the gift's app installed and at
                        // least one gift left. For example, with state 1, no record, a future
                        // deadline, the app installed and 0 left, the user gets the "none left"
                        // toast and no request is sent.
                        if (System.currentTimeMillis() < giftInfoDB.getGiftDeadline()) {
                            // The install check uses the application context, not the view's
                            // context.
                            boolean isRequestGiftApp = ApkInstaller.isInstalledApk(App.getInstance().getApplicationContext(),
                                    giftInfoDB.getAppPkgName());
                            if (isRequestGiftApp) {
                                if (giftInfoDB.getGiftSurplusNum() > 0) {
                                    requestGift(v.getContext(), giftInfoDB, false);
                                } else {
                                    PromptHelper.showToast(R.string.gift_error_null);
                                }
                            } else {
                                PromptHelper.showToast(v.getContext().getString(R.string.string_app_gift_get_installtip, giftInfoDB.getAppName()));
                            }
                        } else {
                            PromptHelper.showToast(R.string.gift_error_expire);
                        }
                    } else {
                        // Once a record exists, a click copies the stored code instead of
                        // requesting it again.
                        Util.copyContent(giftInfoDB.getGiftCode());
                        PromptHelper.showToast(R.string.gift_code_copied);
                    }
                    break;
            }
        }

    }


    /**
     * 描述：请求礼包
     *
     * @param ctx           上下文
     * @param gift       礼包值
     */
    private void requestGift(final Context ctx, final GiftInfo gift, final boolean isForce) {
        // The claim is a POST with the gift id and the gift type sent as a string.
        PostRequest request = EasyHttp.post("game/getGift")
                .params(RequestParams.PARAMS_GIFTID, gift.getGiftId())
                .params(RequestParams.PARAMS_GIFTTYPE, String.valueOf(gift.getGiftType()));
        request.execute(new SimpleCallBack<GiftInfo>() {
            @Override
            public void onSuccess(GiftInfo giftInfo) {
                onGiftReceived(giftInfo);
            }

            @Override
            public void onError(ApiException e) {
                // An empty error message falls back to a fixed text, so the user always sees a
                // toast.
                if (TextUtils.isEmpty(e.getMessage())) {
                    PromptHelper.showToast("网络连接失败");
                } else {
                    PromptHelper.showToast(e.getMessage());
                }
            }

            // On a first claim, each empty field in the response is filled from the clicked gift,
            // so the saved record and the dialog have app details.
            public void onGiftReceived(GiftInfo info) {
                GiftInfo giftInfo = info;

                if (!isForce) {
                    if (TextUtils.isEmpty(giftInfo.getAppIcon())) {
                        giftInfo.setAppIcon(gift.getAppIcon());
                    }
                    if (TextUtils.isEmpty(giftInfo.getAppDetailId())) {
                        giftInfo.setAppDetailId(gift.getAppDetailId());
                    }
                    if (TextUtils.isEmpty(giftInfo.getAppName())) {
                        giftInfo.setAppName(gift.getAppName());
                    }
                    if (TextUtils.isEmpty(giftInfo.getAppPkgName())) {
                        giftInfo.setAppPkgName(gift.getAppPkgName());
                    }
                    GiftDb.addGiftToDb(giftInfo);
                    GiftDialog dialog = new GiftDialog(ctx, giftInfo);
                    Dialog dlg = dialog.createDialog();
                    dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The button tag is read again at dismiss time, so the redraw uses
                            // whatever gift the holder shows now, and the database lookup makes a
                            // just-saved claim appear as collected.
                            Object tag = getButton.getTag();
                            if (tag instanceof GiftInfo) {
                                GiftInfo item = (GiftInfo) tag;
                                updateGiftState(getButton.getContext(), item);
                            }
                        }
                    });
                    // The dialog cannot be dismissed with the back key, so the state redraw
                    // happens only when it is closed.
                    dlg.setCancelable(false);
                    dlg.show();

                    // The second request passes isForce true, so its success reply saves nothing
                    // and opens no dialog, while its errors still show a toast.
                    requestGift( ctx, gift ,true);
                }
            }
        });
    }
}
