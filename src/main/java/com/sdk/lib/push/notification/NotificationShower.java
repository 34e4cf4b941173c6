/*
 * Builds and posts push notifications with custom RemoteViews layouts, downloading their images
 * off the main thread. One shared instance, made from the first context passed in, owns a Handler
 * on the main looper. showNotification checks the stored show flag and posts the push as a
 * message, so handlePush, each AsyncTask.execute and each onPostExecute run on the main thread.
 * Pushes with an icons list download those icons first and then join the common path. That path
 * loads the icon, opt and banner images, binds a small or multi-icon view and an optional big
 * banner view, posts the notification under a fresh id and logs a shown event.
 */
package com.sdk.lib.push.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.sdk.cloud.bean.SubjectBean;
import com.sdk.lib.net.NetworkUtil;
import com.sdk.lib.push.bean.PushBean;
import com.sdk.lib.push.service.PushHandleService;
import com.sdk.lib.util.ImageLoadUtil;
import com.sdk.lib.util.StatusBarUtil;
import com.sdk.lib.util.SystemUtil;
import com.sdk.lib.util.UiUtil;
import com.sdk.lib.util.Util;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.util.NotificationUtil;

import java.util.ArrayList;
import java.util.Random;

public class NotificationShower {

    private NotificationHandler handler;
    private Context context;
    private NotificationManager notificationManager;
    /**
     * Set once by getInstance and never cleared, so a context passed on later calls is ignored.
     */
    private static NotificationShower instance;

