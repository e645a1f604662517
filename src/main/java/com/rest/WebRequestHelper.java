/*
 * Builds and sends the app's server requests. Every public call goes through newRequest, which
 * joins the endpoint path to the configured base URL and adds the shared headers; the call then
 * adds its own parameters and hands the request to send with the caller's listener. get and post
 * only choose the HTTP method, and matchContestRequest holds the three contest parameters that
 * several calls share. Headers are read from the running application when the request is built,
 * not when it is sent. Only getRewardList returns its request; the other calls return nothing, so
 * answers reach the caller only through the listener.
 */
package com.rest;

import android.content.Context;

import com.app.model.UserModel;
import com.app.model.webrequestmodel.CreatePrivateContestRequestModel;
import com.app.model.webrequestmodel.CreateTeamRequestModel;
import com.app.model.webrequestmodel.CustomerJoinContestRequestModel;
import com.app.model.webrequestmodel.FollowingCustomerRequestModel;
import com.app.model.webrequestmodel.SwitchTeamRequestModel;
import com.app.model.webrequestmodel.UpdateVerifyDocRequestModel;
import com.app.ui.MyApplication;
import com.obvavo.retrofitwrapper.WebRequest;
import com.obvavo.retrofitwrapper.WebServiceResponseListener;

/**
 * One method per server call. Each request carries the id its handlers switch on, the device and
 * language headers, the sport (header SPORTTYPE) and the signed-in user's token.
 */
public class WebRequestHelper implements WebRequestConstants {

    /**
     * Header name for the sport chosen in the application; its value is getSportType() turned into
     * text.
     */
    public static final String HEADER_KEY_SPORTTYPE = "SPORTTYPE";

    /**
     * Context passed to every WebRequest.send; it is set once in the constructor.
     */
    Context context;

    public WebRequestHelper(Context context) {
        this.context = context;
    }

    WebRequest newRequest(int webRequestId, String path, int method) {
        // BaseUrl() always ends in a slash, so the paths in WebServices have no leading slash and
        // join as base plus path.
        WebRequest webRequest = new WebRequest(webRequestId, WebServices.BaseUrl() + path, method);
        // The device type and language headers go on every request, even when no application
        // instance exists.
        webRequest.addHeader(HEADER_KEY_DEVICETYPE, HEADER_DEVICETYPE_VALUE);
        webRequest.addHeader(HEADER_KEY_LANG, HEADER_LANG_VALUE);
        MyApplication application = MyApplication.getInstance();
        // Without an application instance, the request carries neither the sport header nor a
        // token.
        if (application != null) {
            webRequest.addHeader(HEADER_KEY_SPORTTYPE, String.valueOf(application.getSportType()));
            UserModel userModel = application.getUserPrefs().getLoggedInUser();
            // A request built before sign-in carries no token even if it is sent later, because
            // the headers are fixed here.
            if (userModel != null && userModel.getJwtToken() != null) {
                webRequest.addHeader(HEADER_KEY_TOKEN, userModel.getJwtToken());
                // The same token is sent twice: raw under the token header, and with the "Bearer "
                // prefix under Authorization.
                webRequest.addHeader(HEADER_KEY_AUTHORIZATION, "Bearer " + userModel.getJwtToken());
            }
        }
        return webRequest;
    }

    /**
     * Shorthand for newRequest with GET; the caller still adds parameters before calling send.
     */
    WebRequest get(int webRequestId, String path) {
        return newRequest(webRequestId, path, WebRequest.GET);
    }

    /**
     * Same as get but with POST; the POST calls below fill the request from a model or with
     * addParam.
     */
    WebRequest post(int webRequestId, String path) {
        return newRequest(webRequestId, path, WebRequest.POST);
    }

    /**
     * Every public call ends here. The helper's context goes with the request, and the listener
     * receives the pre-response callback and then the response callback.
     */
    void send(WebRequest webRequest, WebServiceResponseListener listener) {
        webRequest.send(context, listener);
    }

    public void getDynamicSplash(WebServiceResponseListener listener) {
        send(get(ID_DYNAMIC_SPLASH, WebServices.DYNAMIC_SPLASH), listener);
    }

    public void login(WebServiceResponseListener listener) {
        // Login adds no parameters of its own; only the shared headers go with it.
        send(post(ID_LOGIN, WebServices.LOGIN), listener);
    }

