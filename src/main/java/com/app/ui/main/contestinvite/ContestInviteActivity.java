/*
 * Takes an invite code or a create request and opens the matching screen of whichever sport
 * package the application reports, naming the class as a string. goToSportScreen adds the team
 * type when this screen was opened with extras, starts the target screen and closes this one.
 */
package com.app.ui.main.contestinvite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.R;
import com.app.appbase.AppBaseActivity;
import com.app.appbase.AppBaseFragment;
import com.app.ui.MyApplication;
import com.app.ui.main.ToolbarFragment;

/**
 * The invite screen: under the selected match's header, join a private contest by its invite
 * code, or create one, in the sport on show. "TEAM_TYPE" is handed on to either screen.
 */
public class ContestInviteActivity extends AppBaseActivity
{
    /**
     * Suffixes appended to the sport package in goToSportScreen. The named class must exist under
     * that package for the intent to resolve.
     */
    static final String JOIN_PRIVATE_CONTEST = ".contest.joinprivatecontest.JoinPrivateContestActivity";
    static final String CREATE_CONTEST = ".contest.fragments.createprivatecontest.CreateContestActivity";

    EditText et_invite_code;

    @Override
    public int getLayoutResourceId()
    {
        return R.layout.activity_contest_invite;
    }

    @Override
    public void initializeComponent()
    {
        super.initializeComponent();
        Fragment fragment = getFm().findFragmentById(R.id.fragment_toolbar);
        if (fragment instanceof AppBaseFragment)
        {
            // The toolbar is set up only when the fragment is present.
            ToolbarFragment toolbarFragment = (ToolbarFragment) fragment;
            toolbarFragment.initializeComponent();
            toolbarFragment.setToolbarView(this);
            toolbarFragment.setLeftTitle("Invite Contest");
        }
        et_invite_code = findViewById(R.id.et_invite_code);
        findViewById(R.id.tv_join).setOnClickListener(this);
        findViewById(R.id.tv_create_contest).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_join:
                // The code is trimmed, so a code of only spaces counts as empty and shows the
                // error.
                String slug = et_invite_code.getText().toString().trim();
                if (!isValidString(slug))
                {
                    showErrorMsg("Please enter an invite code");
                    return;
                }
                Bundle bundle = new Bundle();
                // The join screen receives the code under the key "slug".
                bundle.putString("slug", slug);
                goToSportScreen(JOIN_PRIVATE_CONTEST, bundle);
                break;
            case R.id.tv_create_contest:
                goToSportScreen(CREATE_CONTEST, new Bundle());
                break;
        }
    }

    private void goToSportScreen(String screen, Bundle bundle)
    {
        if (getIntent().getExtras() != null)
        {
            // An absent "TEAM_TYPE" becomes "TS1". With no extras at all, the key is not added.
            bundle.putString("TEAM_TYPE", getIntent().getExtras().getString("TEAM_TYPE", "TS1"));
        }
        Intent intent = new Intent();
        // For example, a sport package of "com.app.ui.main.cricket" plus CREATE_CONTEST names the
        // cricket CreateContestActivity.
        intent.setClassName(this, MyApplication.getInstance().getSportPackage() + screen);
        intent.putExtras(bundle);
        startActivity(intent);
        // Because this screen is finished, Back from the opened screen does not return here.
        finish();
    }
}
