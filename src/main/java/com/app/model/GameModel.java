package com.app.model;

import com.app.appbase.AppBaseModel;

/**
 * A game of the "My Matches" game list. Nothing reads its members yet.
 */
public class GameModel extends AppBaseModel {
}