    public void getUpcomingMatches(String type, WebServiceResponseListener listener) {
        WebRequest webRequest = get(ID_UPCOMING_MATCHES, WebServices.UPCOMING_MATCHES);
        // type is passed on without checking; the server reads it under the key "type".
        webRequest.addParam("type", type);
        send(webRequest, listener);
    }

    public void getCustomerUpcomingMatches(WebServiceResponseListener listener) {
        send(get(ID_CUSTOMER_UPCOMING_MATCHES, WebServices.CUSTOMER_UPCOMING_MATCHES), listener);
    }

    public void getCustomerPastMatches(WebServiceResponseListener listener) {
        send(get(ID_CUSTOMER_PAST_MATCHES, WebServices.CUSTOMER_PAST_MATCHES), listener);
    }

    public void getMatchPlayers(String matchUniqueId, WebServiceResponseListener listener) {
        WebRequest webRequest = get(ID_MATCH_PLAYERS, WebServices.MATCH_PLAYERS);
        webRequest.addParam("match_unique_id", matchUniqueId);
        send(webRequest, listener);
    }

    public void getMatchPlayersStats(String matchUniqueId, String teamType, WebServiceResponseListener listener) {
        WebRequest webRequest = get(ID_MATCH_PLAYERS_STATS, WebServices.MATCH_PLAYERS_STATS);
        webRequest.addParam("match_unique_id", matchUniqueId);
        // Same two parameters as getGetCustomerTeams and getAlreadyCreatedTeamCount, under a
        // different id and path.
        webRequest.addParam("team_type", teamType);
        send(webRequest, listener);
    }

    public void getMatchContest(long matchId, String matchUniqueId, String teamType, WebServiceResponseListener listener) {
        send(matchContestRequest(ID_MATCH_CONTESTS, WebServices.MATCH_CONTESTS, matchId, matchUniqueId, teamType), listener);
    }

    public void getCustomerMatchContest(long matchId, String matchUniqueId, String teamType, WebServiceResponseListener listener) {
        // Same parameters as getMatchContest, built by matchContestRequest, but a different id and
        // path, so a listener can tell the two answers apart.
        send(matchContestRequest(ID_GET_CUSTOMER_MATCH_CONTEST, WebServices.GET_CUSTOMER_MATCH_CONTEST, matchId, matchUniqueId, teamType), listener);
    }

    public void getMatchCategoryContests(long matchId, String matchUniqueId, String categoryId, String teamType, WebServiceResponseListener listener) {
        // Starts from the shared contest request and adds category_id as the last parameter.
        WebRequest webRequest = matchContestRequest(ID_GET_MATCH_CATEGORY_CONTEST, WebServices.MATCH_CATEGORY_CONTESTS, matchId, matchUniqueId, teamType);
        webRequest.addParam("category_id", categoryId);
        send(webRequest, listener);
    }

    /**
     * Builds a GET carrying match_id, match_unique_id and team_type but does not send it; the
     * three contest calls send it, and one of them adds a parameter first.
     */
    WebRequest matchContestRequest(int webRequestId, String path, long matchId, String matchUniqueId, String teamType) {
        WebRequest webRequest = get(webRequestId, path);
        // addParam is called here with a long and below with strings, so it accepts both kinds of
        // value.
        webRequest.addParam("match_id", matchId);
        webRequest.addParam("match_unique_id", matchUniqueId);
        webRequest.addParam("team_type", teamType);
        return webRequest;
    }

    public void getMatchContestDetail(long matchContestId, String matchUniqueId, WebServiceResponseListener listener) {
        WebRequest webRequest = get(ID_MATCH_CONTESTS_DETAIL, WebServices.MATCH_CONTEST_DETAIL);
        webRequest.addParam("match_contest_id", matchContestId);
        webRequest.addParam("match_unique_id", matchUniqueId);
        send(webRequest, listener);
    }

    public void getGetCustomerTeams(String matchUniqueId, String teamType, WebServiceResponseListener listener) {
        WebRequest webRequest = get(ID_GET_CUSTOMER_TEAMS, WebServices.GET_CUSTOMER_TEAMS);
        webRequest.addParam("match_unique_id", matchUniqueId);
        webRequest.addParam("team_type", teamType);
        send(webRequest, listener);
    }

