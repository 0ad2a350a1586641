/*
 * Robolectric tests call the app's RetrofitHttpImpl singleton against the test backend and check
 * the API token it caches with Hawk. The token is fetched on the first request, reused while it is
 * alive, fetched again once expired, and dropped after the server rejects it. Each helper turns
 * the asynchronous callback into a returned string by storing it in an AtomicReference and polling
 * until it is set. The login call and the String converter factory are tested too.
 */
package com.valvavan.mobile.zyy;

import com.orhanobut.hawk.Hawk;
import com.valvavan.mobile.zyy.entity.NotifyListResponse;
import com.valvavan.mobile.zyy.entity.TokenResponse;
import com.valvavan.mobile.zyy.entity.TrainingLoginResponse;
import com.valvavan.mobile.zyy.entity.normal.TokenDate;
import com.valvavan.mobile.zyy.utils.ToStringConverterFactory;
import com.valvavan.mobile.zyy.utils.http.RetrofitAPIService;
import com.valvavan.mobile.zyy.utils.http.interfaces.OnRequestResult;
import com.valvavan.mobile.zyy.utils.http.interfaces.impl.RetrofitHttpImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.annotation.Annotation;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Jobs: API token (fetched, cached, reused; expired and rejected tokens), login call.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenAndLoginTest {

    /**
     * The Hawk key that the request layer stores its TokenDate under; the tests read and seed it
     * directly.
     */
    private static final String TOKEN_KEY = "zyy_token";

    @Before
    public void setUp() {
        // Called before each test for its effect alone; the returned backend is not used here.
        AppTestSupport.backend();
    }

    /**
     * Asks for a topic's news through the app's request layer: "200" on success, else "fail".
     */
    private static String requestNews() throws Exception {
        // Stays null until one of the three callbacks fires. The AtomicReference makes the value
        // written by the callback visible to the polling thread.
        final AtomicReference<String> outcome = new AtomicReference<>();
        RetrofitHttpImpl.getInstance().getOrgNews(new OnRequestResult<NotifyListResponse>() {
            @Override
            public void onSuccess(NotifyListResponse result) {
                outcome.set(result.getCode());
            }

            @Override
            public void onFail() {
                outcome.set("fail");
            }

            @Override
            public void netUnlink() {
                // No network is reported as "offline", which differs from both the success code
                // and "fail", so a test expecting "200" fails visibly.
                outcome.set("offline");
            }
        }, "TOPIC_001", 10, 1);
        AppTestSupport.waitUntil(() -> outcome.get() != null);
        return outcome.get();
    }

    /**
     * Logs in as account resident01 with the given password. It returns "code info" on success and
     * "fail" or "offline" otherwise.
     */
    private static String login(String password) throws Exception {
        final AtomicReference<String> outcome = new AtomicReference<>();
        RetrofitHttpImpl.getInstance().loginForApp(new OnRequestResult<TrainingLoginResponse>() {
            @Override
            public void onSuccess(TrainingLoginResponse result) {
                // Joining the code and the message lets one assertEquals check both, for example
                // "200 登录成功".
                outcome.set(result.getCode() + " " + result.getInfo());
            }

            @Override
            public void onFail() {
                outcome.set("fail");
            }

            @Override
            public void netUnlink() {
                outcome.set("offline");
            }
        }, "resident01", password, "8731");
        AppTestSupport.waitUntil(() -> outcome.get() != null);
        return outcome.get();
    }

    @Test
    public void tokenIsFetchedOnceAndReused() throws Exception {
        // The test needs an empty token cache at the start, so the first request is the one that
        // fetches.
        assertFalse(Hawk.contains(TOKEN_KEY));
        assertEquals("200", requestNews());
        String token = Hawk.<TokenDate>get(TOKEN_KEY).getToken();
        assertEquals("200", requestNews());
        // The same token after the second request shows it was reused from the cache, not fetched
        // again.
        assertEquals(token, Hawk.<TokenDate>get(TOKEN_KEY).getToken());
    }

    @Test
    public void expiredTokenIsFetchedAgain() throws Exception {
        long hour = 3600 * 1000L;
        // Issued three hours ago with a two-hour lifetime, so it lapsed an hour before this
        // request. The app must notice this and fetch a new token instead of sending it.
        Hawk.put(TOKEN_KEY, new TokenDate("expired", System.currentTimeMillis() - 3 * hour, 2 * hour));
        assertEquals("200", requestNews());
        assertNotEquals("expired", Hawk.<TokenDate>get(TOKEN_KEY).getToken());
    }

    @Test
    public void cachedTokenTheServerRejectsIsDropped() throws Exception {
        // Still within its lifetime, so the app sends it; the server never issued it.
        Hawk.put(TOKEN_KEY, new TokenDate("forged", System.currentTimeMillis(), 3600 * 1000L));
        // The server's rejection reaches the caller as onFail and not as a success carrying an
        // error code.
        assertEquals("fail", requestNews());
        // The cached entry is removed some time after the failed call returns, so the test polls
        // instead of checking at once.
        AppTestSupport.waitUntil(() -> !Hawk.contains(TOKEN_KEY));
        // With the bad token gone, the next request fetches a real one and succeeds.
        assertEquals("200", requestNews());
    }

    @Test
    public void loginSucceedsForTheAccountAndFailsOtherwise() throws Exception {
        assertEquals("200 登录成功", login("Zyy@2026"));
        // A wrong password must arrive as onFail, not as onSuccess with an error code.
        assertEquals("fail", login("wrong"));
    }

    @Test
    public void stringConverterTakesStringBodiesOnlyAndLeavesModelsToOthers() throws Exception {
        // A bare Retrofit with no converters, built only because the factory methods take one as
        // an argument.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(AppTestSupport.backend().baseUrl()).build();
        // Real annotations from an API method, so the factory is asked exactly as Retrofit would
        // ask it.
        Annotation[] post = RetrofitAPIService.class.getMethod("getToken", String.class).getAnnotations();
        ToStringConverterFactory factory = new ToStringConverterFactory();
        assertNotNull(factory.responseBodyConverter(String.class, post, retrofit));
        // Returning null for a model type tells Retrofit this factory does not handle it, so a
        // later factory can.
        assertNull(factory.responseBodyConverter(TokenResponse.class, post, retrofit));
        // The factory offers no request converter for models either, so request bodies are left to
        // the other factories.
        assertNull(factory.requestBodyConverter(TokenResponse.class, post, post, retrofit));
    }
}
