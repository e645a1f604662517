/*
 * Test helpers shared by the soccer tests: they walk from the splash screen to the soccer list,
 * poll through StandIn.waitUntil until lists, texts or dialogs appear, and hand activity results
 * back. saveTeam, joinContest and createPrivateContest call WebRequestHelper directly, with a
 * listener that stores the answer in a one-slot array. data waits on that slot, fails the test on
 * an error answer and returns the answer's data object. This makes each web helper blocking for
 * its caller, and each needs a FragmentActivity to build its WebRequestHelper.
 */
package com.app.ui.main.soccer;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.app.ScreenText;
import com.app.StandIn;
import com.app.model.PlayerModel;
import com.app.model.webrequestmodel.CreatePrivateContestRequestModel;
import com.app.model.webrequestmodel.CreateTeamRequestModel;
import com.app.model.webrequestmodel.CustomerJoinContestRequestModel;
import com.app.ui.main.dashboard.DashboardActivity;
import com.app.ui.splash.SplashActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvavo.retrofitwrapper.WebRequest;
import com.obvavo.retrofitwrapper.WebServiceResponseListener;
import com.rest.WebRequestHelper;

import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the soccer screens: the way from the launcher to the soccer lists, lists that
 * have filled, results handed back the way the system would, and teams or joins made through the
 * web layer when a test is about a later step.
 */
public final class SoccerFlow
{
    /** Fixture, live and finished soccer matches of the stand-in data. */
    public static final String UPCOMING = "5201", LIVE = "5202", FINISHED = "5203";

    /**
     * No instances are made; all members are static.
     */
    private SoccerFlow()
    {
    }

    /** Launcher, sign-in, dashboard, soccer: the upcoming list has its rows. */
    public static DashboardActivity soccerDashboard() throws Exception
    {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        DashboardActivity dashboard = StandIn.next(splash);
        dashboard.findViewById(R.id.tv_sport_soccer).performClick();
        // Returns only once the upcoming list has laid out at least one row.
        rows(dashboard.getWindow().getDecorView(), R.id.recycler_view, 1);
        return dashboard;
    }

