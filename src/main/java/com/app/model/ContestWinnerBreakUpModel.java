package com.app.model;

import com.app.appbase.AppBaseModel;

/**
 * Prize breakup of a leaderboard (InvestLBModel.price_json). Nothing reads its members yet.
 */
public class ContestWinnerBreakUpModel extends AppBaseModel {
}
