package com.app.ui.main.kabaddi;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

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
import com.app.model.webresponsemodel.CreateTeamResponseModel;
import com.app.ui.main.dashboard.DashboardActivity;
import com.app.ui.splash.SplashActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.obvavo.retrofitwrapper.WebRequest;
import com.obvavo.retrofitwrapper.WebServiceResponseListener;
import com.rest.WebRequestHelper;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the kabaddi screens the way a user does: from the launcher to the dashboard's kabaddi
 * lists, taps on rows and views, and results handed back from finished screens.
 */
final class KabaddiScreens
{
    /** The stand-in's kabaddi matches: upcoming, live and completed. */
    static final String UPCOMING = "5401", LIVE = "5402", COMPLETED = "5403";
    /** Contests of the upcoming match: mega (fee 49, 10% bonus), head to head (50), practice (0). */
    static final long MEGA = 40101, HEAD_TO_HEAD = 40102, PRACTICE = 40103;

    private KabaddiScreens()
    {
    }

    /** Signs in through the launcher and shows kabaddi's upcoming matches on the dashboard. */
    static DashboardActivity dashboard() throws Exception
    {
        DashboardActivity dashboard = StandIn.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        click(dashboard.findViewById(R.id.tv_sport_kabaddi));
        final RecyclerView list = dashboard.findViewById(R.id.recycler_view);
        waitFor(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        return dashboard;
    }

    static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception
    {
        StandIn.waitUntil(condition);
    }

    static void waitForText(final View view, final String text) throws Exception
    {
        try
        {
            waitFor(new Callable<Boolean>()
            {
                @Override
                public Boolean call()
                {
                    return ScreenText.of(view).contains(text);
                }
            });
        }
        catch (AssertionError e)
        {
            throw new AssertionError("no \"" + text + "\" in:\n" + ScreenText.of(view));
        }
    }

    static void waitForText(Activity activity, String text) throws Exception
    {
        waitForText(activity.getWindow().getDecorView(), text);
    }

    static void click(View view)
    {
        view.performClick();
        idle();
    }

    /** Row {@code position} of a list once it is laid out. */
    static View row(final RecyclerView list, final int position) throws Exception
    {
        waitFor(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
                list.layout(0, 0, 1080, list.getMeasuredHeight());
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The view of the first fragment of the type once it is shown. */
    static View view(final FragmentActivity activity, final Class<? extends Fragment> type) throws Exception
    {
        waitFor(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return fragment(activity, type) != null && fragment(activity, type).getView() != null;
            }
        });
        return fragment(activity, type).getView();
    }

    /** The first fragment of the type, the activity's own or a fragment's child. */
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type)
    {
        return find(activity.getSupportFragmentManager(), type);
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type)
    {
        for (Fragment fragment : manager.getFragments())
        {
            if (type.isInstance(fragment))
            {
                return type.cast(fragment);
            }
            T child = find(fragment.getChildFragmentManager(), type);
            if (child != null)
            {
                return child;
            }
        }
        return null;
    }

    static <T extends Activity> T next(Activity from) throws Exception
    {
        return StandIn.next(from);
    }

    /** Hands the result of {@code finished} back to {@code caller}, as the system does. */
    static void returnResult(Activity caller, Activity finished)
    {
        StandIn.returnResult(caller, finished);
    }

    static String text(Activity activity)
    {
        return text(activity.getWindow().getDecorView());
    }

    static String text(View view)
    {
        idle();
        return ScreenText.of(view);
    }

    /** Saves a team through the web layer; the first player is captain, the second vice captain. */
    static long saveTeam(Activity activity, String matchId, String... playerIds) throws Exception
    {
        List<String> picks = new ArrayList<>();
        for (int i = 0; i < playerIds.length; i++)
        {
            picks.add("{\"player_id\":\"" + playerIds[i] + "\",\"captain\":" + (i == 0) + ",\"vise_captain\":" + (i == 1) + "}");
        }
        CreateTeamRequestModel model = new CreateTeamRequestModel();
        model.match_unique_id = matchId;
        model.team_type = "TS1";
        model.player_json = new Gson().fromJson(picks.toString(), new TypeToken<List<PlayerModel>>()
        {
        }.getType());
        final WebRequest[] answer = new WebRequest[1];
        new WebRequestHelper(activity).createCustomerTeam(model, listener(answer));
        waitFor(done(answer));
        return answer[0].getResponsePojo(CreateTeamResponseModel.class).getData().getId();
    }

    /** Joins a contest with a team through the web layer. */
    static void joinContest(Activity activity, String matchId, long contestId, long teamId) throws Exception
    {
        CustomerJoinContestRequestModel model = new CustomerJoinContestRequestModel();
        model.match_unique_id = matchId;
        model.match_contest_id = contestId;
        model.customer_team_id = String.valueOf(teamId);
        final WebRequest[] answer = new WebRequest[1];
        new WebRequestHelper(activity).customerJoinContest(model, listener(answer));
        waitFor(done(answer));
    }

    /** Creates a private contest of two teams and 100 in prizes, joined with the team; its invite code. */
    static String createPrivateContest(Activity activity, long teamId) throws Exception
    {
        CreatePrivateContestRequestModel model = new CreatePrivateContestRequestModel();
        model.contest_size = "2";
        model.prize_pool = "100";
        model.winning_breakup_id = "1";
        model.match_id = "401";
        model.match_unique_id = UPCOMING;
        model.team_type = "TS1";
        model.is_multiple = "N";
        model.pre_join = "N";
        model.team_id = String.valueOf(teamId);
        final WebRequest[] answer = new WebRequest[1];
        new WebRequestHelper(activity).createPrivateContest(model, listener(answer));
        waitFor(done(answer));
        return JsonParser.parseString(answer[0].getResponseString()).getAsJsonObject().get("slug").getAsString();
    }

    /** A valid kabaddi team of the upcoming match: 4 defenders, 1 all rounder, 2 raiders. */
    static final String[] TEAM = {"4101", "4201", "4102", "4202", "4103", "4104", "4204"};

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
                answer[0] = webRequest;
            }
        };
    }

    private static Callable<Boolean> done(final WebRequest[] answer)
    {
        return new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return answer[0] != null;
            }
        };
    }
}