    public void getAlreadyCreatedTeamCount(String matchUniqueId, String teamType, WebServiceResponseListener listener) {
        WebRequest webRequest = get(ID_GET_ALREADY_CREATED_TEAM_COUNT, WebServices.ALREADY_CREATED_TEAM_COUNT);
        webRequest.addParam("match_unique_id", matchUniqueId);
        webRequest.addParam("team_type", teamType);
        send(webRequest, listener);
    }

    public void createCustomerTeam(CreateTeamRequestModel requestModel, WebServiceResponseListener listener) {
        WebRequest webRequest = post(ID_CREATE_CUSTOMER_TEAM, WebServices.CREATE_CUSTOMER_TEAM);
        // addParams takes the whole model in one call, as the other model-based calls below do.
        webRequest.addParams(requestModel);
        send(webRequest, listener);
    }

    public void updateCustomerTeam(long customerTeamId, CreateTeamRequestModel requestModel, WebServiceResponseListener listener) {
        WebRequest webRequest = post(ID_UPDATE_CUSTOMER_TEAM, WebServices.UPDATE_CUSTOMER_TEAM);
        webRequest.addParams(requestModel);
        // The team id is added after the model's fields. Create and update use the same model
        // type, and this id is what marks the call as an update.
        webRequest.addParam("customer_team_id", customerTeamId);
        send(webRequest, listener);
    }

    public void customerSwitchTeam(SwitchTeamRequestModel requestModel, WebServiceResponseListener listener) {
        WebRequest webRequest = post(ID_CUSTOMER_SWITCH_TEAM, WebServices.CUSTOMER_SWITCH_TEAM);
        webRequest.addParams(requestModel);
        send(webRequest, listener);
    }

    public void customerJoinContest(CustomerJoinContestRequestModel requestModel, WebServiceResponseListener listener) {
        WebRequest webRequest = post(ID_CUSTOMER_JOIN_CONTEST, WebServices.CUSTOMER_JOIN_CONTEST);
        webRequest.addParams(requestModel);
        send(webRequest, listener);
    }

    public void customerPreJoinContest(CustomerJoinContestRequestModel requestModel, WebServiceResponseListener listener) {
        // Pre-join and join take the same model type and differ only in id and path, so one filled
        // model can be sent to both.
        WebRequest webRequest = post(ID_CUSTOMER_PRE_JOIN_CONTEST, WebServices.CUSTOMER_PRE_JOIN_CONTEST);
        webRequest.addParams(requestModel);
        send(webRequest, listener);
    }

    public void getPrivateContestSettings(WebServiceResponseListener listener) {
        send(get(ID_GET_PRIVATE_CONTEST_SETTING, WebServices.PRIVATE_CONTEST_SETTINGS), listener);
    }

    public void getPrivateContestEntryFee(String contestSize, String prizePool, WebServiceResponseListener listener) {
        WebRequest webRequest = get(ID_GET_PRIVATE_CONTEST_ENTRY_FEE, WebServices.PRIVATE_CONTEST_ENTRY_FEE);
        webRequest.addParam("contest_size", contestSize);
        // The same contest_size and prize_pool pair also feeds getPrivateContestWinningBreakUp.
        webRequest.addParam("prize_pool", prizePool);
        send(webRequest, listener);
    }

    public void getPrivateContestWinningBreakUp(String contestSize, String prizePool, WebServiceResponseListener listener) {
        WebRequest webRequest = get(ID_GET_PRIVATE_CONTEST_WINNING_BREAKUP, WebServices.PRIVATE_CONTEST_WINNING_BREAKUP);
        webRequest.addParam("contest_size", contestSize);
        webRequest.addParam("prize_pool", prizePool);
        send(webRequest, listener);
    }

    public void createPrivateContest(CreatePrivateContestRequestModel requestModel, WebServiceResponseListener listener) {
        WebRequest webRequest = post(ID_CREATE_PRIVATE_CONTEST, WebServices.CREATE_PRIVATE_CONTEST);
        webRequest.addParams(requestModel);
        send(webRequest, listener);
    }

    public void getMatchPrivateContestDetail(String slug, String matchUniqueId, String teamType, WebServiceResponseListener listener) {
        WebRequest webRequest = get(ID_GET_MATCH_PRIVATE_CONTEST_DETAIL, WebServices.MATCH_PRIVATE_CONTEST_DETAIL);
        // A private contest is looked up by slug rather than by a numeric contest id.
        webRequest.addParam("slug", slug);
        webRequest.addParam("match_unique_id", matchUniqueId);
        webRequest.addParam("team_type", teamType);
        send(webRequest, listener);
    }

