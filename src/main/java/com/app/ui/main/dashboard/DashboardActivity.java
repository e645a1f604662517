package com.app.ui.main.dashboard;

import android.view.View;
import android.widget.TextView;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.ui.MyApplication;
import com.app.ui.main.dashboard.profile.leaderboard.LeaderBoardActivity;
import com.app.ui.main.dashboard.profile.quickverify.QuickVerificationActivity;

/**
 * The home screen: a choice of the four sports above the fragment container that the sports'
 * screens swap into.
 */
public class DashboardActivity extends AppBaseActivity
{
    TextView tv_sport_cricket, tv_sport_soccer, tv_sport_basketball, tv_sport_kabaddi;

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.activity_dashboard;
    }

    @Override
    public void initializeComponent()
    {
        super.initializeComponent();
        tv_sport_cricket = findViewById(R.id.tv_sport_cricket);
        tv_sport_soccer = findViewById(R.id.tv_sport_soccer);
        tv_sport_basketball = findViewById(R.id.tv_sport_basketball);
        tv_sport_kabaddi = findViewById(R.id.tv_sport_kabaddi);
        tv_sport_cricket.setOnClickListener(this);
        tv_sport_soccer.setOnClickListener(this);
        tv_sport_basketball.setOnClickListener(this);
        tv_sport_kabaddi.setOnClickListener(this);
        findViewById(R.id.tv_quick_verification).setOnClickListener(this);
        findViewById(R.id.tv_leaderboard).setOnClickListener(this);
        selectSport(MyApplication.getInstance().getSportType());
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_sport_cricket:
                selectSport(MyApplication.SPORT_CRICKET);
                break;
            case R.id.tv_sport_soccer:
                selectSport(MyApplication.SPORT_SOCCER);
                break;
            case R.id.tv_sport_basketball:
                selectSport(MyApplication.SPORT_BASKETBALL);
                break;
            case R.id.tv_sport_kabaddi:
                selectSport(MyApplication.SPORT_KABADDI);
                break;
            case R.id.tv_quick_verification:
                startActivity(QuickVerificationActivity.class, null, 0);
                break;
            case R.id.tv_leaderboard:
                startActivity(LeaderBoardActivity.class, null, 0);
                break;
        }
    }

    public void selectSport(int sportType)
    {
        MyApplication.getInstance().setSportType(sportType);
        tv_sport_cricket.setSelected(sportType == MyApplication.SPORT_CRICKET);
        tv_sport_soccer.setSelected(sportType == MyApplication.SPORT_SOCCER);
        tv_sport_basketball.setSelected(sportType == MyApplication.SPORT_BASKETBALL);
        tv_sport_kabaddi.setSelected(sportType == MyApplication.SPORT_KABADDI);
    }
}
