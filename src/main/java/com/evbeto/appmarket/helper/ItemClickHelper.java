/*
 * Routes clicks on list items to screens and system actions. One handleBeanClick takes a generic
 * bean: push beans go to PushService, and other beans are dispatched by item view type and target
 * page id to the matching activity. The other handleBeanClick takes an AppInfo, logs the click
 * through PlayLib and switches on its ClickOperation type. The choices are details, lists, search,
 * video, web pages, deep links, services, broadcasts, downloads or play. launchApp,
 * startAppService and sendAppBroadcast all get their Intent from buildIntent, which reads the
 * operation's IntentInfo.
 */
package com.evbeto.appmarket.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.sdk.cloud.PlayLib;
import com.sdk.cloud.bean.SubjectBean;
import com.sdk.cloud.helper.AppDownloadHelper;
import com.sdk.lib.download.install.ApkInstaller;
import com.sdk.lib.net.NetworkUtil;
import com.sdk.lib.push.bean.PushBean;
import com.sdk.lib.ui.abs.bean.AbsBean;
import com.sdk.lib.ui.contract.ListContract;
import com.sdk.lib.ui.helper.MessageHelper;
import com.sdk.lib.util.SystemUtil;
import com.sdk.lib.util.UiUtil;
import com.evbeto.appmarket.App;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.activity.AppDetailActivity;
import com.evbeto.appmarket.activity.ListActivity;
import com.evbeto.appmarket.activity.MineAboutActivity;
import com.evbeto.appmarket.activity.MineCollectionActivity;
import com.evbeto.appmarket.activity.MineGiftActivity;
import com.evbeto.appmarket.activity.PkgManagerExpandActivity;
import com.evbeto.appmarket.activity.SearchActivity;
import com.evbeto.appmarket.activity.TabActivity;
import com.evbeto.appmarket.activity.UninstallManagerActivity;
import com.evbeto.appmarket.activity.VideoPlayActivity;
import com.evbeto.appmarket.activity.WebH5Activity;
import com.evbeto.appmarket.animation.AnimationUtil;
import com.evbeto.appmarket.bean.AppInfo;
import com.evbeto.appmarket.bean.CardInfo;
import com.evbeto.appmarket.bean.ClickOperation;
import com.evbeto.appmarket.bean.IntentInfo;
import com.evbeto.appmarket.bean.TabInfo;
import com.evbeto.appmarket.service.PushService;
import com.evbeto.appmarket.ui.activity.DownloadActivity;
import com.evbeto.appmarket.ui.activity.GameUpdateActivity;
import com.evbeto.appmarket.ui.activity.SuggestActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Item点击帮助类
 */
public class ItemClickHelper {

