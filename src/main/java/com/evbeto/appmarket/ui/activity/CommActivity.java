/*
 * Generic list screen made of a toolbar and a CommListFragment placed in the main container. Both
 * the toolbar title and the fragment's key prefer the passed info bean and fall back to the page
 * type. Back clicks on the toolbar finish the activity.
 */
package com.evbeto.appmarket.ui.activity;

import com.sdk.cloud.log.AppLogUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.contract.CommActivityContract;
import com.evbeto.appmarket.helper.PlayButtonHelper;
import com.evbeto.appmarket.ui.fragment.CommListFragment;
import com.evbeto.appmarket.ui.widgets.ToolbarView;

/**
 * <p>
 *     ====通用界面====
 *     1、传入 "type" 确定界面类型***必需字段***
 *     2、传入 "info" 确定界面相关信息 ***可选字段***
 * </p>
 */

public class CommActivity extends AbsTransitionActivity<CommActivityContract.MainPresenter>
        implements ToolbarView.OnBackClickListener,
        CommActivityContract.MainView<CommActivityContract.MainPresenter>{

    //--------------------------view---------------------------
    private ToolbarView toolbar;
    private PlayButtonHelper viewHelper = new PlayButtonHelper();
    private CommListFragment listFragment;

    @Override
    public int getLayout() {
        return R.layout.activity_comm;
    }

    @Override
    public void initView() {
        //toolbar
        toolbar = (ToolbarView) viewHelper.findViewSafely(getContext(),R.id.toolbar);
        // Registers this activity as the toolbar's listener so that onBackClick and onOptClick
        // arrive here.
        toolbar.configure(2,this);
        toolbar.setTitle(getActivityTitle());
        // Logs the screen opening with the inherited type and source fields.
        AppLogUtil.addOpenViewLog(this,mType,mFrom);
    }

    private String getActivityTitle(){
        String title = "";
        // A passed bean always wins, even when its title is empty; for example, a type 509 screen
        // opened with a bean shows the bean's title, not the uninstall title.
        if (getInfo() != null){
            title = getInfo().getTitle();
            return title;
        }
        switch (getType()){
            case 509:
                title = getResources().getString(R.string.string_title_mine_uninstall);
                break;
            case 504:
                title = getResources().getString(R.string.string_title_apk_manager);
                break;
            case 502:
                title = getResources().getString(R.string.string_title_app_update);
                break;
            // Any type not listed, for example 503, gets the app name as its title.
            default:
                title = getResources().getString(R.string.string_fpsdk_title_app_name);
                break;
        }
        return title;
    }

    @Override
    public void initData() {
        //main
        listFragment = new CommListFragment();
        // Only types 509 and 504 get a white list background; every other type keeps the
        // fragment's default.
        if (getType() == 509 || getType() == 504){
            listFragment.setRecyclerBackground(R.color.color_fpsdk_background_white);
        }
        // The key is the bean's id when info was passed, otherwise the type as text; for example,
        // type 502 with no bean gives "502".
        listFragment.setArguments(CommListFragment.newArgument(getInfo() != null ? getInfo().getId() : (getType()+""),
                getFrom(),
                getType(),
                2,
                true)
        );
        // commitAllowingStateLoss lets the replace go through even after the state was saved; the
        // cost is that the change can be lost if the activity is later restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.main,listFragment).commitAllowingStateLoss();

    }

    //====================================toolbar及back事件处理=================================
    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onOptClick() {

    }
    //====================================toolbar及back事件处理=================== end==============
    @Override
    public void setPresenter(CommActivityContract.MainPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }
}
