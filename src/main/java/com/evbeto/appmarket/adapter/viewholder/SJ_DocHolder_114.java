/*
 * Renders the account header card: the signed-in user's name and avatar, or a login button when no
 * account is available. setupView caches the child views, adjusts the status-bar spacer on API 19
 * and later, and registers this holder as the click listener for the login button and the whole
 * item. bindItem uses the cached account info first; otherwise it asks the account utility whether
 * a user is logged in, fetches the account through callbacks, and switches between the logged-in
 * and logged-out layouts. onClick runs the login flow from the button, and any other click opens
 * the user page once an account is cached.
 */
package com.evbeto.appmarket.adapter.viewholder;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.activity.UserInfoActivity;
import com.evbeto.appmarket.animation.AnimationUtil;
import com.evbeto.appmarket.bean.AccountInfo;
import com.evbeto.appmarket.util.GioneeAccountUtil;

public class SJ_DocHolder_114 extends AbsViewHolder
        implements View.OnClickListener {

    /**
     * Root item view. It is also a click target, so clicks outside the login button reach the
     * default branch of onClick.
     */
    private View bindData;
    private TextView titleView;
    private TextView descView;
    private Button loginButton;
    private ImageView avatarView;

    public SJ_DocHolder_114(View itemView, int layoutId, ListRecyclerAdapter adapter) {
        super(itemView, layoutId, adapter);
    }

    @Override
    public void initViews() {

    }

    @Override
    protected void setupView(View itemView, Object... params) {
        bindData = itemView;
        View statusBar = bindData.findViewById(R.id.status_bar);
        // The spacer's layout height is only changed on API 19 or later; older devices keep the
        // height from the layout file.
        if (Build.VERSION.SDK_INT >= 19) {
            ViewGroup.LayoutParams params1 = statusBar.getLayoutParams();
            params1.height = AnimationUtil.getStatusBarHeight(itemView.getContext());
        }

        titleView = (TextView) bindData.findViewById(R.id.title);
        descView = (TextView) bindData.findViewById(R.id.desc);
        loginButton = (Button) bindData.findViewById(R.id.login_btn);
        avatarView = (ImageView) bindData.findViewById(R.id.imageView);

        loginButton.setOnClickListener(this);
        // The button starts hidden so it only appears once bindItem or a callback has decided the
        // user is logged out.
        loginButton.setVisibility(View.GONE);
        bindData.setOnClickListener(this);

    }

    @Override
    public void bindItem(final Context context, AbsBean bean, View.OnClickListener listener) {
        // Cached account info lets a rebind fill the header at once, without another asynchronous
        // round trip.
        AccountInfo accountInfo = GioneeAccountUtil.getStaticAccountInfo();
        if (accountInfo != null) {
            titleView.setVisibility(View.VISIBLE);
            descView.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            descView.setText(accountInfo.getUserName());
            // The title shows a fixed placeholder string, while the user name goes into the
            // description line.
            titleView.setText(R.string.unknown_nickname);
            // Without a photo, the avatar keeps whatever image it already had.
            if (accountInfo.getPhoto() != null) {
                avatarView.setImageBitmap(accountInfo.getPhoto());
            }
        } else {
            // No cached account: the login check and the account fetch report back through
            // callbacks, so the views only change when those return.
            GioneeAccountUtil.isLogin(context, new GioneeAccountUtil.IsLoginCallback() {
                @Override
                public void isLogin(boolean isLogin) {
                    if (isLogin) {
                        GioneeAccountUtil.getAccountInfo(context, new GioneeAccountUtil.AccountCallback() {
                            @Override
                            public void onSuccess(AccountInfo info) {
                                titleView.setVisibility(View.VISIBLE);
                                descView.setVisibility(View.VISIBLE);
                                loginButton.setVisibility(View.GONE);

                                descView.setText(info.getUserName());
                                titleView.setText(R.string.unknown_nickname);
                                if (info.getPhoto() != null) {
                                    avatarView.setImageBitmap(info.getPhoto());
                                }
                            }

                            // A failed fetch falls back to the logged-out layout with the default
                            // header image, the same as not being logged in.
                            @Override
                            public void onError() {
                                titleView.setVisibility(View.GONE);
                                descView.setVisibility(View.GONE);
                                loginButton.setVisibility(View.VISIBLE);
                                avatarView.setImageResource(R.drawable.ic_mine_user_header);
                            }
                        });
                    } else {
                        titleView.setVisibility(View.GONE);
                        descView.setVisibility(View.GONE);
                        loginButton.setVisibility(View.VISIBLE);
                        avatarView.setImageResource(R.drawable.ic_mine_user_header);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                // After a successful login the account info is fetched again to fill the header. A
                // failure at either step shows the logged-out layout.
                GioneeAccountUtil.login(v.getContext(), new GioneeAccountUtil.AccountCallback() {
                    @Override
                    public void onSuccess(AccountInfo info) {
                        GioneeAccountUtil.getAccountInfo(v.getContext(), new GioneeAccountUtil.AccountCallback() {
                            @Override
                            public void onSuccess(AccountInfo info) {
                                titleView.setVisibility(View.VISIBLE);
                                descView.setVisibility(View.VISIBLE);
                                loginButton.setVisibility(View.GONE);
                                descView.setText(info.getUserName());
                                titleView.setText(R.string.unknown_nickname);
                                if (info.getPhoto() != null) {
                                    avatarView.setImageBitmap(info.getPhoto());
                                }
                            }

                            @Override
                            public void onError() {
                                titleView.setVisibility(View.GONE);
                                descView.setVisibility(View.GONE);
                                loginButton.setVisibility(View.VISIBLE);
                                avatarView.setImageResource(R.drawable.ic_mine_user_header);
                            }
                        });
                    }

                    @Override
                    public void onError() {
                        titleView.setVisibility(View.GONE);
                        descView.setVisibility(View.GONE);
                        loginButton.setVisibility(View.VISIBLE);
                        avatarView.setImageResource(R.drawable.ic_mine_user_header);
                    }
                });
                break;
            default:
                // Any click other than the login button opens the user info page, but only when
                // account info is cached; otherwise the click does nothing. The adapter's layout
                // id and the constant 1800 are passed along.
                if (GioneeAccountUtil.getStaticAccountInfo() != null) {
                    UserInfoActivity.action(v.getContext(), adapter.getLayoutId(), 1800);
                }
                break;
        }
    }
}
