/*
 * Checks how BaseResult turns a card JSON payload into card lists, with package p1 installed in
 * the shadow package manager.
 */
package com.evbeto.appmarket.bean;

import android.content.pm.PackageInfo;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseResultTest {

    /**
     * Gson reads this lenient JSON with unquoted names and values: five cards of types 208, 209,
     * 208 with a shown title, 212, and 207 with ten empty apps.
     */
    private static final String CARDS = "{cardList:[{id:a,type:208,appList:[{packageName:p1},{packageName:p2}]},"
            + "{id:b,type:209,appList:[{packageName:p1}]},"
            + "{id:c,type:208,title:T,showTitle:1,appList:[{packageName:p3},{packageName:p1},{packageName:p4}]},"
            + "{id:d,type:212,appList:[{packageName:p1}]},"
            + "{id:e,type:207,appList:[{},{},{},{},{},{},{},{},{},{}]}]}";

    private static String describe(List<CardInfo> cards) {
        // Each card becomes its type, id and title if shown, then its app count when above three,
        // else its first package; the cards are joined by spaces.
        return cards.stream().map(c -> c.getType() + c.getId() + (c.isShowTitle() ? c.getTitle() : "") + (c.getAppList().size() > 3
                ? c.getAppList().size() : c.getAppList().get(0).getPackageName())).collect(Collectors.joining(" "));
    }

    @Test
    public void installedAppsLeaveAppCardsAndListCardsSplitIntoSingleApps() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "p1";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        // p1 已安装
        assertEquals("212ap2 209bp1 208cTp3 212cp4 207e9", describe(new Gson().fromJson(CARDS, BaseResult.class).getCardList()));
        // Without installed apps dropped, a splits into two 212 singles, c splits with its first
        // keeping 208 and the title, d keeps p1, and e keeps all 10.
        assertEquals("212ap1 212ap2 209bp1 208cTp3 212cp1 212cp4 212dp1 207e10",
                describe(new Gson().fromJson(CARDS, BaseResult.class).getCardList(true, false)));
    }
}
