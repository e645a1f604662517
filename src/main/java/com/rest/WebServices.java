package com.rest;

/**
 * Server address and endpoint paths. The base URL is a setting (system property
 * {@code app.base_url}), never a literal.
 */
public class WebServices {

    public static final String BASE_URL_PROPERTY = "app.base_url";

    public static final String DYNAMIC_SPLASH = "app/splash";
    public static final String LOGIN = "customer/login";
    public static final String UPCOMING_MATCHES = "matches";
    public static final String MATCH_PLAYERS = "match/players";
    public static final String MATCH_CONTESTS = "match/contests";
    public static final String CREATE_CUSTOMER_TEAM = "customer/team/create";
    public static final String UPDATE_CUSTOMER_TEAM = "customer/team/update";
    public static final String GET_CUSTOMER_TEAMS = "customer/teams";
    public static final String CUSTOMER_JOIN_CONTEST = "contest/join";
    public static final String GET_STATES = "states";
    public static final String GET_CUSTOMER_MATCH_CONTEST = "customer/match/contests";
    public static final String CUSTOMER_UPCOMING_MATCHES = "customer/matches/upcoming";
    public static final String CUSTOMER_PAST_MATCHES = "customer/matches/past";
    public static final String CUSTOMER_LIVE_MATCHES = "customer/matches/live";
    public static final String CUSTOMER_SWITCH_TEAM = "customer/team/switch";
    public static final String MATCH_CONTEST_DETAIL = "contest/detail";
    public static final String CONTEST_WINNER_BREAKUP = "contest/winnerbreakup";
    public static final String CONTEST_TEAMS = "contest/teams";
    public static final String WALLET_DETAIL = "customer/wallet";
    public static final String MATCH_PLAYERS_STATS = "match/players/stats";
    public static final String CUSTOMER_PRE_JOIN_CONTEST = "contest/prejoin";
    public static final String MATCH_SCORE = "match/score";
    public static final String MATCH_FULL_SCORE = "match/fullscore";
    public static final String PRIVATE_CONTEST_SETTINGS = "private/settings";
    public static final String PRIVATE_CONTEST_ENTRY_FEE = "private/entryfee";
    public static final String PRIVATE_CONTEST_WINNING_BREAKUP = "private/breakup";
    public static final String CREATE_PRIVATE_CONTEST = "private/create";
    public static final String ALREADY_CREATED_TEAM_COUNT = "customer/teams/count";
    public static final String MATCH_PRIVATE_CONTEST_DETAIL = "private/detail";
    public static final String CUSTOMER_PROFILE = "customer/profile";
    public static final String MATCH_CATEGORY_CONTESTS = "match/category/contests";
    public static final String ADD_VERIFY_DOC = "customer/verifydoc";
    public static final String VERIFY_VERIFYDOC = "customer/verifydoc/otp";
    public static final String UPDATE_MATCH_ALARM = "match/alarm";
    public static final String MATCH_COMMENTARY = "match/commentary";
    public static final String MATCH_COMMENTARY_LATEST = "match/commentary/latest";
    public static final String REWARD_LIST = "customer/rewards";
    public static final String CLAIM_REWARD = "customer/reward/claim";
    public static final String DEPOSIT_AMOUNT = "customer/deposit";

    public static final String TS2_PAGE = "page/ts2";
    public static final String TS3_PAGE = "page/ts3";
    public static final String TS4_PAGE = "page/ts4";
    public static final String TS5_PAGE = "page/ts5";

    /**
     * The configured base URL, always ending in "/".
     */
    public static String BaseUrl() {
        String url = System.getProperty(BASE_URL_PROPERTY, "");
        return url.endsWith("/") ? url : url + "/";
    }

    public static String GetTS2() {
        return BaseUrl() + TS2_PAGE;
    }

    public static String GetTS3() {
        return BaseUrl() + TS3_PAGE;
    }

    public static String GetTS4() {
        return BaseUrl() + TS4_PAGE;
    }

    public static String GetTS5() {
        return BaseUrl() + TS5_PAGE;
    }
}