    public void getMatchScore(String matchUniqueId, WebServiceResponseListener listener) {
        WebRequest webRequest = get(ID_MATCH_SCORE, WebServices.MATCH_SCORE);
        webRequest.addParam("match_unique_id", matchUniqueId);
        send(webRequest, listener);
    }

    /**
     * Answers under ID_MATCH_SCORE (48): the full scoreboard's handlers accept only that id.
     */
    public void getMatchFullScore(String matchUniqueId, WebServiceResponseListener listener) {
        WebRequest webRequest = get(ID_MATCH_SCORE, WebServices.MATCH_FULL_SCORE);
        webRequest.addParam("match_unique_id", matchUniqueId);
        send(webRequest, listener);
    }

    public void getMatchCommentary(String matchUniqueId, String page, WebServiceResponseListener listener) {
        WebRequest webRequest = get(ID_MATCH_COMMENTARY, WebServices.MATCH_COMMENTARY);
        webRequest.addParam("match_unique_id", matchUniqueId);
        // page is sent as text here but as an int in getRewardList and getSeriesLeaderboard.
        webRequest.addParam("page", page);
        send(webRequest, listener);
    }

    public void getMatchCommentaryLatest(String matchUniqueId, String lastCommentaryId, WebServiceResponseListener listener) {
        WebRequest webRequest = get(ID_MATCH_COMMENTARY_LATEST, WebServices.MATCH_COMMENTARY_LATEST);
        webRequest.addParam("match_unique_id", matchUniqueId);
        // The caller's last commentary id is sent under the key last_id.
        webRequest.addParam("last_id", lastCommentaryId);
        send(webRequest, listener);
    }

    public void updateMatchAlarm(String matchUniqueId, WebServiceResponseListener listener) {
        WebRequest webRequest = post(ID_UPDATE_MATCH_ALARM, WebServices.UPDATE_MATCH_ALARM);
        // A POST whose only parameter is match_unique_id.
        webRequest.addParam("match_unique_id", matchUniqueId);
        send(webRequest, listener);
    }

    public void customerWalletDetail(WebServiceResponseListener listener) {
        send(get(ID_WALLET_DETAIL, WebServices.WALLET_DETAIL), listener);
    }

    public void getPromoCodes(WebServiceResponseListener listener) {
        send(get(ID_APPLY_PROMO_CODES_LIST, WebServices.PROMO_CODES), listener);
    }

    public void getPayinOptions(WebServiceResponseListener listener) {
        send(get(ID_PAYIN_OPTIONS, WebServices.PAYIN_OPTIONS), listener);
    }

    public void depositAmount(String amount, String promoCode, String payKey, WebServiceResponseListener listener) {
        WebRequest webRequest = post(ID_DEPOSIT_AMOUNT, WebServices.DEPOSIT_AMOUNT);
        webRequest.addParam("amount", amount);
        // amount is sent as text rather than as a number, so its format is up to the caller.
        webRequest.addParam("promo_code", promoCode);
        webRequest.addParam("pay_key", payKey);
        send(webRequest, listener);
    }

    public void withdrawAmount(String amount, boolean affiliate, WebServiceResponseListener listener) {
        WebRequest webRequest = post(ID_WITHDRAW_AMOUNT, WebServices.WITHDRAW_AMOUNT);
        webRequest.addParam("amount", amount);
        // The boolean becomes "Y" or "N"; for example, true sends affiliate=Y. getWithdrawHistory
        // uses the same mapping.
        webRequest.addParam("affiliate", affiliate ? "Y" : "N");
        send(webRequest, listener);
    }

    public void getWithdrawHistory(boolean affiliate, WebServiceResponseListener listener) {
        WebRequest webRequest = get(ID_WITHDRAW_HISTORY, WebServices.WITHDRAW_HISTORY);
        webRequest.addParam("affiliate", affiliate ? "Y" : "N");
        send(webRequest, listener);
    }

    public void getWalletHistory(WebServiceResponseListener listener) {
        send(get(ID_WALLET_HISTORY, WebServices.WALLET_HISTORY), listener);
    }

