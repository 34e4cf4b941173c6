/*
 * Checks the feedback screen: submitting empty text is refused with a toast, longer input is cut
 * to 200 characters as the counter shows, and a valid submission reaches the stub server together
 * with the contact field and then clears the input.
 */
package com.evbeto.appmarket.ui.activity;

import android.widget.*;

import com.evbeto.appmarket.*;
import com.evbeto.appmarket.stub.StubServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SuggestActivityTest {
    @Rule
    public final StubServer server = new StubServer();

    @Test
    public void feedbackOfAtMost200CharactersGoesToTheServerAndEmptyTextIsRefused() throws Exception {
        SuggestActivity suggest = Robolectric.setupActivity(SuggestActivity.class);
        EditText input = (EditText) suggest.findViewById(R.id.input);
        ((EditText) suggest.findViewById(R.id.contactInfo)).setText("13800000000");
        // Contact info is filled but the feedback text is empty, so this submit must be refused.
        suggest.findViewById(R.id.submit).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        // 210 characters are set but the counter reads 200/200, so the field caps the text at 200
        // characters.
        input.setText(String.join("", Collections.nCopies(210, "好")));
        assertEquals("200/200", ((TextView) suggest.findViewById(R.id.text_len_tv)).getText().toString());

        input.setText("希望多些单机游戏");
        suggest.findViewById(R.id.submit).performClick();
        AppTestSupport.waitFor(() -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Collections.singletonList("希望多些单机游戏"), server.getFeedback());
        assertTrue(server.getRequests().stream().anyMatch(r -> r.body.toString().contains("\"contactInfo\":\"13800000000\"")));
        // After a successful submit the input is emptied.
        assertEquals("", input.getText().toString());
    }
}