    private NotificationShower(Context context) {
        this.context = context;
        handler = new NotificationHandler(this.context);
        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationShower getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationShower(context);
        }
        return instance;
    }

    /**
     * Also used by createClickArgs to remove the earlier notification of the same offline push id.
     */
    public void cancelNotification(int id) {
        notificationManager.cancel(id);
    }

    public void showNotification(PushBean entity) {
        // isShowPushNotification defaults to true, so pushes are shown until the flag is stored as
        // false.
        if (PushMessages.isShowPushNotification(context.getApplicationContext())) {
            handler.postPush(entity);
        }
    }

    /**
     * Bound to the main looper of the given context, so messages, and the AsyncTasks they start,
     * are handled on the main thread.
     */
    @SuppressLint("HandlerLeak")
    class NotificationHandler extends Handler {

        public static final int MSG_NOTIFICATION = 1;

        public NotificationHandler(Context context) {
            super(context.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NOTIFICATION:
                    handlePush(msg);
                    break;
                default:
                    break;
            }
        }

        public void postPush(PushBean entity) {
            final Message msg = obtainMessage(MSG_NOTIFICATION);
            // The entity travels as a Parcelable in the message data Bundle and is read back under
            // the same key in handlePush.
            msg.getData().putParcelable("entity", entity);
            sendMessage(msg);
        }

        private void handlePush(Message msg) {
            PushBean entity = msg.getData().getParcelable("entity");
            if (entity != null) {
                // An entity with icons takes the two-stage path: icons first, then the regular
                // images. Otherwise images is null and the single-icon layout is used.
                if (entity.icons.size() > 0) {
                    loadIconsAndShow(entity);
                } else {
                    showPush(entity, null);
                }
            }
        }

        /**
         * images holds the icons from loadIconsAndShow, or null. It only decides which small
         * layout buildNotification uses; the icon, opt and banner bitmaps are always loaded here.
         */
        public void showPush(final PushBean entity, final ArrayList<Bitmap> images) {

            new AsyncTask<String, Void, ArrayList<Bitmap>>() {

                @Override
                protected ArrayList<Bitmap> doInBackground(String... params) {
                    return loadBitmaps(params);
                }

                @Override
                protected void onPostExecute(ArrayList<Bitmap> result) {
                    buildNotification(result);
                }

                // Bitmaps are added in the order icon, opt, banner, each only when its URL starts
                // with http. A missing earlier URL therefore shifts later bitmaps down, and the
                // bind methods read them by index.
                protected ArrayList<Bitmap> loadBitmaps(String... params) {
                    ArrayList<Bitmap> pushImages = new ArrayList<Bitmap>();
                    Context c = context.getApplicationContext();
                    if (!TextUtils.isEmpty(entity.iconUrl) && entity.iconUrl.startsWith("http")) {
                        Bitmap bitmap = ImageLoadUtil.getInstance(c).loadImageSync(c, entity.iconUrl);
                        pushImages.add(bitmap);
                    }
                    if (!TextUtils.isEmpty(entity.optUrl) && entity.optUrl.startsWith("http")) {
                        Bitmap bitmap = ImageLoadUtil.getInstance(c).loadImageSync(c, entity.optUrl);
                        pushImages.add(bitmap);
                    }
                    String bannerUrl = getBannerUrl2(entity);
                    if (!TextUtils.isEmpty(bannerUrl) && bannerUrl.startsWith("http")) {
                        int width = UiUtil.getWidth(c.getApplicationContext());
                        // The banner is requested at screen width with a 328:144 aspect. A width
                        // of 1080 gives 1080 * 144 / 328 = 474 after integer division.
                        int height = width * 144 / 328;
                        Bitmap bitmap = ImageLoadUtil.getInstance(c).loadImageSync(c, bannerUrl, width, height);
                        pushImages.add(bitmap);
                    }
                    return pushImages;
                }

                protected void buildNotification(ArrayList<Bitmap> bitmaps) {
                    Context c = context.getApplicationContext();
                    Util.sendMsgToLauncher(c, 3, c.getPackageName(), 1);
                    // The id is a time-seeded random int plus the numeric push id, and int
                    // overflow simply wraps. getId must parse as an int, or parseInt throws
                    // NumberFormatException here.
                    int randomNumber = new Random(System.currentTimeMillis()).nextInt();
                    int notificationId = randomNumber + Integer.parseInt(entity.getId());
                    RemoteViews rv = null;
                    RemoteViews bigRv = null;
                    // Without downloaded icons the single-icon layout is used. With icons the
                    // multi-icon layout is built, which also removes the first entry from images.
                    if (images == null || images.isEmpty()) {
                        rv = createSmallView(entity, bitmaps);
                    } else {
                        rv = createIconsView(entity, bitmaps, images);
                    }
                    // The big view is null when the push has no banner URL, and postNotification
                    // then sets only the small view.
                    bigRv = createBigView(entity, bitmaps);
                    // createClickArgs runs before posting, so for an offline push the earlier
                    // notification of the same id is cancelled before the new one appears.
                    Bundle args = createClickArgs(entity, notificationId);
                    postNotification(c, rv, bigRv, entity, args, notificationId);
                    PushLogHelper.addPushShownLog(
                            c,
                            Integer.parseInt(entity.getId()),
                            entity.pushType,
                            entity.offline);
                }
            }.execute();
        }

        private void postNotification(Context applicationContext, RemoteViews rv, RemoteViews bigRv,
                                      PushBean entity, Bundle args, final int pushId) {
            if (NotificationUtil.checkNotificationOp(applicationContext) != 1
                    && !NotificationUtil.queryNotificationStyle(applicationContext, applicationContext.getPackageName())) {
                NotificationUtil.setNotificationBannerStyle(applicationContext, applicationContext.getPackageName());
            }
            // A tap starts PushHandleService with action "j" and the click args. Using pushId as
            // the request code keeps a separate PendingIntent per notification, and
            // FLAG_UPDATE_CURRENT replaces the extras if a request code repeats.
            Intent i = PushHandleService.actionCommonServiceIntent(context, "j", args);
            PendingIntent pi = PendingIntent.getService(
                    context,
                    pushId,
                    i,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Android 8 起通知须属于某个渠道，否则不显示
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists does not change its importance; it
                // only updates the name, so calling this on every push keeps the first settings.
                notificationManager.createNotificationChannel(new NotificationChannel("push",
                        applicationContext.getString(R.string.string_push_channel), NotificationManager.IMPORTANCE_HIGH));
            }
            // The builder uses the same "push" channel id, which is ignored on versions before
            // Android 8.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(applicationContext, "push");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            }
            builder.setSmallIcon(R.drawable.ic_push);
            builder.setTicker(entity.getTitle());
            builder.setCustomContentView(rv);
            if (bigRv != null) {
                builder.setCustomBigContentView(bigRv);
            }
            builder.setContentIntent(pi);
            builder.setWhen(System.currentTimeMillis());
            builder.setAutoCancel(true);
            builder.setDefaults(entity.sound ? Notification.DEFAULT_SOUND : 0);
            // Show type 2 raises priority to maximum; from Android 8 on, the channel importance
            // decides instead of this priority.
            if (entity.showType == 2) {
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
            } else {
                builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
            }
            Notification notification = builder.build();
            notificationManager.notify(pushId, notification);
        }

        private Bundle createClickArgs(PushBean entity, int pushId) {
            // Offline pushes of one id replace each other: the id of the last notification is read
            // under the push id key, that notification is cancelled, and the new id is stored. Any
            // exception is printed, and the args are still built.
            if (entity.offline) {
                try {
                    int id = Integer.parseInt(entity.getId());
                    int lastPushId = PushMessages.getLastPushID(context, id);
                    cancelNotification(lastPushId);
                    PushMessages.setLastPushID(context, id, pushId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Bundle args = PushMessages.generatePushClickArgs(entity);
            // The notification id is added under "pushId" as an int; generatePushType uses the
            // same key with a String value.
            args.putInt("pushId", pushId);
            return args;
        }

        @SuppressWarnings("deprecation")
        private RemoteViews createSmallView(PushBean entity, ArrayList<Bitmap> bitmaps) {
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.layout_fpsdk_push_message);
            bindCommonViews(rv, entity, bitmaps);
            return rv;
        }

        @SuppressWarnings("deprecation")
        private RemoteViews createBigView(PushBean entity, ArrayList<Bitmap> bitmaps) {
            RemoteViews rv = null;
            if (TextUtils.isEmpty(getBannerUrl2(entity))) {
                return null;
            } else {
                rv = new RemoteViews(context.getPackageName(), R.layout.layout_fpsdk_push_bigmessage);
                bindBigViews(rv, entity, bitmaps);
            }
            return rv;
        }

        @SuppressWarnings("deprecation")
        private RemoteViews createIconsView(PushBean entity, ArrayList<Bitmap> bitmaps, ArrayList<Bitmap> images) {
            RemoteViews rv = null;
            // With one icon the plain layout gets that icon as its only bitmap, so no downloaded
            // opt bitmap is shown.
            if (images.size() == 1) {
                rv = createSmallView(entity, images);
            } else {
                rv = new RemoteViews(context.getPackageName(), R.layout.layout_fpsdk_push_icons);
                // Copied so the change below does not alter the list that buildNotification passes
                // next to createBigView.
                bitmaps = new ArrayList<Bitmap>(bitmaps);
                // The first icon takes the icon slot. It overwrites the downloaded icon at index
                // 0, or is inserted in front when none was downloaded, and either way an opt
                // bitmap stays at index 1.
                if (!TextUtils.isEmpty(entity.iconUrl) && entity.iconUrl.startsWith("http")) {
                    bitmaps.set(0, images.get(0));
                } else {
                    bitmaps.add(0, images.get(0));
                }
                // This removal changes the caller's list. The rest fill app1 to app5 in order:
                // more than five shows the first five, and unused slots are hidden. With exactly
                // one left, no branch matches and the slots stay as the layout defines them.
                images.remove(0);
                if (images.size() >= 5) {
                    rv.setImageViewBitmap(Util.R_id(context, "app1"), images.get(0));
                    rv.setImageViewBitmap(Util.R_id(context, "app2"), images.get(1));
                    rv.setImageViewBitmap(Util.R_id(context, "app3"), images.get(2));
                    rv.setImageViewBitmap(Util.R_id(context, "app4"), images.get(3));
                    rv.setImageViewBitmap(Util.R_id(context, "app5"), images.get(4));
                } else if (images.size() == 4) {
                    rv.setImageViewBitmap(Util.R_id(context, "app1"), images.get(0));
                    rv.setImageViewBitmap(Util.R_id(context, "app2"), images.get(1));
                    rv.setImageViewBitmap(Util.R_id(context, "app3"), images.get(2));
                    rv.setImageViewBitmap(Util.R_id(context, "app4"), images.get(3));
                    rv.setViewVisibility(Util.R_id(context, "app5"), View.GONE);
                } else if (images.size() == 3) {
                    rv.setImageViewBitmap(Util.R_id(context, "app1"), images.get(0));
                    rv.setImageViewBitmap(Util.R_id(context, "app2"), images.get(1));
                    rv.setImageViewBitmap(Util.R_id(context, "app3"), images.get(2));
                    rv.setViewVisibility(Util.R_id(context, "app4"), View.GONE);
                    rv.setViewVisibility(Util.R_id(context, "app5"), View.GONE);
                } else if (images.size() == 2) {
                    rv.setImageViewBitmap(Util.R_id(context, "app1"), images.get(0));
                    rv.setImageViewBitmap(Util.R_id(context, "app2"), images.get(1));
                    rv.setViewVisibility(Util.R_id(context, "app3"), View.GONE);
                    rv.setViewVisibility(Util.R_id(context, "app4"), View.GONE);
                    rv.setViewVisibility(Util.R_id(context, "app5"), View.GONE);
                }
                bindCommonViews(rv, entity, bitmaps);
            }
            return rv;
        }

        @SuppressWarnings("deprecation")
        private void bindCommonViews(RemoteViews rv, PushBean entity, ArrayList<Bitmap> bitmaps) {
            // When this SystemUtil check is true, title and content text are white on a dark
            // notification theme and black otherwise. The custom colors below can still override
            // them.
            if (SystemUtil.isHonorHighSdk()) {
                boolean isDark = StatusBarUtil.isDarkNotificationTheme(context);
                rv.setInt(Util.R_id(context, "title"), "setTextColor", isDark ? Color.WHITE : Color.BLACK);
                rv.setInt(Util.R_id(context, "content"), "setTextColor", isDark ? Color.WHITE : Color.BLACK);
            }
            // Titles containing a font color tag are rendered as HTML. Other titles, and every
            // title in the big view, are set as plain text.
            if (entity.getTitle().contains("<font color=")) {
                rv.setTextViewText(Util.R_id(context, "title"), Html.fromHtml(entity.getTitle()));
            } else {
                rv.setTextViewText(Util.R_id(context, "title"), entity.getTitle());
            }
            if (!TextUtils.isEmpty(entity.titleColor)) {
                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                // IllegalArgumentException for other strings.
                rv.setTextColor(Util.R_id(context, "title"), Color.parseColor(entity.titleColor));
            }
            rv.setTextViewText(Util.R_id(context, "content"), entity.content);
            if (!TextUtils.isEmpty(entity.contentColor)) {
                rv.setTextColor(Util.R_id(context, "content"), Color.parseColor(entity.contentColor));
            }
            // The opt image comes from index 1 when at least two bitmaps exist. Otherwise a
            // non-http optUrl is taken as a drawable resource name, and failing both the opt view
            // is hidden.
            if (!TextUtils.isEmpty(entity.optUrl) && bitmaps.size() > 1) {
                rv.setImageViewBitmap(Util.R_id(context, "opt"), bitmaps.get(1));
                rv.setViewVisibility(Util.R_id(context, "opt"), View.VISIBLE);
            } else if (!TextUtils.isEmpty(entity.optUrl) && !entity.optUrl.startsWith("http")) {
                rv.setViewVisibility(Util.R_id(context, "opt"), View.VISIBLE);
                rv.setImageViewResource(Util.R_id(context, "opt"), Util.R_drawable(context, entity.optUrl));
            } else {
                rv.setViewVisibility(Util.R_id(context, "opt"), View.GONE);
            }
            // Index 0 is used whenever any bitmap exists. Without bitmaps, a non-http iconUrl
            // names a drawable. Failing that, push ids 120 and 130 get their own drawables and
            // every other id gets the default push icon.
            if (bitmaps.size() > 0) {
                rv.setImageViewBitmap(Util.R_id(context, "icon"), bitmaps.get(0));
            } else if (!TextUtils.isEmpty(entity.iconUrl) && !entity.iconUrl.startsWith("http")) {
                rv.setImageViewResource(Util.R_id(context, "icon"), Util.R_drawable(context, entity.iconUrl));
            } else {
                if (entity.getId().equals(String.valueOf(120L))) {
                    rv.setImageViewResource(Util.R_id(context, "icon"), R.drawable.ic_push_clear);
                } else if (entity.getId().equals(String.valueOf(130L))) {
                    rv.setImageViewResource(Util.R_id(context, "icon"), R.drawable.ic_push_uninstall);
                } else {
                    rv.setImageViewResource(Util.R_id(context, "icon"), R.drawable.ic_push);
                }
            }
        }

        @SuppressWarnings("deprecation")
        private void bindBigViews(RemoteViews rv, PushBean entity, ArrayList<Bitmap> bitmaps) {
            if (SystemUtil.isHonorHighSdk()) {
                boolean isDark = StatusBarUtil.isDarkNotificationTheme(context);
                rv.setInt(Util.R_id(context, "title"), "setTextColor", isDark ? Color.WHITE : Color.BLACK);
                rv.setInt(Util.R_id(context, "content"), "setTextColor", isDark ? Color.WHITE : Color.BLACK);
            }
            rv.setTextViewText(Util.R_id(context, "title"), entity.getTitle());
            if (!TextUtils.isEmpty(entity.titleColor)) {
                rv.setTextColor(Util.R_id(context, "title"), Color.parseColor(entity.titleColor));
            }
            rv.setTextViewText(Util.R_id(context, "content"), entity.content);
            if (!TextUtils.isEmpty(entity.contentColor)) {
                rv.setTextColor(Util.R_id(context, "content"), Color.parseColor(entity.contentColor));
            }
            // With icon, opt and banner loaded, the banner is index 2. With only two bitmaps,
            // index 1 is used, which is the banner when no opt was loaded. With fewer than two,
            // the banner view keeps its layout content.
            if (bitmaps.size() > 1) {
                Bitmap opt = bitmaps.get(1);
                Bitmap bigImage = opt;
                if (bitmaps.size() > 2) {
                    bigImage = bitmaps.get(2);
                }
                rv.setImageViewBitmap(Util.R_id(context, "banner"), bigImage);
            }
        }

        /**
         * Parses entity.data as a SubjectBean and returns its banner URL; empty data or any
         * exception gives null. It is called both while loading images and in createBigView, so
         * the data is parsed twice per push.
         */
        private String getBannerUrl2(PushBean entity) {
            try {
                String bannerData = entity.data;
                if (!TextUtils.isEmpty(bannerData)) {
                    SubjectBean bean = (SubjectBean) new SubjectBean().parse(bannerData);
                    String banner = bean.getBannerUrl();
                    return banner;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        public void loadIconsAndShow(final PushBean entity) {

            new AsyncTask<String, Void, ArrayList<Bitmap>>() {

                @Override
                protected ArrayList<Bitmap> doInBackground(String... params) {
                    return loadIcons(params);
                }

                @Override
                protected void onPostExecute(ArrayList<Bitmap> result) {
                    showWithIcons(result);
                }

                protected ArrayList<Bitmap> loadIcons(String... params) {
                    ArrayList<Bitmap> images = new ArrayList<Bitmap>();
                    Context c = context.getApplicationContext();
                    // Without a network no icon is fetched, and the empty list sends showPush to
                    // the single-icon layout.
                    if (NetworkUtil.isNetWorking(c)) {
                        for (String iconUrl : entity.icons) {
                            if (!TextUtils.isEmpty(iconUrl)) {
                                // Each non-empty URL adds whatever loadImageSync returns, so the
                                // list size equals the number of non-empty URLs.
                                Bitmap bitmap = ImageLoadUtil.getInstance(c).loadImageSync(c, iconUrl);
                                images.add(bitmap);
                            }
                        }
                    }
                    return images;
                }

                protected void showWithIcons(ArrayList<Bitmap> images) {
                    // Runs from onPostExecute on the main thread, so the second AsyncTask is
                    // started from there.
                    NotificationHandler.this.showPush(entity, images);
                }
            }.execute();
        }
    }
}
