/*
 * Calls WebRequestHelper against a StandInServer whose base URL is put in the
 * WebServices.BASE_URL_PROPERTY system property, and collects every answer in arrival order
 * through one listener. await runs the main looper until the answer count reaches a total counted
 * from the start of the test, so each test numbers its awaits cumulatively. signIn adds one answer
 * and stores the logged-in user, whose token the later requests carry. The tests cover the request
 * ids per path, a JSON-text field, the token and sport headers, and answers that are not JSON or
 * never arrive.
 */
package com.rest;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.app.StandIn;
import com.app.model.PlayerModel;
import com.app.model.UserModel;
import com.app.model.webrequestmodel.CreateTeamRequestModel;
import com.app.model.webrequestmodel.UpdateVerifyDocRequestModel;
import com.app.model.webresponsemodel.WalletAmountResponseModel;
import com.app.ui.MyApplication;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.obvavo.retrofitwrapper.R;
import com.obvavo.retrofitwrapper.WebRequest;
import com.obvavo.retrofitwrapper.WebServiceResponseListener;
import com.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web layer's rules, against the stand-in server: the ids answers come back under, JSON-text
 * fields, the token headers, and answers that are not JSON or never come.
 */
@RunWith(RobolectricTestRunner.class)
public class WebRequestHelperTest
{

    StandInServer server;
    WebRequestHelper helper;
    /**
     * Holds the answers in the order the listener got them; only onWebRequestResponse adds to it,
     * and the pre-response hook does nothing.
     */
    final List<WebRequest> answers = new ArrayList<>();
    final WebServiceResponseListener listener = new WebServiceResponseListener()
    {
        @Override
        public void onWebRequestPreResponse(WebRequest webRequest)
        {
        }

        @Override
        public void onWebRequestResponse(WebRequest webRequest)
        {
            answers.add(webRequest);
        }
    };

