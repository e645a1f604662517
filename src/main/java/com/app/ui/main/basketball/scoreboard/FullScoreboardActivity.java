package com.app.ui.main.basketball.scoreboard;

/**
 * The basketball contest detail's "full scoreboard" link names this screen; it is the cricket
 * scoreboard, as the match centre's link opens: a tab for each team with its players' figures.
 */
public class FullScoreboardActivity extends com.app.ui.main.cricket.scoreboard.FullScoreboardActivity {
}