    /** The first shown list with this id once it shows at least {@code count} rows. */
    public static RecyclerView rows(final View root, final int id, final int count) throws Exception
    {
        // A one-slot array lets the anonymous Callable hand back the list it found.
        final RecyclerView[] found = new RecyclerView[1];
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // The list is searched again on every poll, since the list shown can change while
                // the screen fills.
                found[0] = shown(root, id);
                // getChildCount counts laid-out rows, not adapter items, so the reachable count is
                // bounded by how many rows fit on the screen.
                return found[0] != null && found[0].getChildCount() >= count;
            }
        });
        return found[0];
    }

    /**
     * Searches depth first in child order and skips any view that is not shown together with
     * everything under it, so a list on a hidden page is never picked.
     */
    private static RecyclerView shown(View view, int id)
    {
        if (!view.isShown())
        {
            return null;
        }
        if (view.getId() == id && view instanceof RecyclerView)
        {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup)
        {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                RecyclerView found = shown(group.getChildAt(i), id);
                if (found != null)
                {
                    return found;
                }
            }
        }
        return null;
    }

    public static void until(Callable<Boolean> condition) throws Exception
    {
        StandIn.waitUntil(condition);
    }

    /** Waits until the screen shows the text. */
    public static String shows(final Activity activity, final String text) throws Exception
    {
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return text(activity).contains(text);
            }
        });
        // The text is read again after the wait, so the caller gets the whole screen, not just the
        // matched part.
        return text(activity);
    }

    public static String text(Activity activity)
    {
        return ScreenText.of(activity.getWindow().getDecorView());
    }

    /** The shown dialog fragment of this type, once it is there. */
    @SuppressWarnings("unchecked")
    public static <T extends DialogFragment> T dialog(final FragmentManager fm, final Class<T> type) throws Exception
    {
        final Object[] found = new Object[1];
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                found[0] = find(fm, type);
                // A found fragment counts only once its Dialog exists, so the caller can read the
                // dialog's window.
                return found[0] != null && ((DialogFragment) found[0]).getDialog() != null;
            }
        });
        return (T) found[0];
    }

    /**
     * Searches depth first through child fragment managers. A fragment of the type that is not
     * added is passed over, but its children are still searched. Returns null when nothing
     * matches.
     */
    public static Fragment find(FragmentManager fm, Class<?> type)
    {
        for (Fragment fragment : fm.getFragments())
        {
            if (type.isInstance(fragment) && fragment.isAdded())
            {
                return fragment;
            }
            Fragment child = find(fragment.getChildFragmentManager(), type);
            if (child != null)
            {
                return child;
            }
        }
        return null;
    }

    public static String dialogText(DialogFragment dialog)
    {
        return ScreenText.of(dialog.getDialog().getWindow().getDecorView());
    }

    /** Hands the finished child's result to the activity that started it. */
    public static void returnResult(Activity child, Activity parent)
    {
        // StandIn.returnResult takes the parent first, the reverse of this method's order.
        StandIn.returnResult(parent, child);
    }

    /** Saves a team through the web layer; the first pick is captain, the second vice captain. */
    public static long saveTeam(FragmentActivity activity, String matchId, String... playerIds) throws Exception
    {
        CreateTeamRequestModel requestModel = new CreateTeamRequestModel();
        requestModel.match_unique_id = matchId;
        requestModel.team_type = "TS1";
        for (int i = 0; i < playerIds.length; i++)
        {
            // Each player is built from JSON that carries only player_id. Index 0 is captain and
            // index 1 is vice captain, so a single id gives a team with no vice captain.
            PlayerModel player = new com.google.gson.Gson().fromJson("{\"player_id\":\"" + playerIds[i] + "\"}", PlayerModel.class);
            player.setCaptain(i == 0);
            player.setVise_captain(i == 1);
            requestModel.player_json.add(player);
        }
        final WebRequest[] answer = new WebRequest[1];
        new WebRequestHelper(activity).createCustomerTeam(requestModel, listener(answer));
        // The new team's id comes from the answer's data object.
        return data(answer).get("id").getAsLong();
    }

    public static void joinContest(FragmentActivity activity, String matchId, long contestId, long teamId) throws Exception
    {
        CustomerJoinContestRequestModel requestModel = new CustomerJoinContestRequestModel();
        requestModel.match_unique_id = matchId;
        requestModel.match_contest_id = contestId;
        requestModel.customer_team_id = String.valueOf(teamId);
        final WebRequest[] answer = new WebRequest[1];
        new WebRequestHelper(activity).customerJoinContest(requestModel, listener(answer));
        // The answer is only checked for an error; its data is not used.
        data(answer);
    }

    /** Creates and joins a private contest of {@code size} teams for {@code prize}; gives its code. */
    public static String createPrivateContest(FragmentActivity activity, String matchId, long teamId, int size, int prize) throws Exception
    {
        CreatePrivateContestRequestModel requestModel = new CreatePrivateContestRequestModel();
        requestModel.match_unique_id = matchId;
        requestModel.contest_size = String.valueOf(size);
        requestModel.prize_pool = String.valueOf(prize);
        requestModel.winning_breakup_id = "1";
        requestModel.team_id = String.valueOf(teamId);
        requestModel.pre_join = "N";
        final WebRequest[] answer = new WebRequest[1];
        new WebRequestHelper(activity).createPrivateContest(requestModel, listener(answer));
        data(answer);
        // The contest code is read from slug at the top level of the answer, not from its data
        // object.
        return JsonParser.parseString(answer[0].getResponseString()).getAsJsonObject().get("slug").getAsString();
    }

    private static WebServiceResponseListener listener(final WebRequest[] answer)
    {
        return new WebServiceResponseListener()
        {
            @Override
            public void onWebRequestPreResponse(WebRequest webRequest)
            {
            }

            @Override
            public void onWebRequestResponse(WebRequest webRequest)
            {
                // Only the final answer is stored; the pre-response call does nothing.
                answer[0] = webRequest;
            }
        };
    }

    private static JsonObject data(final WebRequest[] answer) throws Exception
    {
        // Polls until the listener has stored the answer.
        StandIn.waitUntil(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return answer[0] != null;
            }
        });
        JsonObject body = JsonParser.parseString(answer[0].getResponseString()).getAsJsonObject();
        // An answer with error set to true fails the test with the server's message.
        if (body.get("error").getAsBoolean())
        {
            throw new AssertionError(body.get("message").getAsString());
        }
        return body.getAsJsonObject("data");
    }
}