    @Before
    public void setUp() throws Exception
    {
        server = StandInServer.start();
        // The property is set before the helper is built. The last test changes it mid-test and
        // the next request goes to the new address, so a change counts from the next request on.
        System.setProperty(WebServices.BASE_URL_PROPERTY, server.getBaseUrl());
        helper = new WebRequestHelper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown()
    {
        StandIn.stop(server);
    }

    WebRequest await(int count) throws InterruptedException
    {
        // Waits up to 10 seconds, idling the main looper every 5 ms so that callbacks queued on
        // the main thread can run. It then asserts the exact total, so an extra answer fails as
        // well as a missing one, and returns the latest answer.
        long end = System.currentTimeMillis() + 10000;
        while (answers.size() < count && System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertEquals(count, answers.size());
        return answers.get(count - 1);
    }

    void signIn() throws InterruptedException
    {
        helper.login(listener);
        // await is given one more than the current total, so signIn works however many answers
        // came before it. The answer's data object becomes the user stored as logged in.
        JsonObject data = JsonParser.parseString(await(answers.size() + 1).getResponseString()).getAsJsonObject();
        UserModel user = new Gson().fromJson(data.get("data"), UserModel.class);
        MyApplication.getInstance().getUserPrefs().updateLoggedInUser(user);
    }

    @Test
    public void answersComeBackUnderTheIdTheHandlersSwitchOn() throws Exception
    {
        signIn();
        helper.getMatchScore("5102", listener);
        helper.getMatchFullScore("5102", listener);
        helper.verifyVerifydoc(new UpdateVerifyDocRequestModel(), listener);
        helper.getMatchCommentaryLatest("5102", "3", listener);
        helper.getRewardList(1, listener);
        helper.claimReward(1, listener);
        // Login is answer 1 and the six calls bring the total to 7. Their order is not fixed, so
        // each answer is matched by its path.
        await(7);
        Map<String, Integer> expected = new HashMap<>();
        expected.put(WebServices.MATCH_SCORE, 48);
        expected.put(WebServices.MATCH_FULL_SCORE, 48);
        expected.put(WebServices.VERIFY_VERIFYDOC, 97);
        expected.put(WebServices.MATCH_COMMENTARY_LATEST, 97);
        expected.put(WebServices.REWARD_LIST, 98);
        expected.put(WebServices.CLAIM_REWARD, 99);
        for (WebRequest answer : answers.subList(1, 7))
        {
            // The path is the URL with the server's base URL cut off. Removing it from the map
            // makes a repeated path fail against null, and an empty map at the end shows that all
            // six arrived. Two paths can share an id: MATCH_SCORE and MATCH_FULL_SCORE both expect
            // 48.
            String path = answer.getUrl().substring(server.getBaseUrl().length());
            assertEquals(200, answer.getResponseCode());
            assertEquals(path, expected.remove(path), Integer.valueOf(answer.getWebRequestId()));
        }
        assertTrue(expected.isEmpty());
    }

    @Test
    public void paramJsonFieldGoesAsJsonText() throws Exception
    {
        signIn();
        CreateTeamRequestModel model = new CreateTeamRequestModel();
        model.match_unique_id = "5101";
        model.team_type = "TS1";
        JsonArray picks = new JsonArray();
        // Each pick is an object holding only player_id, turned into PlayerModel objects through
        // Gson. The answer is number 2, after the login.
        for (String id : new String[]{"1101", "1102", "1103", "1105", "1107", "1108", "1201", "1202", "1204", "1207", "1208"})
        {
            JsonObject pick = new JsonObject();
            pick.addProperty("player_id", id);
            picks.add(pick);
        }
        model.player_json = new Gson().fromJson(picks, new TypeToken<List<PlayerModel>>()
        {
        }.getType());
        helper.createCustomerTeam(model, listener);
        JsonObject answer = JsonParser.parseString(await(2).getResponseString()).getAsJsonObject();
        assertFalse(answer.get("error").getAsBoolean());
        JsonObject team = answer.getAsJsonObject("data");
        assertEquals(6, team.get("team1Players").getAsInt());
        assertEquals(4, team.getAsJsonArray("batsmans").size());
    }

    @Test
    public void tokenGoesInTheHeadersAndAnExpiredOneIsRefused() throws Exception
    {
        helper.customerWalletDetail(listener);
        // Before signIn there is no token and the server answers 401 (answer 1). After it the
        // answer is 200 (answer 3, the login being 2). After expireSession the same stored token
        // gets 401 (answer 4).
        assertEquals(401, await(1).getResponseCode());
        signIn();
        helper.customerWalletDetail(listener);
        assertEquals(200, await(3).getResponseCode());
        server.expireSession();
        helper.customerWalletDetail(listener);
        assertEquals(401, await(4).getResponseCode());
    }

    @Test
    public void sportGoesInTheHeader() throws Exception
    {
        signIn();
        // The only sign that sport type 2 reached the server is the list it answers with, whose
        // first match id must be 5202.
        MyApplication.getInstance().setSportType(2);
        helper.getUpcomingMatches("L", listener);
        JsonObject answer = JsonParser.parseString(await(2).getResponseString()).getAsJsonObject();
        assertEquals("5202", answer.getAsJsonArray("data").get(0).getAsJsonObject().get("match_id").getAsString());
    }

    @Test
    public void answersThatAreNotJsonOrNeverComeStillReachTheListener() throws Exception
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare WebRequest with id 98 for GetTS2 is sent through a plain activity. Its answer is
        // 200 but not JSON, so getResponsePojo gives null, and a dialog shows the code in
        // tv_message until its dismiss button is clicked.
        new WebRequest(98, WebServices.GetTS2(), WebRequest.GET).send(activity, listener);
        WebRequest html = await(1);
        assertEquals(200, html.getResponseCode());
        assertNull(html.getResponsePojo(WalletAmountResponseModel.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Invalid response from server (200)", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        dialog.findViewById(R.id.tv_dismiss_btn).performClick();
        assertFalse(dialog.isShowing());

        // Nothing is expected to listen on port 1 of the loopback address, so this request fails.
        // It still reaches the listener as answer 2, with a code other than 200 and no pojo.
        System.setProperty(WebServices.BASE_URL_PROPERTY, "http://127.0.0.1:1/");
        helper.getRewardList(1, listener);
        WebRequest none = await(2);
        assertNotEquals(200, none.getResponseCode());
        assertNull(none.getResponsePojo(WalletAmountResponseModel.class));
    }
}
