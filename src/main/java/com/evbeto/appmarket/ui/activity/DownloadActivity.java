/*
 * Download screen that reuses the generic layout and places a DownloadFragment, keyed by the page
 * type, in the main container. While parameters are parsed it also reads a tab index through
 * TabHelper. The toolbar title comes from a fixed resource for type 503, and back clicks finish
 * the activity.
 */
package com.evbeto.appmarket.ui.activity;

import com.sdk.cloud.log.AppLogUtil;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.contract.CommActivityContract;
import com.evbeto.appmarket.helper.PlayButtonHelper;
import com.evbeto.appmarket.helper.TabHelper;
import com.evbeto.appmarket.ui.fragment.DownloadFragment;
import com.evbeto.appmarket.ui.widgets.ToolbarView;

public class DownloadActivity extends AbsTransitionActivity<CommActivityContract.MainPresenter>
        implements ToolbarView.OnBackClickListener,
        CommActivityContract.MainView<CommActivityContract.MainPresenter>{


    //--------------------------view---------------------------
    private ToolbarView toolbar;
    private PlayButtonHelper viewHelper = new PlayButtonHelper();
    private TabHelper paramHelper = new TabHelper();
    private int downloadTab;

    @Override
    public int getLayout() {
        return R.layout.activity_comm;
    }

    @Override
    protected void getParams_2() {
        // The base parsing runs first so the inherited type, source and info are filled before the
        // tab index is read.
        super.getParams_2();
        downloadTab = paramHelper.getTabIndex(this);
    }

    @Override
    public void initView() {
        //toolbar
        toolbar = (ToolbarView) viewHelper.findViewSafely(getContext(),R.id.toolbar);
        toolbar.configure(2,this);
        toolbar.setTitle(getTitleRes());
        AppLogUtil.addOpenViewLog(this,mType,mFrom);
    }

    /**
     * Only type 503 maps to a title resource; every other type returns -1, which is passed
     * straight to setTitle.
     */
    private int getTitleRes() {
        int resId = -1;
        switch (getType()){
            case 503:
                resId = R.string.string_title_download_manager;
                break;
        }
        return resId;
    }

    @Override
    public void initData() {
        //main
        DownloadFragment listFragment = DownloadFragment.newInstance(
                DownloadFragment.newArgument("" + getType(),
                        getFrom(),
                        getType(),
                        2,
                        true)
        );
        // The background is always white here, whatever the type.
        listFragment.setRecyclerBackground(R.color.color_fpsdk_background_white);
        // Replacing rather than adding keeps a single fragment in R.id.main if initData runs
        // again.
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
