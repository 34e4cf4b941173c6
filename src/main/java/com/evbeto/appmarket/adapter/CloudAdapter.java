/*
 * Builds list-row holders from numeric view types and routes taps on list rows to downloading,
 * toggling ignore-update, expanding one row at a time, or a shared click helper. The constructor
 * stores the page type in connectionCode and the source page in firstVisibleIndex, which
 * getLayoutId and the download tagging read later. createHolder lets the superclass build the
 * types it knows and uses its own switch only when that returns null. beans2 is the list handed
 * out by getBeanList; it is emptied on data change and dropped on release.
 */
package com.evbeto.appmarket.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sdk.cloud.bean.AppBean;
import com.sdk.cloud.helper.AppDownloadHelper;
import com.sdk.lib.database.AppUpdateContent;
import com.sdk.lib.net.NetworkUtil;
import com.sdk.lib.push.bean.PushBean;
import com.sdk.lib.ui.abs.AbsViewHolder;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.adapter.ListRecyclerAdapter;
import com.sdk.lib.ui.adapter.viewholder.EmptyViewHolder;
import com.sdk.lib.ui.contract.ListContract;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.adapter.viewholder.SJ_DocHolder_114;
import com.evbeto.appmarket.adapter.viewholder.SJ_DocHolder_115;
import com.evbeto.appmarket.adapter.viewholder.SJ_DocHolder_116;
import com.evbeto.appmarket.adapter.viewholder.SJ_DocTitleHolder;
import com.evbeto.appmarket.adapter.viewholder.SJ_GameDownloadHolder;
import com.evbeto.appmarket.adapter.viewholder.SJ_GameInstalledHolder;
import com.evbeto.appmarket.adapter.viewholder.SJ_GameUpdateHolder;
import com.evbeto.appmarket.helper.ItemClickHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器
 */
