/*
 * Sends a search through EasyHttp to the stub rule and checks both ends. The stub's newest
 * recorded request must show the path, the appkey query, the decoded body keyword and the package
 * header, and the callback must get a non-empty card list. The callback writes into a one-element
 * array so the test can poll it with waitFor.
 */
package com.evbeto.appmarket.http;

import com.evbeto.appmarket.bean.BaseResult;
import com.evbeto.appmarket.stub.StubServer;
import com.zhouyou.http.EasyHttp;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.evbeto.appmarket.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A market request leaves through the app's interceptor encrypted, and the server reads it back. */
@RunWith(RobolectricTestRunner.class)
public class RequestEncryptInterceptorTest {

    @Rule
    public final StubServer server = new StubServer();

    @Test
    public void searchIsEncryptedReadBackAndAnswered() throws Exception {
        final BaseResult[] result = new BaseResult[1];
        EasyHttp.post("search").params("keyword", "跑酷").params("pageIndex", "1")
                .execute(new SimpleCallBack<BaseResult>() {
                    @Override
                    public void onError(ApiException e) {
                    }

                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        result[0] = baseResult;
                    }
                });
        waitFor(() -> result[0] != null);

        // Relies on the search being the newest recorded request; the body and header are the JSON
        // the stub read back.
        StubServer.Received request = server.getRequests().get(server.getRequests().size() - 1);
        assertEquals("/v1/search", request.path);
        assertTrue(request.query.contains("appkey=appmarket"));
        assertEquals("跑酷", request.body.getAsJsonObject().get("keyword").getAsString());
        assertEquals("com.evbeto.appmarket", request.header.get("appPackageName").getAsString());
        assertFalse(result[0].getCardList().isEmpty());
    }
}