    public void getCustomerProfile(FollowingCustomerRequestModel requestModel, WebServiceResponseListener listener) {
        WebRequest webRequest = get(ID_CUSTOMER_PROFILE, WebServices.CUSTOMER_PROFILE);
        // Unlike the other GETs, which add parameters one by one, this one takes its parameters
        // from a request model.
        webRequest.addParams(requestModel);
        send(webRequest, listener);
    }

    public void getStates(String countryId, WebServiceResponseListener listener) {
        WebRequest webRequest = get(ID_GET_STATES, WebServices.GET_STATES);
        webRequest.addParam("country_id", countryId);
        send(webRequest, listener);
    }

    public void addVerifyDoc(UpdateVerifyDocRequestModel requestModel, WebServiceResponseListener listener) {
        WebRequest webRequest = post(ID_ADD_VERIFY_DOC, WebServices.ADD_VERIFY_DOC);
        webRequest.addParams(requestModel);
        send(webRequest, listener);
    }

    public void verifyVerifydoc(UpdateVerifyDocRequestModel requestModel, WebServiceResponseListener listener) {
        WebRequest webRequest = post(ID_VERIFY_VERIFYDOC, WebServices.VERIFY_VERIFYDOC);
        webRequest.addParams(requestModel);
        send(webRequest, listener);
    }

    public WebRequest getRewardList(int page, WebServiceResponseListener listener) {
        WebRequest webRequest = get(ID_REWARD_LIST, WebServices.REWARD_LIST);
        webRequest.addParam("page", page);
        send(webRequest, listener);
        // Returns the request after sending it, unlike every other call here, so the caller keeps
        // a handle to it.
        return webRequest;
    }

    public void claimReward(long rewardId, WebServiceResponseListener listener) {
        WebRequest webRequest = post(ID_CLAIM_REWARD, WebServices.CLAIM_REWARD);
        // The reward id is sent under the plain key id.
        webRequest.addParam("id", rewardId);
        send(webRequest, listener);
    }

    public void getSeries(WebServiceResponseListener listener) {
        send(get(ID_GET_SERIES, WebServices.GET_SERIES), listener);
    }

    public void getSeriesLeaderboard(long seriesId, int page, WebServiceResponseListener listener) {
        WebRequest webRequest = get(ID_GET_SERIES_LEADERBORD, WebServices.GET_SERIES_LEADERBOARD);
        // series_id is sent as a long and page as an int.
        webRequest.addParam("series_id", seriesId);
        webRequest.addParam("page", page);
        send(webRequest, listener);
    }

    /**
     * The user's teams joined to a contest, with their points and rank.
     */
    public void getContestTeams(long matchContestId, String matchUniqueId, WebServiceResponseListener listener) {
        WebRequest webRequest = get(ID_CONTEST_TEAMS, WebServices.CONTEST_TEAMS);
        webRequest.addParam("match_contest_id", matchContestId);
        webRequest.addParam("match_unique_id", matchUniqueId);
        send(webRequest, listener);
    }

    /**
     * One team of the match; team id 0 asks for the match's top team.
     */
    public void getCustomerTeamDetail(long customerTeamId, String matchUniqueId, WebServiceResponseListener listener) {
        WebRequest webRequest = get(ID_CUSTOMER_TEAM_DETAIL, WebServices.CUSTOMER_TEAM_DETAIL);
        // The team id is passed on as a long without any check, so 0 is sent unchanged.
        webRequest.addParam("customer_team_id", customerTeamId);
        webRequest.addParam("match_unique_id", matchUniqueId);
        send(webRequest, listener);
    }

    public void getContestWinnerBreakUp(long matchContestId, WebServiceResponseListener listener) {
        WebRequest webRequest = get(ID_CONTEST_WINNER_BREAKUP, WebServices.CONTEST_WINNER_BREAKUP);
        // Only the contest id is sent; no match id goes with it.
        webRequest.addParam("match_contest_id", matchContestId);
        send(webRequest, listener);
    }

    public void getCustomerLiveMatches(WebServiceResponseListener listener) {
        send(get(ID_CUSTOMER_LIVE_MATCHES, WebServices.CUSTOMER_LIVE_MATCHES), listener);
    }

    public void shareContest(long matchContestId, WebServiceResponseListener listener) {
        WebRequest webRequest = get(ID_SHARE_CONTEST, WebServices.SHARE_CONTEST);
        // A GET whose only parameter is match_contest_id.
        webRequest.addParam("match_contest_id", matchContestId);
        send(webRequest, listener);
    }
}
