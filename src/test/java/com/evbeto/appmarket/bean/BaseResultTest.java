package com.evbeto.appmarket.bean;

import android.content.pm.PackageInfo;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseResultTest {

    private static final String CARDS = "{cardList:[{id:a,type:208,appList:[{packageName:p1},{packageName:p2}]},"
            + "{id:b,type:209,appList:[{packageName:p1}]},"
            + "{id:c,type:208,title:T,showTitle:1,appList:[{packageName:p3},{packageName:p1},{packageName:p4}]},"
            + "{id:d,type:212,appList:[{packageName:p1}]},"
            + "{id:e,type:207,appList:[{},{},{},{},{},{},{},{},{},{}]}]}";

    @Before
    public void installP1() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "p1";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
    }

    private static String describe(List<CardInfo> cards) {
        StringBuilder s = new StringBuilder();
        for (CardInfo card : cards) {
            s.append(card.getType()).append(card.getId()).append(card.isShowTitle() ? card.getTitle() : "");
            s.append(card.getAppList().size() > 3 ? card.getAppList().size() : card.getAppList().get(0).getPackageName());
            s.append(' ');
        }
        return s.toString();
    }

    @Test
    public void installedAppsLeaveAppCardsAndListCardsSplitIntoSingleApps() {
        BaseResult result = new Gson().fromJson(CARDS, BaseResult.class);
        // 208 a 去掉已装的 p1 后剩一个应用；209 不过滤；c 的标题留在第一项；d 只有已装应用，整张去掉；207 最多 9 个
        assertEquals("212ap2 209bp1 208cTp3 212cp4 207e9 ", describe(result.getCardList()));
    }

    @Test
    public void searchKeepsInstalledAppsAndUnconvertedCardsKeepTheirApps() {
        assertEquals("212ap1 212ap2 209bp1 208cTp3 212cp1 212cp4 212dp1 207e10 ",
                describe(new Gson().fromJson(CARDS, BaseResult.class).getCardList(true, false)));
        assertEquals("208ap2 209bp1 208cTp3 207e9 ",
                describe(new Gson().fromJson(CARDS, BaseResult.class).getCardList(false)));
    }
}
