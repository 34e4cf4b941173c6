/*
 * Chooses the text, top icon and count-format string for a play button from an AppBean's game
 * type. Type 1 uses the "use" resources and any other type uses the "play" ones, and getPlayCount
 * makes the same choice without touching views.
 */
package com.evbeto.appmarket.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.sdk.cloud.bean.AppBean;
import com.evbeto.appmarket.App;
import com.evbeto.appmarket.R;

/**
 * 描述: 游戏按钮辅助类，处理按钮图标和文案
 */

public class PlayButtonHelper {
    /**
     * 捕捉异常的 findViewById
     *
     * @param act Activity
     * @param id  View Id
     * @param <E> 最终V
     * @return null 或最终结果
     */
    @SuppressWarnings("unchecked")
    public final <E extends View> E findViewSafely(Activity act, int id) {
        // E is erased, so the cast cannot fail inside this method; a wrong view type surfaces as a
        // ClassCastException at the caller's assignment. Any exception from findViewById yields
        // null.
        E v = null;
        try {
            v = (E) act.findViewById(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * 统一处理游戏显示逻辑
     *
     * @param context Context上下文
     * @param bean    数据源
     * @param tvPlay  TextView
     * @return 次数文案的字符串资源Id
     */
    @SuppressWarnings("deprecation")
    public static int formatPlayButton(Context context, AppBean bean, TextView tvPlay,boolean isShowIcon) {
        // This id is returned even when an exception is thrown below, so callers always get a
        // format id. The play format is the default.
        int numId = R.string.card_play_format_count;
        try {
            // A null context falls back to the App instance. Either way, resources come from the
            // application context.
            Context c = context == null ? App.getInstance().getApplicationContext() : context;
            c = c.getApplicationContext();
            int drawableId = R.drawable.ic_card_play;
            int stringId = R.string.card_play;
            if(bean.getGameType() == 1) {
                numId = R.string.card_use_format_count;
                drawableId = R.drawable.ic_card_use;
                stringId = R.string.card_use;
            }else{
                numId = R.string.card_play_format_count;
                stringId = R.string.card_play;
            }
            if(isShowIcon){
                // setCompoundDrawables draws nothing without bounds, so the intrinsic size is set
                // first. Passing false clears all four drawables.
                Drawable drawable =c.getResources().getDrawable(drawableId);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                tvPlay.setCompoundDrawables(null, drawable, null, null);
            }else{
                tvPlay.setCompoundDrawables(null, null, null, null);
            }
            tvPlay.setText(stringId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return numId;
    }

    /**
     * Shows the icon by default.
     */
    public static int formatPlayButton(Context context, AppBean bean, TextView tvPlay){
        return formatPlayButton(context,bean,tvPlay,true);
    }

    /**
     * Makes the same type-1 choice as formatPlayButton. If reading the game type throws, the play
     * format is kept.
     */
    public static int getPlayCount(AppBean bean){
        int numId = R.string.card_play_format_count;
        try {
            if(bean.getGameType() == 1) {
                numId = R.string.card_use_format_count;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return numId;
    }
}
