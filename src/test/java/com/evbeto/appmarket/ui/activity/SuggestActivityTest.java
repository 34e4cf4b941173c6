package com.evbeto.appmarket.ui.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.evbeto.appmarket.AppTestSupport;
import com.evbeto.appmarket.R;
import com.evbeto.appmarket.stub.StubServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SuggestActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void feedbackOfAtMost200CharactersAndContactGoesToTheServerAndEmptyTextIsRefused() throws Exception {
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        EditText input = (EditText) suggest.findViewById(R.id.input);
        EditText contact = (EditText) suggest.findViewById(R.id.contactInfo);
        contact.setText("13800000000");
        suggest.findViewById(R.id.submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

        input.setText(String.join("", Collections.nCopies(210, "好")));
        assertEquals(200, input.length());
        assertEquals("200/200", ((TextView) suggest.findViewById(R.id.text_len_tv)).getText().toString());
        input.setText("下载很快，希望多些单机游戏");
        suggest.findViewById(R.id.submit).performClick();
        AppTestSupport.waitFor(() -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("下载很快，希望多些单机游戏"), server.getFeedback());
        assertEquals(1, server.getRequests().size());
        JsonObject body = server.getRequests().get(0).body.getAsJsonObject();
        assertEquals("/v1/suggest", server.getRequests().get(0).path);
        assertEquals("13800000000", body.get("contactInfo").getAsString());
        assertTrue(input.getText().toString().isEmpty());
        assertEquals("13800000000", contact.getText().toString());
    }
}