public class CloudAdapter extends ListRecyclerAdapter {
    /**
     * Returned by getBeanList. It is emptied on every onDataChanged and set to null by
     * releaseAdapter, so getBeanList returns null after release.
     */
    private List<AbsBean> beans2 =new ArrayList<AbsBean>();
    private String channelId;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Goes through createHolder so that superclass view types are tried before this adapter's
        // own switch.
        return createHolder(parent,viewType);
    }

    /**
     * type becomes connectionCode, which getLayoutId falls back to while listView is null; from
     * becomes firstVisibleIndex, which is stamped on apps as the page a download came from.
     */
    public CloudAdapter(Context context, ListContract.ListView view, int type, int from, String _channelId, RecyclerView recyclerView){
        super(context, view, recyclerView);
        this.connectionCode = type;
        this.firstVisibleIndex = from;
        this.channelId = _channelId;
    }

    @Override
    public AbsViewHolder createHolder(ViewGroup parent, int viewType) {
        Log.d("CloudAdapter","viewType =  "+viewType);
        // Generic inner layout inflated up front. Only case 115 uses it as is; the other cases
        // inflate their own layout, and the default case builds a bare View instead.
        View view = inflater.inflate(R.layout.layout_item_inner, parent, false);
        AbsViewHolder holder = super.createHolder(parent, viewType);
        // A non-null holder from the superclass is returned untouched. It is not registered again
        // here.
        if(holder == null) {
            switch (viewType) {
                //游戏
                case -1005:
                    view=inflater.inflate(R.layout.layout_doc_title, parent, false);
                    holder = new SJ_DocTitleHolder(view, getLayoutId(), this);
                    registerViewHolder(holder);
                    break;

                case 114:
                    view = inflater.inflate(R.layout.layout_doc_114, parent, false);
                    holder = new SJ_DocHolder_114(view, getLayoutId(), this);
                    registerViewHolder(holder);
                    break;
                case 115:
                    // Unlike the other cases, this holder gets the viewType itself and the numbers
                    // 2, 1, 3 rather than getLayoutId().
                    holder = new SJ_DocHolder_115(view, viewType, 2, 1, 3, this);
                    registerViewHolder(holder);
                    break;
                case 116:
                    view = inflater.inflate(R.layout.layout_doc_116, parent, false);
                    holder = new SJ_DocHolder_116(view, getLayoutId(), this);
                    registerViewHolder(holder);
                    break;
                // Both -1003 and -1002 share the download row layout and holder.
                case -1003:
                case -1002:
                    view = inflater.inflate(R.layout.layout_item_game_download, parent, false);
                    holder = new SJ_GameDownloadHolder(view, getLayoutId(), this);
                    registerViewHolder(holder);
                    break;
                case -1006:
                    view = inflater.inflate(R.layout.layout_item_game_update, parent, false);
                    holder = new SJ_GameUpdateHolder(view, getLayoutId(), this);
                    registerViewHolder(holder);
                    break;
                case -1004:

                    view = inflater.inflate(R.layout.layout_item_game_installed, parent, false);
                    holder = new SJ_GameInstalledHolder(view, getLayoutId(), this);
                    registerViewHolder(holder);
                    break;
                // Unknown types get an empty holder on a plain View, so this method never returns
                // null.
                default:
                    holder =new EmptyViewHolder(new View(context),this);
                    registerViewHolder(holder);
                    break;
            }
        }
        return holder;
    }

    @Override
    public void onItemClick(View view) {
        // The view's plain tag is the default. On an ImageView, an AbsBean stored under
        // id_fpsdk_iv_tag takes its place.
        Object tag = view.getTag();
        if(view instanceof ImageView){
            Object tag2 = view.getTag(R.id.id_fpsdk_iv_tag);
            if(tag2!=null && tag2 instanceof AbsBean){
                tag = tag2;
            }
        }
        // Taps whose tag is not an AbsBean are ignored.
        if(tag!=null && tag instanceof AbsBean){
            AbsBean bean = (AbsBean) tag;
            if(view.getId() == R.id.download){
                if(bean instanceof AppBean){
                    // With no network it shows a message and returns before any page ids or
                    // download state change.
                    if(!NetworkUtil.isNetWorking(listView.getContext())){
                        listView.showMsg(listView.getContext().getResources().getString(R.string.string_fpsdk_hint_error_nonet));
                        return;
                    }
                    AppBean appBean = (AppBean) bean;
                    // Page ids are set on the bean before AppDownloadHelper runs, so the handler
                    // sees them.
                    appBean.setDownCurrentPageId(getLayoutId());
                    appBean.setDownFromPageId(firstVisibleIndex);
                    AppDownloadHelper.handleDownloadClick(listView.getContext(), appBean,firstVisibleIndex,getLayoutId());
                    // Once the click leaves the app in a state where isDownload is true and it is
                    // an update, the ignore flag is reset to 0 and saved. Only page 502 reloads
                    // the list for this.
                    if(appBean.isDownload() && AppUpdateContent.isUpdate(context, appBean)){
                        appBean.setIgneoreUpdate(0);
                        AppUpdateContent.updateItemIgnore(view.getContext(), appBean);
                        //增量更新列表，首次点击“更新”时，list item刷新
                        if(getLayoutId() == 502){
                            listView.refresh();
                        }
                    }
                }else if(bean instanceof PushBean){
                    // On a push message the download button deletes that message by id.
                    listView.deleteMessage(bean.getId());
                }
            }else if(view.getId() == R.id.play){
                // play 按钮不做处理
            }else if(view.getId() == R.id.ignore_tv){
                if(bean instanceof AppBean){
                    AppBean appBean = (AppBean) bean;
                    // Flips the ignore flag. 0 becomes 1 and any other value becomes 0, so 1 and 2
                    // both become 0. The value is saved, then the list reloads.
                    appBean.setIgneoreUpdate(appBean.getIgneoreUpdate()==0?1:0);
                    AppUpdateContent.updateItemIgnore(view.getContext(), appBean);
                    //设置忽略时，list item刷新
                    listView.refresh();
                }
            } else if (view.getId() == R.id.download_rl || view.getId() == R.id.new_features_rl) {
                //更新详情，更新说明点击
                for(int i=0;i<getBeans().size();i++){
                    AbsBean b = getBeans().get(i);
                    if(b.equals(bean)){
                        b.setSelect(bean.getSelect()==0?1:0);
                        notifyItemChanged(i);
                    }else{
                        if(b.getSelect() == 1){
                            clearSelect(b);
                            notifyItemChanged(i);
                        }
                    }
                }
            } else {
                // Every other button goes to ItemClickHelper with the current page id.
                ItemClickHelper.handleBeanClick(view, listView,bean,getLayoutId());
            }
        }
    }

    @Override
    public int getLayoutId() {
        // Uses the list view's type when one is attached, otherwise the type given to the
        // constructor.
        return listView==null?connectionCode:listView.getType();
    }

    @Override
    public List<AbsBean> getBeanList() {
        return beans2;
    }

    @Override
    public void onDataChanged() {
        // The superclass runs first, then beans2 is emptied.
        super.onDataChanged();
        if(beans2!=null && beans2.size()>0)
            beans2.clear();
    }

    @Override
    public void releaseAdapter() {
        // beans2 is cleared and nulled before the superclass release runs.
        if(beans2!=null)
        beans2.clear();
        beans2=null;
        super.releaseAdapter();
    }
}
