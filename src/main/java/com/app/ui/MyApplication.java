package com.app.ui;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.app.model.MatchModel;
import com.app.preferences.UserPrefs;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The application: keeps the selected match, the shared match lists, the server clock and the
 * match timer that ticks every second on the main thread.
 */
public class MyApplication extends Application
{
    static MyApplication instance;

    public static final int SPORT_CRICKET = 1;
    public static final int SPORT_SOCCER = 2;
    public static final int SPORT_BASKETBALL = 3;
    public static final int SPORT_KABADDI = 4;

    final Object lock = new Object();
    final Handler handler = new Handler(Looper.getMainLooper());
    final List<MatchTimerListener> matchTimerListeners = new ArrayList<>();
    final Set<String> shownTsPopups = new HashSet<>();

    List<MatchModel> liveMatches = new ArrayList<>();
    List<MatchModel> pastMatches = new ArrayList<>();
    List<MatchModel> myUpcomingMatches = new ArrayList<>();
    List<MatchModel> myPastMatches = new ArrayList<>();

    MatchModel selectedMatch;
    /** The sport on show: 1 cricket, 2 soccer, 3 basketball, 4 kabaddi. */
    int sportType = SPORT_CRICKET;
    UserPrefs userPrefs;
    /** Server time in epoch seconds, and the device clock when it was set. */
    long serverDate;
    long serverDateSetAt;
    boolean timerRunning;

    final Runnable timerRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            for (MatchTimerListener listener : new ArrayList<>(matchTimerListeners))
            {
                listener.onMatchTimeUpdate();
            }
            handler.postDelayed(this, 1000);
        }
    };

    public static MyApplication getInstance()
    {
        return instance;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        instance = this;
        userPrefs = new UserPrefs(this);
        serverDate = System.currentTimeMillis() / 1000;
        serverDateSetAt = System.currentTimeMillis();
    }

    public UserPrefs getUserPrefs()
    {
        return userPrefs;
    }

    public int getSportType()
    {
        return sportType;
    }

    public void setSportType(int sportType)
    {
        this.sportType = sportType;
    }

    /**
     * The package of the sport's screens; each sport keeps the same screens under the same names.
     */
    public String getSportPackage()
    {
        switch (sportType)
        {
            case SPORT_SOCCER:
                return "com.app.ui.main.soccer";
            case SPORT_BASKETBALL:
                return "com.app.ui.main.basketball";
            case SPORT_KABADDI:
                return "com.app.ui.main.kabaddi";
            default:
                return "com.app.ui.main.cricket";
        }
    }

    public MatchModel getSelectedMatch()
    {
        return selectedMatch;
    }

    public void setSelectedMatch(MatchModel selectedMatch)
    {
        this.selectedMatch = selectedMatch;
    }

    public Object getLock()
    {
        return lock;
    }

    public List<MatchModel> getLiveMatches()
    {
        return liveMatches;
    }

    public List<MatchModel> getPastMatches()
    {
        return pastMatches;
    }

    public List<MatchModel> getMyUpcomingMatches()
    {
        return myUpcomingMatches;
    }

    public List<MatchModel> getMyPastMatches()
    {
        return myPastMatches;
    }

    public void setServerDate(long serverDate)
    {
        this.serverDate = serverDate;
        this.serverDateSetAt = System.currentTimeMillis();
    }

    /**
     * The last server date, moved on by the time passed since it came.
     */
    public long getServerDate()
    {
        return serverDate + (System.currentTimeMillis() - serverDateSetAt) / 1000;
    }

    public void addMatchTimerListener(MatchTimerListener listener)
    {
        if (!matchTimerListeners.contains(listener))
        {
            matchTimerListeners.add(listener);
        }
    }

    public void removeMatchTimerListener(MatchTimerListener listener)
    {
        matchTimerListeners.remove(listener);
    }

    public void startTimer()
    {
        if (timerRunning)
        {
            return;
        }
        timerRunning = true;
        handler.post(timerRunnable);
    }

    /**
     * True the first time a team setting is asked for, so its info sheet shows once per run.
     */
    public boolean needTsPopup(String tsKey)
    {
        return shownTsPopups.add(tsKey);
    }
}
