package com.evbeto.appmarket.fragment;

import com.evbeto.appmarket.App;
import com.evbeto.appmarket.bean.CardInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class EssentialUtilTest {

    @Test
    public void latestCardWaitsForTheListThenCardsGoStraightToIt() {
        EssentialUtil util = EssentialUtil.getInstance(App.getInstance());
        CardInfo older = new CardInfo();
        CardInfo latest = new CardInfo();
        CardInfo later = new CardInfo();
        List<CardInfo> received = new ArrayList<>();
        util.deliverCard(older);
        util.deliverCard(latest);
        util.setOnEssentialReceiveListener(received::add);
        assertEquals(Arrays.asList(latest), received);
        util.setOnEssentialReceiveListener(received::add);
        util.deliverCard(later);
        assertEquals(Arrays.asList(latest, later), received);
    }
}