    /**
     * The application context is the default; a non-null listView supplies its own context
     * instead. A null bean does nothing.
     */
    public static void handleBeanClick(View view, ListContract.ListView listView, AbsBean b, int fromId) {
        if (b == null) {
            return;
        }

        Context context = App.getInstance().getApplicationContext();
        if (listView != null) {
            context = listView.getContext();
        }

        // Push beans are handed off whole and never reach the view-type switch.
        if (b instanceof PushBean) {
            PushService.actionPushService(context, (PushBean) b, false);
            return;
        }

        // Only view types 116 and 1003 are handled; any other view type is ignored.
        switch (b.getItemViewType()) {

            case 116:
                GameUpdateActivity.action(context,GameUpdateActivity.class,502,fromId,0,b,Intent.FLAG_ACTIVITY_NEW_TASK);
                break;

            case 1003:
                // For type 1003 the target page id alone picks the screen. Each screen receives
                // that id together with fromId, and unknown ids do nothing.
                switch (b.getTargetPageId()) {
                    case 509:
                        UninstallManagerActivity.action(context, fromId, b.getTargetPageId(),context.getString(R.string.string_uninstall_manager));
                        break;
                    case 503:
                        DownloadActivity.action(context,DownloadActivity.class,b.getTargetPageId(),fromId,0,b,Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    case 512:
                        MineAboutActivity.action(context, b.getTargetPageId(), fromId, Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    case 506:
                        MineCollectionActivity.action(context, fromId, b.getTargetPageId());
                        break;
                    case 505:
                        MineGiftActivity.action(context, fromId, b.getTargetPageId());
                        break;
                    case 508:
                        SuggestActivity.action(context, b.getTargetPageId(), fromId, Intent.FLAG_ACTIVITY_NEW_TASK);
                        break;
                    case 513:
                        // Uses the clicked view's context rather than the context chosen above.
                        openRubbishCleaner(view);
                        break;
                    case 504:
                        PkgManagerExpandActivity.action(context, fromId, b.getTargetPageId());
                        break;
                    case 511:
                        // The address is built from the SDK server host returned by SystemUtil,
                        // followed by a fixed page path.
                        WebH5Activity.actionWebH5ActivityActivity(context,
                                "\u7528\u6237\u987b\u77e5",
                                "http://" + SystemUtil.getFPSdkServerHost(context) + "/html/user-notice.html",
                                "",
                                fromId,
                                null);
                        break;

                    default:
                        break;
                }

                break;
        }

    }

	/**
	 * Starts a cleaner activity in another installed package by explicit class name. If the first
	 * class name throws on start, a second class name in the same package is tried. Any failure is
	 * only printed, so the click simply does nothing.
	 */
	private static void openRubbishCleaner(View view) {
		try {
			Intent i = new Intent();
			i.setClassName("com.obtatec.systemmanager", "com.obtatec.systemmanager.RubbishCleanerMainActivity");
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			view.getContext().startActivity(i);
		} catch (Exception e) {
			try {
				Intent i = new Intent();
				i.setClassName("com.obtatec.systemmanager", "com.obtatec.systemmanager.rubbishcleaner.RubbishCleanerMainActivity");
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				view.getContext().startActivity(i);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			e.printStackTrace();
		}
	}

    /**
     * 针对统一item的不同点击事件处理
     *
     * @param view     被点击的View
     * @param appInfo  点击的应用
     * @param cardId   来源页面Id
     * @param targetId 目标页面Id
     */
    public static void handleBeanClick(View view, AppInfo appInfo, int cardId, int targetId) {
        // A null view or appInfo does nothing.
        if (view == null || appInfo == null) {
            return;
        }

        // With no operation, the click is logged with operation type -1 and only the card-type
        // rule in openCardDetail decides whether anything opens.
        ClickOperation op = appInfo.getOperation();
        if (op == null) {
            PlayLib.getInstance().clickLog(view.getContext(), 302, targetId, cardId, "", "", "", appInfo.getCardId(),
                    "" + appInfo.getPosition(),-1,appInfo.getAppId());
            openCardDetail(view, appInfo, targetId);
        } else {
            // Types 3 and 9 are not logged here; every other type is logged with its type before
            // dispatch.
            if (op.getType() != 3 && op.getType() != 9) {
                PlayLib.getInstance().clickLog(view.getContext(), 302, targetId, cardId, "", "", "", appInfo.getCardId(),
                        "" + appInfo.getPosition(), op.getType(),appInfo.getAppId());
            }
            switch (op.getType()) {
                case 2:
                    openAppDetail(view.getContext(), view, appInfo, 0, targetId);
                    break;
                case 9:
                    // handle download
                    AppDownloadHelper.handleDownloadClickV2(view.getContext(), appInfo, cardId, targetId);

                    break;

                // The operation value is used as the list's id, falling back to the app id when
                // the value is empty.
                case 1:
                    ListActivity.action(view.getContext(),
                            targetId,
                            800,
                            appInfo.getTitle(),
                            TextUtils.isEmpty(op.getValue()) ? appInfo.getAppId() : op.getValue());
                    break;
                case 13:
                    launchApp(view.getContext(), appInfo, targetId);
                    break;
                case 7:
                    // The search keyword is the operation value, or the app title when the value
                    // is empty.
                    SearchActivity.action(view.getContext(),
                            targetId,
                            600,
                            TextUtils.isEmpty(op.getValue()) ? appInfo.getTitle() : op.getValue(),
                            true);
                    break;
                case 8:
                    VideoPlayActivity.action(view.getContext(),
                            targetId,
                            1200,
                            appInfo.getTitle(),
                            op.getValue());
                    break;
                case 5:
                    // The deep-link result is ignored, so an empty or unhandled link does nothing
                    // visible.
                    startDeepLink(view.getContext(), op.getValue());
                    break;
                case 14:
                    startAppService(view.getContext(), appInfo);
                    break;
                case 15:
                    sendAppBroadcast(view.getContext(), appInfo);
                    break;

                case 3:
                    // With no network a toast is shown and the method returns before the play
                    // check. Play also needs play info; without it an error toast is shown.
                    if (!NetworkUtil.isNetWorking(view.getContext())) {
                        MessageHelper.showToast(view.getContext(), R.string.string_fpsdk_hint_error_nonet);
                        return;
                    }
                    // handle play
                    if (appInfo.getPlayInfo() != null) {
                        PlayLib.getInstance().play(view.getContext(), "", appInfo, cardId, targetId);
                    } else {
                        MessageHelper.showToast(view.getContext(), R.string.string_fpsdk_hint_error_play_data_error);
                    }
                    break;

                case 4:
                    WebH5Activity.actionWebH5ActivityActivity(view.getContext(),
                            appInfo.getTitle(),
                            op.getValue(),
                            "",
                            targetId,
                            null);
                    break;
                default:
                    // Unknown operation types fall back to the same card-type rule used when there
                    // is no operation.
                    openCardDetail(view, appInfo, targetId);
                    break;
            }
        }

    }

    /**
     * 分类页打开方式
     *
     * @param view     点击控件
     * @param cardInfo 点击控件数据
     * @param index    位置
     * @param cardId   来源页ID
     * @param targetId 目标页ID
     */
    public static void handleCategoryClick(View view, CardInfo cardInfo, int index, int cardId, int targetId) {

        // Nothing is logged or opened for a missing view or card, or for an empty app list.
        if (view == null || cardInfo == null ||
                cardInfo.getAppList() == null || cardInfo.getAppList().size() == 0) {
            return;
        }

        // The logged app id is taken from the list entry at index.
        PlayLib.getInstance().clickLog(view.getContext(), 303, targetId, cardId, "", "", "", cardInfo.getId(),
                "" + index, -1, cardInfo.getAppList().get(index).getAppId());
        //需要传递到app
        ArrayList<TabInfo> list = new ArrayList<>();
        // Every app in the card becomes a tab of type 900 in list order, and index is passed along
        // with the whole list.
        for (AppInfo a : cardInfo.getAppList()) {
            list.add(new TabInfo(a.getAppId(), 900, a.getTitle()));
        }
        TabActivity.action(view.getContext(),
                targetId,
                900,
                cardInfo.getTitle(),
                index,
                list);
    }

    /**
     * 详情页新旧打开方式
     *
     * @param view    点击的view
     * @param appInfo 数据
     * @param cardId  目标页ID
     */
    private static void openCardDetail(View view, AppInfo appInfo, int cardId) {

        // Only the listed card types open the detail page; any other card type does nothing. The
        // third argument is passed on as the target page id.
        switch (appInfo.getCardType()) {
            case 42:
            case 201:
            case 202:
            case 207:
            case 208:
            case 211:
            case 212:
            case 222:
                openAppDetail(view.getContext(), view, appInfo, 0, cardId);
                return;
            default:
                break;
        }

    }


    /**
     * 打开应用详情
     *
     * @param context    上下文
     * @param view       被点击的view
     * @param appInfo    点击应用
     * @param sourceType 来源类型
     * @param targetId   目标ID
     */
    private static void openAppDetail(Context context, View view, AppInfo appInfo, int sourceType, int targetId) {

        try {

            // The status bar is not subtracted on API 19 and above without a notch. Otherwise it
            // is: an icon at screen y 300 with a 60 px status bar is stored as Y 240.
            int statusBarSize = 0;
            if (Build.VERSION.SDK_INT >= 19 && !UiUtil.hasNotchInScreen(context)) {
                statusBarSize = 0;
            } else {
                statusBarSize = AnimationUtil.getStatusBarHeight(context);
            }
            int[] loc = new int[2];
            // The icon position and size are stored on appInfo for AppDetailActivity. A missing or
            // hidden icon stores -1 for both X and Y and leaves the icon size unchanged.
            ImageView icon = view == null ? null : (ImageView) view.findViewById(R.id.iv_icon);
            if (icon != null && icon.getVisibility() == View.VISIBLE) {
                icon.getLocationOnScreen(loc);
                appInfo.setIconSize(icon.getMeasuredHeight());
                appInfo.setX(loc[0]);
                appInfo.setY(loc[1] - statusBarSize);
            } else {
                appInfo.setX(-1);
                appInfo.setY(-1);
            }

            AppDetailActivity.actionAppDetailActivity(view.getContext(), targetId, 700, sourceType, appInfo, false);

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * 启动DeepLink操作
     *
     * @param url Deeplink的Scheme
     */
    public static boolean startDeepLink(Context context, String url) {

        // Returns true only when startActivity did not throw. An empty url returns false without
        // trying.
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri u = Uri.parse(url);
                intent.setData(u);
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }


    private static void launchApp(Context context, AppInfo appInfo, int pageId) {
        try {
            // An app that is not installed opens its detail page instead of launching.
            if (!ApkInstaller.isInstalledApk(context, appInfo.getPackageName())) {
                AppDetailActivity.actionAppDetailActivity(context, pageId, 700, 0, appInfo, false);
                return;
            }
            // Passing true lets buildIntent fall back to the package's launch intent. A null
            // result launches nothing.
            Intent in = buildIntent(context, appInfo, true);
            if (in != null) {
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(in);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 启动应用的某个服务，要求这个服务是exported。
     */
    private static void startAppService(Context context, AppInfo appInfo) {
        try {
            // Passing false means there is no launch-intent fallback, so a click with no
            // IntentInfo starts nothing.
            Intent in = buildIntent(context, appInfo, false);
            if (in != null) {
                context.startService(in);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends an implicit broadcast carrying only the action. Returns true if sending did not throw,
     * and false for an empty action.
     */
    public static boolean sendBroadcast(Context context, String action) {
        if (!TextUtils.isEmpty(action)) {
            try {
                Intent i = new Intent(action);
                context.sendBroadcast(i);
                return true;
            } catch (Exception e) {
            }
        }
        return false;

    }

    private static void sendAppBroadcast(Context context, AppInfo appInfo) {
        try {
            // Built as for a service, with no launch fallback; a null intent sends nothing.
            Intent in = buildIntent(context, appInfo, false);
            if (in != null) {
                context.sendBroadcast(in);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Only SubjectBean opens a page, passing its sId and the click type; other beans are ignored.
     */
    public static void openWebView(Context context, AbsBean bean, int clickType) {
        if (bean instanceof SubjectBean) {
            SubjectBean sb = (SubjectBean) bean;
            WebH5Activity.actionWebH5ActivityActivity(context, bean.getTitle(), sb.getWebUrl(), sb.getSId(), clickType, null);
        }
    }

    /**
     * 跳转指定url
     *
     * @param context
     * @param bean
     * @return
     */
    public static boolean openUrl(Context context, AbsBean bean) {
        // The page is opened in the bean's browser package only when that package is installed;
        // otherwise the system picks a handler.
        try {
            if (bean instanceof SubjectBean) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(((SubjectBean) bean).getWebUrl()));
                if (ApkInstaller.isInstalledApk(context, ((SubjectBean) bean).getBrowser())) {
                    intent.setPackage(((SubjectBean) bean).getBrowser());
                }
                context.startActivity(intent);
                return true;
            }
            return false;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * 下载网页
     *
     * @param context
     * @param bean
     * @return
     */
    public static boolean downloadApkFromWeb(Context context, AbsBean bean) {
        // Behaves exactly like openUrl.
        return openUrl(context, bean);
    }


    // 根据点击操作中的IntentInfo组装Intent；isStartActivity为true时可回退到应用的启动Intent
    private static Intent buildIntent(Context context, AppInfo appInfo, boolean isStartActivity) {
        Intent in = null;
        ClickOperation op = appInfo.getOperation();
        // With no operation, or no IntentInfo below, the result is the package's launch intent for
        // activity starts, which can be null, and null otherwise.
        if (op == null) {
            if (isStartActivity) {
                in = context.getPackageManager().
                        getLaunchIntentForPackage(appInfo.getPackageName());
            } else {
                in = null;
            }
            return in;
        }
        IntentInfo intentInfo = op.getIntent();
        if (intentInfo == null) {
            if (isStartActivity) {
                in = context.getPackageManager().
                        getLaunchIntentForPackage(appInfo.getPackageName());
            } else {
                in = null;
            }

            return in;
        }
        in = new Intent();
        try {
            String packageName = intentInfo.getPackageName();
            if (!TextUtils.isEmpty(packageName)) {
                String className = intentInfo.getClassName();
                if (!TextUtils.isEmpty(className)) {
                    in.setClassName(packageName, className);
                } else { // when className is empty
                    // With a package but no class, activity starts use that package's launch
                    // intent, falling back to a bare Intent if it has none. Services and
                    // broadcasts only get the package set.
                    if (isStartActivity) {
                        in = context.getPackageManager().
                                getLaunchIntentForPackage(packageName);
                        if (in == null) {
                            in = new Intent();
                        }
                    } else {
                        in.setPackage(packageName);
                    }
                }
            }

            String action = intentInfo.getAction();
            if (!TextUtils.isEmpty(action)) {
                in.setAction(action);
            }
            String data = intentInfo.getData();
            if (!TextUtils.isEmpty(data)) {
                in.setData(Uri.parse(data));
            }
            Map<String, String> extra = intentInfo.getExtra();
            if (extra != null && !extra.isEmpty()) {
                Iterator<Map.Entry<String, String>> iterator = extra.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> next = iterator.next();

                    in.putExtra(next.getKey(), next.getValue());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return in;
    }


}
