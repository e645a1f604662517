package com.app.ui;

/**
 * Told on the main thread each time the match timer ticks.
 */
public interface MatchTimerListener
{
    void onMatchTimeUpdate();
}
