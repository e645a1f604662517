/*
 * Stand-in for the game's server, not rebuilt. It serves the endpoints of com.rest.WebServices on a
 * loopback port from standin-data.json, keeps what the app posts (teams, joined contests and the
 * wallet, private contests, claimed rewards and those a join earns, the verify-doc submission and
 * its OTP, match alarms, withdraw requests and the wallet history) in memory and answers from that
 * state. Sign-in hands out its one user; payments answer unpaid. It also stands in for the S3
 * bucket the app uploads to: a path-style PUT signed with the user's access key is kept, and a GET
 * of that path gives the bytes back.
 */
package com.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class StandInServer implements HttpHandler {

    static final String[] ROLE_LISTS = {"wicketkeapers", "batsmans", "allrounders", "bowlers", "centers"};
    static final int PAGE_SIZE = 10;

    /** Payments answer unpaid; only test code sets this. */
    public volatile boolean paymentsPaid;

    final Gson gson = new Gson();
    final JsonObject data;
    final long startedAt = System.currentTimeMillis() / 1000;
    final Random random = new Random();
    HttpServer server;

    String token;
    final JsonObject user;
    final JsonObject wallet;
    /** sport → matches (MatchModel shape without players), match id → sport, player lists. */
    final Map<String, JsonObject> matches = new LinkedHashMap<>();
    final Map<String, JsonObject> sportOfMatch = new HashMap<>();
    final Map<String, List<JsonObject>> matchPlayers = new HashMap<>();
    final Map<Long, JsonObject> contests = new LinkedHashMap<>();
    final Map<Long, String> contestMatch = new HashMap<>();
    final Map<Long, List<Long>> joins = new HashMap<>();
    final List<JsonObject> teams = new ArrayList<>();
    final Map<Long, String> teamMatch = new HashMap<>();
    final Set<String> alarms = new HashSet<>();
    final List<JsonObject> rewards = new ArrayList<>();
    /** contest id → the reward a join of that contest earns (x_join_reward of its match). */
    final Map<Long, JsonObject> joinRewards = new HashMap<>();
    final List<JsonObject> withdraws = new ArrayList<>();
    final List<JsonObject> walletHistory = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    JsonObject pendingVerifyDoc;
    String lastOtp;
    long nextId = 1000;

    StandInServer(JsonObject data) {
        this.data = data;
        user = data.getAsJsonObject("user").deepCopy();
        wallet = data.getAsJsonObject("wallet").deepCopy();
        token = user.get("jwtToken").getAsString();
        for (JsonElement reward : data.getAsJsonArray("rewards")) {
            JsonObject model = reward.getAsJsonObject().deepCopy();
            model.addProperty("expiredAt", startedAt + model.remove("expires_in").getAsLong());
            model.addProperty("createdAt", startedAt);
            rewards.add(model);
        }
        for (JsonElement element : data.getAsJsonArray("sports")) {
            loadSport(element.getAsJsonObject());
        }
    }

    public static StandInServer start() throws IOException {
        InputStream in = StandInServer.class.getResourceAsStream("/standin-data.json");
        JsonObject data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        StandInServer standIn = new StandInServer(data);
        standIn.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        standIn.server.createContext("/", standIn);
        standIn.server.start();
        return standIn;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** Ends the signed-in session: the old token gets 401 from now on. */
    public synchronized void expireSession() {
        token = "expired-" + token;
    }

    public synchronized String getLastOtp() {
        return lastOtp;
    }

    public synchronized JsonObject getWallet() {
        return wallet.deepCopy();
    }

    // ---- data ----

    void loadSport(JsonObject sport) {
        Map<Long, JsonObject> sportTeams = new HashMap<>();
        Map<String, JsonObject> players = new HashMap<>();
        for (JsonElement element : sport.getAsJsonArray("teams")) {
            JsonObject team = element.getAsJsonObject();
            sportTeams.put(team.get("id").getAsLong(), team);
        }
        for (JsonElement element : sport.getAsJsonArray("matches")) {
            JsonObject source = element.getAsJsonObject();
            String matchId = source.get("match_id").getAsString();
            JsonObject match = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : source.entrySet()) {
                if (!entry.getKey().startsWith("x_")) {
                    match.add(entry.getKey(), entry.getValue().deepCopy());
                }
            }
            match.addProperty("match_date", startedAt + source.get("x_starts_in").getAsLong());
            List<JsonObject> list = new ArrayList<>();
            for (String side : new String[]{"team1", "team2"}) {
                JsonObject team = sportTeams.get(source.get(side).getAsLong());
                match.add(side, teamModel(team));
                for (JsonElement p : team.getAsJsonArray("players")) {
                    JsonArray row = p.getAsJsonArray();
                    JsonObject player = new JsonObject();
                    player.addProperty("player_id", row.get(0).getAsString());
                    player.addProperty("name", row.get(1).getAsString());
                    player.addProperty("playerType", row.get(2).getAsInt());
                    player.addProperty("credits", row.get(3).getAsFloat());
                    player.addProperty("team_id", team.get("id").getAsLong());
                    player.addProperty("team_name", team.get("sort_name").getAsString());
                    player.addProperty("image", "");
                    player.addProperty("playing_squad_updated", match.get("playing_squad_updated").getAsString());
                    player.addProperty("in_playing_squad", "Y");
                    JsonObject points = source.getAsJsonObject("x_points");
                    String id = row.get(0).getAsString();
                    player.addProperty("total_points", points != null && points.has(id) ? points.get(id).getAsFloat() : 0);
                    list.add(player);
                    players.put(id, player);
                }
            }
            JsonArray settings = sport.getAsJsonArray("team_settings");
            for (int i = 0; i < settings.size(); i++) {
                match.add(i == 0 ? "team_settings" : "team_settings_ts" + (i + 1), settings.get(i));
            }
            matches.put(matchId, match);
            sportOfMatch.put(matchId, sport);
            matchPlayers.put(matchId, list);
            for (JsonElement category : data.getAsJsonArray("contest_categories")) {
                for (JsonElement template : category.getAsJsonObject().getAsJsonArray("contests")) {
                    JsonObject contest = template.getAsJsonObject().deepCopy();
                    if (match.get("team_settings_ts" + contest.get("team_type").getAsString().substring(2)) == null
                            && !"TS1".equals(contest.get("team_type").getAsString())) {
                        continue;
                    }
                    long id = match.get("id").getAsLong() * 100 + contest.remove("key").getAsLong();
                    contest.addProperty("match_contest_id", id);
                    contest.addProperty("category_id", category.getAsJsonObject().get("id").getAsLong());
                    contests.put(id, contest);
                    contestMatch.put(id, matchId);
                }
            }
            if (source.has("x_join_reward")) {
                JsonObject reward = source.getAsJsonObject("x_join_reward");
                joinRewards.put(match.get("id").getAsLong() * 100 + reward.get("key").getAsLong(), reward);
            }
        }
        // the user's teams and joins made before the match started
        for (JsonElement element : sport.getAsJsonArray("my_teams")) {
            JsonObject seed = element.getAsJsonObject();
            String matchId = seed.get("match_id").getAsString();
            JsonArray picks = new JsonArray();
            for (JsonElement id : seed.getAsJsonArray("players")) {
                JsonObject pick = new JsonObject();
                pick.addProperty("player_id", id.getAsString());
                pick.addProperty("captain", id.getAsString().equals(seed.get("captain").getAsString()));
                pick.addProperty("vise_captain", id.getAsString().equals(seed.get("vise_captain").getAsString()));
                picks.add(pick);
            }
            JsonObject team = saveTeam(0, matchId, "TS1", picks);
            for (JsonElement key : seed.getAsJsonArray("joined")) {
                long contestId = matches.get(matchId).get("id").getAsLong() * 100 + key.getAsLong();
                joinedTeams(contestId).add(team.get("id").getAsLong());
            }
        }
    }

    JsonObject teamModel(JsonObject team) {
        JsonObject model = new JsonObject();
        for (String key : new String[]{"id", "name", "sort_name", "image"}) {
            model.add(key, team.get(key));
        }
        return model;
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        // Any request method on a path that already holds an upload is answered as a download, so
        // a DELETE there returns the stored bytes, while S3 would delete the object. A GET for a
        // key that was never uploaded goes to the game routes and gets their JSON 401 or 404,
        // instead of S3's XML NoSuchKey error.
        if ("PUT".equals(exchange.getRequestMethod()) || uploads.containsKey(path)) {
            handleBucket(exchange, path);
            return;
        }
        Map<String, String> params = params(exchange);
        int status = 200;
        String type = "application/json; charset=utf-8";
        String body;
        synchronized (this) {
            try {
                if (path.startsWith("page/")) {
                    type = "text/html; charset=utf-8";
                    JsonElement page = data.getAsJsonObject("pages").get(path.substring(5));
                    status = page == null ? 404 : 200;
                    body = page == null ? "Not found" : page.getAsString();
                } else if (!path.equals("app/splash") && !path.equals("customer/login") && !signedIn(exchange)) {
                    status = 401;
                    body = gson.toJson(answer(true, 401, "Your session has expired, please sign in again.", JsonNull.INSTANCE));
                } else {
                    JsonObject answer = route(path, params, sport(exchange));
                    status = answer == null ? 404 : 200;
                    body = answer == null ? gson.toJson(answer(true, 404, "Unknown request " + path, JsonNull.INSTANCE)) : gson.toJson(answer);
                }
            } catch (RuntimeException e) {
                status = 500;
                body = gson.toJson(answer(true, 500, "Stand-in error: " + e, JsonNull.INSTANCE));
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * S3 stand-in: PUT keeps the body under its path ("bucket/key") when the request is signed
     * with the user's access key and answers the MD5 as ETag; GET gives the body back.
     */
    void handleBucket(HttpExchange exchange, String path) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        // S3 compares a hex x-amz-content-sha256 value, and any Content-MD5 header, against the
        // received body and refuses the upload if they differ. This stub checks neither; the
        // header only decides whether the body is decoded as aws-chunked.
        String contentHash = exchange.getRequestHeaders().getFirst("x-amz-content-sha256");
        if (contentHash != null && contentHash.startsWith("STREAMING-")) {
            // Chunk signatures are discarded without being checked. S3 verifies each chunk's
            // signature in the chain that starts from the request signature, and fails the upload
            // if one does not match.
            body = decodeChunks(body);
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String accessKey = user.getAsJsonObject("aws").get("ACCESS_KEY").getAsString();
        int status = 200;
        if ("PUT".equals(exchange.getRequestMethod())) {
            // Only the access key inside the Credential scope is checked, so any signature is
            // accepted. S3 recomputes the whole Signature Version 4 signature and refuses a wrong
            // one with 403. S3 also accepts presigned URLs that carry the credentials in the query
            // string, but only the Authorization header is read here, so such a PUT gets 403.
            if (auth == null || !auth.contains("Credential=" + accessKey + "/")) {
                // S3 sends an XML error document with a refused request; this stub sends the 403
                // with an empty body.
                status = 403;
                body = new byte[0];
            } else {
                synchronized (this) {
                    uploads.put(path, body);
                }
                try {
                    StringBuilder md5 = new StringBuilder();
                    for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
                        md5.append(String.format("%02x", b));
                    }
                    exchange.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
                } catch (NoSuchAlgorithmException e) {
                    throw new IOException(e);
                }
                body = new byte[0];
            }
        } else {
            synchronized (this) {
                body = uploads.get(path);
            }
            // Every download is labelled image/jpeg, whatever was uploaded. S3 instead returns the
            // Content-Type stored with the object when it was put.
            exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * The data of an aws-chunked body: "hex-size;chunk-signature=...\r\n" + data + "\r\n", until
     * a chunk of size 0.
     */
    static byte[] decodeChunks(byte[] body) {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < body.length) {
            int lineEnd = pos;
            while (lineEnd + 1 < body.length && !(body[lineEnd] == '\r' && body[lineEnd + 1] == '\n')) {
                lineEnd++;
            }
            String header = new String(body, pos, lineEnd - pos, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.split(";")[0].trim(), 16);
            if (size == 0) {
                break;
            }
            data.write(body, lineEnd + 2, size);
            pos = lineEnd + 2 + size + 2;
        }
        return data.toByteArray();
    }

    boolean signedIn(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String plain = exchange.getRequestHeaders().getFirst("TOKEN");
        return token.equals(plain) || ("Bearer " + token).equals(auth);
    }

    JsonObject sport(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("SPORTTYPE");
        for (JsonElement element : data.getAsJsonArray("sports")) {
            if (element.getAsJsonObject().get("sport").getAsString().equals(header)) {
                return element.getAsJsonObject();
            }
        }
        return data.getAsJsonArray("sports").get(0).getAsJsonObject();
    }

    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] form = exchange.getRequestBody().readAllBytes();
        for (String text : new String[]{query, new String(form, StandardCharsets.UTF_8)}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    JsonObject answer(boolean error, int code, String message, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", error);
        answer.addProperty("code", code);
        answer.addProperty("message", message);
        answer.add("data", data);
        answer.addProperty("server_date", System.currentTimeMillis() / 1000);
        return answer;
    }

    JsonObject ok(String message, JsonElement data) {
        return answer(false, 200, message, data);
    }

    JsonObject fail(String message) {
        return answer(true, 400, message, JsonNull.INSTANCE);
    }

    JsonObject route(String path, Map<String, String> p, JsonObject sport) {
        String matchId = p.get("match_unique_id");
        switch (path) {
            case "app/splash":
                return ok("Splash", data.get("splash"));
            case "customer/login":
                return ok("Signed in", userModel());
            case "matches":
                return withSlider(sport, matchList(sport, p.get("type") == null ? "F" : p.get("type"), false));
            case "customer/matches/upcoming":
                return matchList(sport, "F", true);
            case "customer/matches/live":
                return matchList(sport, "L", true);
            case "customer/matches/past":
                return matchList(sport, "R", true);
            case "match/players":
                return matchPlayersAnswer(matchId);
            case "match/players/stats":
                return playerStats(matchId, p.get("team_type"));
            case "match/contests":
                return categories(matchId, p.get("team_type"), false, null);
            case "customer/match/contests":
                return categories(matchId, p.get("team_type"), true, null);
            case "match/category/contests":
                return categoryContests(matchId, p.get("team_type"), p.get("category_id"));
            case "contest/detail":
                return categories(contestMatch.get(parseLong(p.get("match_contest_id"))), null, false, parseLong(p.get("match_contest_id")));
            case "customer/teams":
                return ok("Teams", gson.toJsonTree(userTeams(matchId, p.get("team_type"))));
            case "customer/teams/count":
                return ok("Teams", gson.toJsonTree(userTeams(matchId, p.get("team_type")).size()));
            case "customer/team/create":
            case "customer/team/update":
                return createTeam(p);
            case "customer/team/switch":
                return switchTeam(p);
            case "contest/prejoin":
            case "contest/join":
                return join(path.equals("contest/join"), parseLong(p.get("match_contest_id")), teamIds(p), p.get("multipleContestCount"));
            case "private/settings":
                return ok("Settings", data.get("private_contest"));
            case "private/entryfee":
                return privateEntryFee(p);
            case "private/breakup":
                return privateBreakups(p);
            case "private/create":
                return createPrivateContest(p);
            case "private/detail":
                return privateDetail(p.get("slug"));
            case "match/score":
                return score(matchId);
            case "match/fullscore":
                return fullScore(matchId);
            case "match/commentary":
            case "match/commentary/latest":
                return commentary(matchId, p.get("page"), p.get("last_id"));
            case "match/alarm":
                return alarm(matchId);
            case "customer/wallet":
                return ok("Wallet", walletData());
            case "customer/deposit":
                return deposit(p.get("amount"));
            case "customer/promocodes":
                return promoCodes();
            case "customer/payin/options":
                return ok("Payment options", data.get("payment_options"));
            case "customer/withdraw":
                return withdraw(p.get("amount"), "Y".equals(p.get("affiliate")));
            case "customer/withdraw/history":
                return withdrawHistory("Y".equals(p.get("affiliate")));
            case "customer/wallet/history":
                return ok(walletHistory.isEmpty() ? "No transactions yet" : "Transactions", gson.toJsonTree(walletHistory));
            case "customer/profile":
                return profile(p.get("customer_id"));
            case "series":
                return series();
            case "series/leaderboard":
                return seriesLeaderboard(parseLong(p.get("series_id")), p.get("page"));
            case "states":
                return ok("States", data.get("states"));
            case "customer/verifydoc":
                return addVerifyDoc(p);
            case "customer/verifydoc/otp":
                return verifyOtp(p.get("otp"));
            case "customer/rewards":
                return rewardPage(p.get("page"));
            case "customer/reward/claim":
                return claimReward(parseLong(p.get("id")));
            case "contest/teams":
                return contestTeams(parseLong(p.get("match_contest_id")));
            case "customer/team/detail":
                return teamDetail(p.get("match_unique_id"), parseLong(p.get("customer_team_id")));
            case "contest/breakup":
                return contestBreakup(parseLong(p.get("match_contest_id")));
            case "contest/share":
                return shareContest(parseLong(p.get("match_contest_id")));
            default:
                return null;
        }
    }

    static long parseLong(String text) {
        try {
            return text == null ? 0 : (long) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double parseDouble(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- user and wallet ----

    JsonObject userModel() {
        JsonObject model = user.deepCopy();
        model.addProperty("jwtToken", token);
        model.add("wallet", wallet.deepCopy());
        return model;
    }

    JsonObject walletData() {
        JsonObject result = new JsonObject();
        result.add("wallet", wallet.deepCopy());
        return result;
    }

    void addToWallet(String key, double amount) {
        wallet.addProperty(key, round(wallet.get(key).getAsDouble() + amount));
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    JsonObject deposit(String amount) {
        if (!paymentsPaid) {
            return fail("Payment failed: the payment was not completed");
        }
        addToWallet("deposit_wallet", parseDouble(amount));
        record("Cash added", parseDouble(amount));
        return ok("Amount added", walletData());
    }

    /** A wallet history entry, newest first. */
    void record(String title, double amount) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", ++nextId);
        entry.addProperty("title", title);
        entry.addProperty("amount", round(amount));
        entry.addProperty("created", System.currentTimeMillis() / 1000);
        walletHistory.add(0, entry);
    }

    JsonObject promoCodes() {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("promo_codes")) {
            JsonObject promo = element.getAsJsonObject().deepCopy();
            promo.addProperty("promo_last_date", startedAt + promo.remove("valid_for").getAsLong());
            list.add(promo);
        }
        return ok("Promo codes", list);
    }

    /** Takes the amount from the winnings (or the affiliate balance) and records the request. */
    JsonObject withdraw(String amountText, boolean affiliate) {
        String key = affiliate ? "affiliate_wallet" : "winning_wallet";
        double amount = round(parseDouble(amountText));
        if (amount <= 0) {
            return fail("Please enter a valid amount");
        }
        if (amount > wallet.get(key).getAsDouble()) {
            return fail("You can withdraw at most " + wallet.get(key).getAsDouble());
        }
        addToWallet(key, -amount);
        JsonObject request = new JsonObject();
        request.addProperty("id", ++nextId);
        request.addProperty("amount", amount);
        request.addProperty("status", "Pending");
        request.addProperty("affiliate", affiliate ? "Y" : "N");
        request.addProperty("created", System.currentTimeMillis() / 1000);
        withdraws.add(0, request);
        record(affiliate ? "Affiliate withdraw" : "Withdraw", -amount);
        return ok("Withdraw request submitted", walletData());
    }

    JsonObject withdrawHistory(boolean affiliate) {
        JsonArray list = new JsonArray();
        for (JsonObject request : withdraws) {
            if (request.get("affiliate").getAsString().equals(affiliate ? "Y" : "N")) {
                list.add(request.deepCopy());
            }
        }
        return ok(list.size() == 0 ? "No withdraw requests yet" : "Withdraw requests", list);
    }

    JsonObject profile(String customerId) {
        for (JsonElement element : data.getAsJsonArray("customers")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(customerId)) {
                return ok("Profile", element);
            }
        }
        return fail("Customer not found");
    }

    JsonObject series() {
        JsonArray list = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("series")) {
            JsonObject series = new JsonObject();
            series.add("id", element.getAsJsonObject().get("id"));
            series.add("name", element.getAsJsonObject().get("name"));
            list.add(series);
        }
        return ok("Series", list);
    }

    /**
     * The series' rows ([customer id, points, rank before the last update]) by points, highest
     * first; equal points share a rank. PAGE_SIZE rows a page.
     */
    JsonObject seriesLeaderboard(long seriesId, String page) {
        List<JsonArray> rows = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("series")) {
            if (element.getAsJsonObject().get("id").getAsLong() == seriesId) {
                for (JsonElement row : element.getAsJsonObject().getAsJsonArray("leaderboard")) {
                    rows.add(row.getAsJsonArray());
                }
            }
        }
        rows.sort(new Comparator<JsonArray>() {
            @Override
            public int compare(JsonArray a, JsonArray b) {
                return Double.compare(b.get(1).getAsDouble(), a.get(1).getAsDouble());
            }
        });
        int pageNo = (int) Math.max(1, parseLong(page));
        JsonArray list = new JsonArray();
        int rank = 0;
        for (int i = 0; i < rows.size(); i++) {
            if (i == 0 || rows.get(i).get(1).getAsDouble() != rows.get(i - 1).get(1).getAsDouble()) {
                rank = i + 1;
            }
            if (i < (pageNo - 1) * PAGE_SIZE || i >= pageNo * PAGE_SIZE) {
                continue;
            }
            JsonObject customer = profile(rows.get(i).get(0).getAsString()).getAsJsonObject("data");
            JsonObject detail = new JsonObject();
            for (String key : new String[]{"id", "firstname", "lastname", "image", "team_name"}) {
                detail.add(key, customer.get(key));
            }
            JsonObject model = new JsonObject();
            model.add("user_detail", detail);
            model.addProperty("new_rank", rank);
            model.addProperty("old_rank", rows.get(i).get(2).getAsInt());
            model.addProperty("total_points", rows.get(i).get(1).getAsDouble());
            list.add(model);
        }
        return ok(list.size() == 0 ? "No more players" : "Leaderboard", list);
    }

    // ---- matches ----

    JsonObject match(String matchId) {
        JsonObject match = matches.get(matchId).deepCopy();
        match.addProperty("is_alarm_active", alarms.contains(matchId));
        match.addProperty("total_team", userTeams(matchId, null).size());
        int count = 0;
        double mega = 0;
        for (Map.Entry<Long, String> entry : contestMatch.entrySet()) {
            if (entry.getValue().equals(matchId)) {
                count++;
                mega = Math.max(mega, contests.get(entry.getKey()).get("total_price").getAsDouble());
            }
        }
        match.addProperty("contest_count", count);
        match.addProperty("mega_price", String.valueOf((long) mega));
        return match;
    }

    boolean userInMatch(String matchId) {
        return !userTeams(matchId, null).isEmpty();
    }

    JsonObject matchList(JsonObject sport, String progress, boolean mine) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonObject> entry : matches.entrySet()) {
            String matchProgress = entry.getValue().get("match_progress").getAsString();
            boolean wanted = progress.equals(matchProgress) || ("R".equals(progress) && "AB".equals(matchProgress));
            if (sportOfMatch.get(entry.getKey()) == sport && wanted && (!mine || userInMatch(entry.getKey()))) {
                JsonObject match = match(entry.getKey());
                if (mine) {
                    // the user's lists count the contests the user joined
                    match.addProperty("contest_count", detail(entry.getKey(), null).get("total_joined_contest").getAsInt());
                }
                list.add(match);
            }
        }
        return ok(list.size() == 0 ? "No matches" : "Matches", list);
    }

    JsonObject matchPlayersAnswer(String matchId) {
        if (!matches.containsKey(matchId)) {
            return fail("Match not found");
        }
        JsonObject match = match(matchId);
        int teamCount = userTeams(matchId, null).size();
        for (JsonObject player : matchPlayers.get(matchId)) {
            JsonObject model = player.deepCopy();
            int picked = 0;
            for (JsonObject team : userTeams(matchId, null)) {
                picked += gson.toJson(team).contains("\"player_id\":\"" + player.get("player_id").getAsString() + "\"") ? 1 : 0;
            }
            model.addProperty("selected_by", teamCount == 0 ? "0" : String.valueOf(round(100.0 * picked / teamCount)));
            String list = ROLE_LISTS[player.get("playerType").getAsInt() - 1];
            if (!match.has(list)) {
                match.add(list, new JsonArray());
            }
            match.getAsJsonArray(list).add(model);
        }
        return ok("Players", match);
    }

    JsonObject playerStats(String matchId, String teamType) {
        if (!matches.containsKey(matchId)) {
            return fail("Match not found");
        }
        JsonArray list = new JsonArray();
        for (JsonObject player : matchPlayers.get(matchId)) {
            JsonObject stats = player.deepCopy();
            stats.addProperty("points", player.get("total_points").getAsFloat());
            list.add(stats);
        }
        return ok("Stats", list);
    }

    JsonObject alarm(String matchId) {
        if (!matches.containsKey(matchId)) {
            return fail("Match not found");
        }
        boolean on = !alarms.remove(matchId);
        if (on) {
            alarms.add(matchId);
        }
        return ok(on ? "You will be reminded before the match" : "Reminder removed", match(matchId));
    }

    JsonObject score(String matchId) {
        JsonObject source = matchSource(matchId);
        if (source == null || !source.has("x_score")) {
            return fail("No score yet");
        }
        JsonObject score = source.getAsJsonObject("x_score").deepCopy();
        for (String side : new String[]{"team1", "team2"}) {
            JsonObject team = matches.get(matchId).getAsJsonObject(side).deepCopy();
            JsonObject given = score.getAsJsonObject(side);
            for (Map.Entry<String, JsonElement> entry : given.entrySet()) {
                team.add(entry.getKey(), entry.getValue());
            }
            score.add(side, team);
        }
        return ok("Score", score);
    }

    JsonObject fullScore(String matchId) {
        JsonObject source = matchSource(matchId);
        if (source == null || !source.has("x_full_score")) {
            return fail("No scoreboard yet");
        }
        JsonObject full = new JsonObject();
        JsonArray innings = source.getAsJsonArray("x_full_score").deepCopy();
        for (JsonElement inning : innings) {
            JsonObject object = inning.getAsJsonObject();
            object.add("app_team_data", matches.get(matchId).get(object.remove("team").getAsString()));
        }
        full.add("full_score", innings);
        return ok("Scoreboard", full);
    }

    JsonObject matchSource(String matchId) {
        JsonObject sport = sportOfMatch.get(matchId);
        if (sport == null) {
            return null;
        }
        for (JsonElement element : sport.getAsJsonArray("matches")) {
            if (element.getAsJsonObject().get("match_id").getAsString().equals(matchId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Newest first, a page of PAGE_SIZE; with lastId only the balls after it. Page 1 also carries
     * the match and its players.
     */
    JsonObject commentary(String matchId, String page, String lastId) {
        JsonObject source = matchSource(matchId);
        if (source == null) {
            return fail("Match not found");
        }
        JsonArray all = source.has("x_commentary") ? source.getAsJsonArray("x_commentary") : new JsonArray();
        JsonArray list = new JsonArray();
        int pageNo = (int) Math.max(1, parseLong(page));
        for (int i = all.size() - 1, n = 0; i >= 0; i--, n++) {
            JsonObject ball = all.get(i).getAsJsonObject().deepCopy();
            ball.addProperty("id", i + 1);
            ball.addProperty("matchUniqueId", parseLong(matchId));
            if (lastId != null ? i + 1 > parseLong(lastId) : n >= (pageNo - 1) * PAGE_SIZE && n < pageNo * PAGE_SIZE) {
                list.add(ball);
            }
        }
        JsonObject answer = ok(list.size() == 0 ? "No commentary" : "Commentary", list);
        if (lastId == null && pageNo == 1) {
            JsonObject match = matches.get(matchId);
            JsonObject matchData = new JsonObject();
            matchData.addProperty("unique_id", parseLong(matchId));
            for (int side = 1; side <= 2; side++) {
                JsonObject team = match.getAsJsonObject("team" + side);
                matchData.add("team_" + side + "_id", team.get("id"));
                matchData.add("team_" + side + "_name", team.get("name"));
                matchData.add("team_" + side + "_sort_name", team.get("sort_name"));
            }
            JsonArray players = new JsonArray();
            for (JsonObject player : matchPlayers.get(matchId)) {
                JsonObject model = new JsonObject();
                model.addProperty("uniqueId", parseLong(player.get("player_id").getAsString()));
                model.add("name", player.get("name"));
                players.add(model);
            }
            answer.add("matchData", matchData);
            answer.add("matchPlayerData", players);
        }
        return answer;
    }

    // ---- teams ----

    List<JsonObject> userTeams(String matchId, String teamType) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject team : teams) {
            if (teamMatch.get(team.get("id").getAsLong()).equals(matchId)
                    && (teamType == null || team.get("team_type").getAsString().equals(teamType))) {
                list.add(team);
            }
        }
        return list;
    }

    JsonObject createTeam(Map<String, String> p) {
        String matchId = p.get("match_unique_id");
        JsonObject match = matches.get(matchId);
        if (match == null) {
            return fail("Match not found");
        }
        if (!"F".equals(match.get("match_progress").getAsString())) {
            return fail("The match has started");
        }
        long teamId = parseLong(p.get("customer_team_id"));
        if (teamId == 0 && userTeams(matchId, null).size() >= match.get("match_limit").getAsInt()) {
            return fail("You cannot create more teams for this match");
        }
        JsonArray picks = JsonParser.parseString(p.get("player_json")).getAsJsonArray();
        JsonObject team = saveTeam(teamId, matchId, p.get("team_type") == null ? "TS1" : p.get("team_type"), picks);
        return team == null ? fail("Invalid team") : ok(teamId == 0 ? "Team created" : "Team updated", team);
    }

    /**
     * Builds a CustomerTeamModel from the picked player ids, each pick may carry
     * captain / vise_captain / trump true.
     */
    JsonObject saveTeam(long teamId, String matchId, String teamType, JsonArray picks) {
        JsonObject match = matches.get(matchId);
        JsonObject team = new JsonObject();
        int team1Players = 0;
        for (JsonElement element : picks) {
            JsonObject pick = element.getAsJsonObject();
            JsonObject player = null;
            for (JsonObject candidate : matchPlayers.get(matchId)) {
                if (candidate.get("player_id").getAsString().equals(pick.get("player_id").getAsString())) {
                    player = candidate;
                }
            }
            if (player == null) {
                return null;
            }
            String list = ROLE_LISTS[player.get("playerType").getAsInt() - 1];
            if (!team.has(list)) {
                team.add(list, new JsonArray());
            }
            team.getAsJsonArray(list).add(player);
            for (String role : new String[]{"captain", "vise_captain", "trump"}) {
                if (pick.has(role) && pick.get(role).getAsBoolean()) {
                    team.add(role, player);
                }
            }
            team1Players += player.get("team_id").equals(match.getAsJsonObject("team1").get("id")) ? 1 : 0;
        }
        JsonObject old = null;
        for (JsonObject existing : teams) {
            if (existing.get("id").getAsLong() == teamId) {
                old = existing;
            }
        }
        if (old == null) {
            teamId = ++nextId;
            team.addProperty("name", String.valueOf(userTeams(matchId, null).size() + 1));
        } else {
            team.add("name", old.get("name"));
            teams.remove(old);
        }
        team.addProperty("id", teamId);
        team.addProperty("team_type", teamType);
        team.addProperty("match_unique_id", matchId);
        team.add("team1", match.get("team1"));
        team.add("team2", match.get("team2"));
        team.addProperty("team1Players", team1Players);
        team.addProperty("team2Players", picks.size() - team1Players);
        teams.add(team);
        teamMatch.put(teamId, matchId);
        return team;
    }

    JsonObject switchTeam(Map<String, String> p) {
        List<Long> joined = joins.get(parseLong(p.get("match_contest_id")));
        int index = joined == null ? -1 : joined.indexOf(parseLong(p.get("customer_team_id_old")));
        long newTeam = parseLong(p.get("customer_team_id_new"));
        if (index < 0 || !teamMatch.containsKey(newTeam) || joined.contains(newTeam)) {
            return fail("This team cannot be switched");
        }
        joined.set(index, newTeam);
        return ok("Team switched", JsonNull.INSTANCE);
    }

    // ---- contests ----

    List<Long> joinedTeams(long contestId) {
        if (!joins.containsKey(contestId)) {
            joins.put(contestId, new ArrayList<Long>());
        }
        return joins.get(contestId);
    }

    JsonObject contestModel(long contestId) {
        JsonObject contest = contests.get(contestId).deepCopy();
        List<Long> joined = joins.getOrDefault(contestId, new ArrayList<Long>());
        StringBuilder ids = new StringBuilder();
        for (Long id : joined) {
            ids.append(ids.length() == 0 ? "" : ",").append(id);
        }
        contest.addProperty("joined_teams", ids.toString());
        int taken = contest.remove("others_joined").getAsInt() + joined.size();
        contest.addProperty("total_team_left", Math.max(0, contest.get("total_team").getAsInt() - taken));
        contest.add("winner_breakup", winnerBreakup(contest));
        return contest;
    }

    boolean teamTypeMatches(long contestId, String teamType) {
        return teamType == null || contests.get(contestId).get("team_type").getAsString().equals(teamType);
    }

    JsonObject detail(String matchId, String teamType) {
        JsonObject detail = new JsonObject();
        int joinedContests = 0;
        for (Map.Entry<Long, List<Long>> entry : joins.entrySet()) {
            if (matchId.equals(contestMatch.get(entry.getKey())) && !entry.getValue().isEmpty() && teamTypeMatches(entry.getKey(), teamType)) {
                joinedContests++;
            }
        }
        detail.addProperty("total_joined_contest", joinedContests);
        detail.addProperty("total_teams", userTeams(matchId, teamType).size());
        return detail;
    }

    JsonObject categories(String matchId, String teamType, boolean mine, Long onlyContest) {
        if (matchId == null || !matches.containsKey(matchId)) {
            return fail("Contest not found");
        }
        JsonArray list = new JsonArray();
        for (JsonElement element : allCategories()) {
            JsonObject category = element.getAsJsonObject().deepCopy();
            JsonArray contestList = new JsonArray();
            for (Map.Entry<Long, String> entry : contestMatch.entrySet()) {
                long id = entry.getKey();
                boolean joined = joins.containsKey(id) && !joins.get(id).isEmpty();
                boolean wanted = onlyContest != null ? id == onlyContest
                        : teamTypeMatches(id, teamType) && (mine ? joined : !contests.get(id).has("slug"));
                if (entry.getValue().equals(matchId) && wanted
                        && contests.get(id).get("category_id").getAsLong() == category.get("id").getAsLong()) {
                    contestList.add(contestModel(id));
                }
            }
            if (contestList.size() > 0) {
                category.add("contests", contestList);
                list.add(category);
            }
        }
        JsonObject answer = ok(list.size() == 0 ? "No contests" : "Contests", list);
        answer.add("detail", detail(matchId, teamType));
        return answer;
    }

    JsonArray allCategories() {
        JsonArray list = data.getAsJsonArray("contest_categories").deepCopy();
        list.add(data.getAsJsonObject("private_category").deepCopy());
        return list;
    }

    JsonObject categoryContests(String matchId, String teamType, String categoryId) {
        if (!matches.containsKey(matchId)) {
            return fail("Match not found");
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, String> entry : contestMatch.entrySet()) {
            JsonObject contest = contests.get(entry.getKey());
            if (entry.getValue().equals(matchId) && teamTypeMatches(entry.getKey(), teamType) && !contest.has("slug")
                    && ("0".equals(categoryId) || categoryId == null || contest.get("category_id").getAsString().equals(categoryId))) {
                list.add(contestModel(entry.getKey()));
            }
        }
        JsonObject answer = ok(list.size() == 0 ? "No contests" : "Contests", list);
        answer.add("detail", detail(matchId, teamType));
        return answer;
    }

    static List<Long> teamIds(Map<String, String> p) {
        List<Long> ids = new ArrayList<>();
        String text = p.get("customer_team_ids") != null ? p.get("customer_team_ids") : p.get("customer_team_id");
        if (text == null) {
            text = p.get("team_id");
        }
        for (String id : text == null ? new String[0] : text.split(",")) {
            if (!id.trim().isEmpty()) {
                ids.add(parseLong(id.trim()));
            }
        }
        return ids;
    }

    /**
     * Prices the entry (bonus first up to the contest's cash bonus, then deposit, then winnings)
     * and, when joining with enough money, takes the fee and enters the teams.
     */
    JsonObject join(boolean doJoin, long contestId, List<Long> teamIds, String countText) {
        JsonObject contest = contests.get(contestId);
        if (contest == null) {
            return fail("Contest not found");
        }
        String matchId = contestMatch.get(contestId);
        if (!"F".equals(matches.get(matchId).get("match_progress").getAsString())) {
            return fail("The match has started");
        }
        int count = Math.max(1, (int) parseLong(countText));
        List<Long> joined = joinedTeams(contestId);
        for (Long id : teamIds) {
            if (!matchId.equals(teamMatch.get(id)) || (doJoin && joined.contains(id))) {
                return fail("This team cannot join the contest");
            }
        }
        int entries = Math.max(1, teamIds.size()) * count;
        if (doJoin && joined.size() + teamIds.size() * count > contest.get("per_user_team_allowed").getAsInt()) {
            return fail("You have joined with the most teams allowed");
        }
        if (doJoin && contestModel(contestId).get("total_team_left").getAsInt() < teamIds.size() * count) {
            return fail("The contest is full");
        }
        double fee = contest.get("entry_fees").getAsDouble();
        double total = fee * entries;
        double bonusShare = "P".equals(contest.get("cash_bonus_type").getAsString())
                ? total * parseDouble(contest.get("cash_bonus").getAsString()) / 100 : parseDouble(contest.get("cash_bonus").getAsString()) * entries;
        double usedBonus = round(Math.min(bonusShare, wallet.get("bonus_wallet").getAsDouble()));
        double toPay = round(total - usedBonus);
        double cash = wallet.get("deposit_wallet").getAsDouble() + wallet.get("winning_wallet").getAsDouble();
        double needPay = round(Math.max(0, toPay - cash));
        JsonObject pre = new JsonObject();
        pre.addProperty("entry_fees", round(fee));
        pre.addProperty("used_bonus", usedBonus);
        pre.addProperty("to_pay", toPay);
        pre.addProperty("need_pay", needPay);
        pre.add("multiple_contest", contest.get("multi_contest_allowed"));
        if ("Y".equals(contest.get("multi_contest_allowed").getAsString())) {
            JsonArray counts = new JsonArray();
            for (int n = 1; n <= contest.get("per_user_team_allowed").getAsInt(); n++) {
                JsonObject option = new JsonObject();
                option.addProperty("count", n);
                counts.add(option);
            }
            pre.add("multipleContestList", counts);
        }
        if (doJoin && needPay == 0) {
            addToWallet("bonus_wallet", -usedBonus);
            double fromDeposit = Math.min(toPay, wallet.get("deposit_wallet").getAsDouble());
            addToWallet("deposit_wallet", -fromDeposit);
            addToWallet("winning_wallet", -(toPay - fromDeposit));
            for (int i = 0; i < count; i++) {
                joined.addAll(teamIds);
            }
            record("Joined a contest", -total);
        }
        pre.add("wallet", wallet.deepCopy());
        JsonObject answer = ok(doJoin && needPay == 0 ? "Contest joined" : "Join details", pre);
        JsonArray earned = new JsonArray();
        if (doJoin && needPay == 0 && joinRewards.containsKey(contestId)) {
            earned.add(joinReward(contestId, matchId));
        }
        answer.add("contestRewards", earned);
        answer.addProperty("match_contest_id", String.valueOf(contestId));
        return answer;
    }

    // ---- private contests ----

    JsonObject privateEntryFee(Map<String, String> p) {
        String error = checkPrivate(p);
        if (error != null) {
            return fail(error);
        }
        JsonObject fee = new JsonObject();
        fee.addProperty("entry_fees", String.valueOf(privateFee(p)));
        return ok("Entry fee", fee);
    }

    double privateFee(Map<String, String> p) {
        double commission = data.getAsJsonObject("private_contest").get("PRIVATE_CONTEST_COMMISSION").getAsDouble();
        return Math.ceil(parseDouble(p.get("prize_pool")) * (100 + commission) / parseDouble(p.get("contest_size"))) / 100;
    }

    String checkPrivate(Map<String, String> p) {
        JsonObject settings = data.getAsJsonObject("private_contest");
        long size = parseLong(p.get("contest_size"));
        double prize = parseDouble(p.get("prize_pool"));
        if (size < settings.get("PRIVATE_CONTEST_MIN_CONTEST_SIZE").getAsLong() || size > settings.get("PRIVATE_CONTEST_MAX_CONTEST_SIZE").getAsLong()) {
            return "Contest size must be between " + settings.get("PRIVATE_CONTEST_MIN_CONTEST_SIZE") + " and " + settings.get("PRIVATE_CONTEST_MAX_CONTEST_SIZE");
        }
        if (prize < settings.get("PRIVATE_CONTEST_MIN_PRIZE_POOL").getAsDouble() || prize > settings.get("PRIVATE_CONTEST_MAX_PRIZE_POOL").getAsDouble()) {
            return "Prize pool must be between " + settings.get("PRIVATE_CONTEST_MIN_PRIZE_POOL") + " and " + settings.get("PRIVATE_CONTEST_MAX_PRIZE_POOL");
        }
        return null;
    }

    /** Breakup id n pays the top n ranks, shares halving down the ranks. */
    JsonArray breakups(long size, double prize) {
        JsonArray list = new JsonArray();
        for (int winners = 1; winners <= Math.min(3, Math.max(1, size - 1)); winners++) {
            JsonObject breakup = new JsonObject();
            breakup.addProperty("id", String.valueOf(winners));
            breakup.addProperty("total_winners", winners);
            JsonArray ranks = new JsonArray();
            double weightSum = (1 << winners) - 1;
            for (int rank = 1; rank <= winners; rank++) {
                JsonObject row = new JsonObject();
                row.addProperty("rank", String.valueOf(rank));
                row.addProperty("amount", round(prize * (1 << (winners - rank)) / weightSum));
                ranks.add(row);
            }
            breakup.add("pre_rank", ranks);
            list.add(breakup);
        }
        return list;
    }

    JsonObject privateBreakups(Map<String, String> p) {
        String error = checkPrivate(p);
        if (error != null) {
            return fail(error);
        }
        JsonObject result = new JsonObject();
        result.add("private_contest_category", data.get("private_category"));
        result.add("winning_breakups", breakups(parseLong(p.get("contest_size")), parseDouble(p.get("prize_pool"))));
        return ok("Winning breakups", result);
    }

    JsonObject createPrivateContest(Map<String, String> p) {
        String error = checkPrivate(p);
        String matchId = p.get("match_unique_id");
        if (error != null || !matches.containsKey(matchId)) {
            return fail(error != null ? error : "Match not found");
        }
        long size = parseLong(p.get("contest_size"));
        long winners = Math.max(1, Math.min(parseLong(p.get("winning_breakup_id")), size - 1));
        JsonObject contest = data.getAsJsonObject("private_contest_template").deepCopy();
        long contestId = ++nextId;
        double prize = parseDouble(p.get("prize_pool"));
        contest.addProperty("match_contest_id", contestId);
        contest.addProperty("category_id", data.getAsJsonObject("private_category").get("id").getAsLong());
        contest.addProperty("team_type", p.get("team_type") == null ? "TS1" : p.get("team_type"));
        contest.addProperty("total_price", prize);
        contest.addProperty("entry_fees", privateFee(p));
        contest.addProperty("total_team", size);
        contest.addProperty("total_winners", winners);
        contest.addProperty("multi_team_allowed", "Y".equals(p.get("is_multiple")) ? "Y" : "N");
        contest.addProperty("per_user_team_allowed", "Y".equals(p.get("is_multiple")) ? size - 1 : 1);
        contest.addProperty("first_winning_breakup", breakups(size, prize).get((int) winners - 1).getAsJsonObject()
                .getAsJsonArray("pre_rank").get(0).getAsJsonObject().get("amount").getAsString());
        contest.addProperty("slug", "P" + contestId);
        contests.put(contestId, contest);
        contestMatch.put(contestId, matchId);
        boolean preJoin = "Y".equals(p.get("pre_join"));
        JsonObject answer = join(!preJoin, contestId, teamIds(p), p.get("multipleContestCount"));
        if (preJoin || answer.get("error").getAsBoolean() || answer.getAsJsonObject("data").get("need_pay").getAsDouble() > 0) {
            contests.remove(contestId);
            contestMatch.remove(contestId);
            joins.remove(contestId);
            return answer;
        }
        answer.addProperty("message", "Contest created, invite code P" + contestId);
        answer.addProperty("slug", "P" + contestId);
        return answer;
    }

    JsonObject privateDetail(String slug) {
        for (Map.Entry<Long, JsonObject> entry : contests.entrySet()) {
            if (entry.getValue().has("slug") && entry.getValue().get("slug").getAsString().equalsIgnoreCase(slug)) {
                String matchId = contestMatch.get(entry.getKey());
                JsonObject answer = categories(matchId, null, false, entry.getKey());
                answer.add("match_detail", match(matchId));
                return answer;
            }
        }
        return fail("Invalid contest code");
    }

    // ---- verify doc ----

    JsonObject addVerifyDoc(Map<String, String> p) {
        if (p.get("aadhaar_number") == null || !p.get("aadhaar_number").matches("\\d{12}")) {
            return fail("Please enter valid aadhaar number");
        }
        String image = p.get("image");
        if (image == null || !uploads.containsKey(URI.create(image).getPath().substring(1))) {
            return fail("Please upload the document image");
        }
        pendingVerifyDoc = new JsonObject();
        for (String key : new String[]{"aadhaar_number", "dob", "image"}) {
            pendingVerifyDoc.addProperty(key, p.get(key));
        }
        for (JsonElement state : data.getAsJsonArray("states")) {
            if (state.getAsJsonObject().get("id").getAsLong() == parseLong(p.get("state"))) {
                pendingVerifyDoc.add("state", state);
            }
        }
        pendingVerifyDoc.addProperty("status", "P");
        lastOtp = String.format(Locale.ENGLISH, "%06d", random.nextInt(1000000));
        JsonObject answer = answer(false, 100, "An OTP has been sent to the mobile linked with your aadhaar", userModel());
        answer.addProperty("refId", "REF" + (++nextId));
        return answer;
    }

    JsonObject verifyOtp(String otp) {
        if (pendingVerifyDoc == null || lastOtp == null || !lastOtp.equals(otp)) {
            return fail("Invalid OTP");
        }
        user.add("verifydoc", pendingVerifyDoc);
        pendingVerifyDoc = null;
        lastOtp = null;
        return ok("Your document is under review", userModel());
    }

    // ---- rewards ----

    JsonObject rewardPage(String page) {
        int pageNo = (int) Math.max(1, parseLong(page));
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * PAGE_SIZE; i < Math.min(rewards.size(), pageNo * PAGE_SIZE); i++) {
            list.add(rewards.get(i).deepCopy());
        }
        return ok(list.size() == 0 ? "No rewards yet" : "Rewards", list);
    }

    /** A scratch card for joining the contest, claimable at once; it goes first in the user's rewards. */
    JsonObject joinReward(long contestId, String matchId) {
        JsonObject reward = joinRewards.get(contestId).deepCopy();
        reward.remove("key");
        reward.addProperty("id", ++nextId);
        reward.add("sportId", sportOfMatch.get(matchId).get("sport"));
        reward.add("customerId", user.get("id"));
        reward.addProperty("isOpened", "N");
        reward.addProperty("isClaimed", "N");
        reward.addProperty("isContestResult", "Y");
        reward.addProperty("matchUniqueId", parseLong(matchId));
        reward.addProperty("matchContestId", contestId);
        reward.addProperty("expiredAt", System.currentTimeMillis() / 1000 + reward.remove("expires_in").getAsLong());
        reward.addProperty("createdAt", System.currentTimeMillis() / 1000);
        rewards.add(0, reward);
        return reward.deepCopy();
    }

    JsonObject claimReward(long id) {
        for (JsonObject reward : rewards) {
            if (reward.get("id").getAsLong() != id) {
                continue;
            }
            long now = System.currentTimeMillis() / 1000;
            if ("Y".equals(reward.get("isClaimed").getAsString())) {
                return fail("Reward already claimed");
            }
            if (!"Y".equals(reward.get("isContestResult").getAsString())) {
                return fail("Claim available after match result");
            }
            if (reward.get("expiredAt").getAsLong() > 0 && now > reward.get("expiredAt").getAsLong()) {
                return fail("Reward expired");
            }
            reward.addProperty("isClaimed", "Y");
            reward.addProperty("isOpened", "Y");
            addToWallet("deposit_wallet", reward.get("depositAmount").getAsDouble());
            addToWallet("bonus_wallet", reward.get("bonusAmount").getAsDouble());
            record("Reward claimed", reward.get("depositAmount").getAsDouble() + reward.get("bonusAmount").getAsDouble());
            JsonObject result = new JsonObject();
            result.add("reward", reward.deepCopy());
            result.add("wallet", wallet.deepCopy());
            return ok("Reward claimed", result);
        }
        return fail("Reward not found");
    }

    // ---- contest leaderboard, team detail and top team, contest prize breakup ----

    /**
     * The user's teams joined to a contest, best first: points with captain 2x and vice captain
     * 1.5x, equal points sharing a rank.
     */
    JsonObject contestTeams(long contestId) {
        if (!contests.containsKey(contestId)) {
            return fail("Contest not found");
        }
        List<JsonObject> list = new ArrayList<>();
        for (Long id : joins.getOrDefault(contestId, new ArrayList<Long>())) {
            for (JsonObject team : teams) {
                if (team.get("id").getAsLong() == id) {
                    JsonObject entry = team.deepCopy();
                    entry.addProperty("total_points", teamPoints(team));
                    entry.addProperty("customer_name", user.get("team_name").getAsString());
                    JsonObject detail = profile(user.get("id").getAsString()).getAsJsonObject("data").deepCopy();
                    detail.addProperty("firstname", user.get("team_name").getAsString());
                    detail.addProperty("lastname", "(T" + team.get("name").getAsString() + ")");
                    entry.add("user_detail", detail);
                    list.add(entry);
                }
            }
        }
        list.sort(new java.util.Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(b.get("total_points").getAsDouble(), a.get("total_points").getAsDouble());
            }
        });
        JsonArray array = new JsonArray();
        for (int i = 0; i < list.size(); i++) {
            boolean tie = i > 0 && list.get(i).get("total_points").getAsDouble() == list.get(i - 1).get("total_points").getAsDouble();
            list.get(i).addProperty("rank", tie ? list.get(i - 1).get("rank").getAsLong() : i + 1);
            list.get(i).addProperty("new_rank", list.get(i).get("rank").getAsLong());
            array.add(list.get(i));
        }
        return ok(array.size() == 0 ? "No teams joined" : "Teams", array);
    }

    static double teamPoints(JsonObject team) {
        double total = 0;
        for (String list : ROLE_LISTS) {
            if (!team.has(list)) {
                continue;
            }
            for (JsonElement element : team.getAsJsonArray(list)) {
                JsonObject player = element.getAsJsonObject();
                double factor = isPick(team, "captain", player) ? 2 : isPick(team, "vise_captain", player) ? 1.5 : 1;
                total += factor * player.get("total_points").getAsDouble();
            }
        }
        return round(total);
    }

    static boolean isPick(JsonObject team, String role, JsonObject player) {
        return team.has(role) && team.getAsJsonObject(role).get("player_id").equals(player.get("player_id"));
    }

    /** One of the user's teams of the match; team id 0 is the match's top team. */
    JsonObject teamDetail(String matchId, long teamId) {
        if (!matches.containsKey(matchId)) {
            return fail("Match not found");
        }
        if (teamId == 0) {
            return ok("Top team", topTeam(matchId));
        }
        for (JsonObject team : userTeams(matchId, null)) {
            if (team.get("id").getAsLong() == teamId) {
                return ok("Team", team);
            }
        }
        return fail("Team not found");
    }

    /**
     * The best team the match's points allow under its first team setting: players by points,
     * each taken while the position and side limits hold and the other positions' minimums still
     * fit; the two best are captain and vice captain.
     */
    JsonObject topTeam(String matchId) {
        JsonObject match = matches.get(matchId);
        JsonObject settings = match.getAsJsonObject("team_settings");
        String[] roles = {"WICKETKEEPER", "BATSMAN", "ALLROUNDER", "BOWLER", "CENTER"};
        List<JsonObject> players = new ArrayList<>(matchPlayers.get(matchId));
        players.sort(new java.util.Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Float.compare(b.get("total_points").getAsFloat(), a.get("total_points").getAsFloat());
            }
        });
        int[] count = new int[roles.length];
        Map<Long, Integer> perSide = new HashMap<>();
        JsonObject team = new JsonObject();
        int picked = 0;
        for (JsonObject player : players) {
            int type = player.get("playerType").getAsInt() - 1;
            long side = player.get("team_id").getAsLong();
            int needed = 0;
            for (int r = 0; r < roles.length; r++) {
                needed += r == type ? 0 : Math.max(0, settings.get("MIN_" + roles[r]).getAsInt() - count[r]);
            }
            if (picked == settings.get("MAX_PLAYERS").getAsInt() || count[type] == settings.get("MAX_" + roles[type]).getAsInt()
                    || perSide.getOrDefault(side, 0) == settings.get("MAX_PLAYERS_PER_TEAM").getAsInt()
                    || picked + 1 + needed > settings.get("MAX_PLAYERS").getAsInt()) {
                continue;
            }
            if (!team.has(ROLE_LISTS[type])) {
                team.add(ROLE_LISTS[type], new JsonArray());
            }
            team.getAsJsonArray(ROLE_LISTS[type]).add(player);
            if (picked < 2) {
                team.add(picked == 0 ? "captain" : "vise_captain", player);
            }
            count[type]++;
            perSide.put(side, perSide.getOrDefault(side, 0) + 1);
            picked++;
        }
        team.addProperty("id", 0);
        team.addProperty("name", "Top Team");
        team.addProperty("team_type", "TS1");
        team.addProperty("total_points", teamPoints(team));
        return team;
    }

    /**
     * Rank lines of a contest's prizes: a private contest's chosen breakup, or for a public one
     * the first prize and the rest shared equally by ranks 2 to total_winners.
     */
    JsonArray winnerBreakup(JsonObject contest) {
        long winners = contest.get("total_winners").getAsLong();
        double prize = contest.get("total_price").getAsDouble();
        if (contest.has("slug")) {
            return breakups(contest.get("total_team").getAsLong(), prize).get((int) winners - 1).getAsJsonObject().getAsJsonArray("pre_rank");
        }
        JsonArray rows = new JsonArray();
        double first = parseDouble(contest.get("first_winning_breakup").getAsString());
        if (winners > 0 && prize > 0) {
            JsonObject row = new JsonObject();
            row.addProperty("rank", "1");
            row.addProperty("amount", first);
            rows.add(row);
        }
        if (winners > 1 && prize > 0) {
            JsonObject row = new JsonObject();
            row.addProperty("rank", winners == 2 ? "2" : "2-" + winners);
            row.addProperty("amount", round((prize - first) / (winners - 1)));
            rows.add(row);
        }
        return rows;
    }

    /**
     * An upcoming list starts with a slider row (matchType 3) of the sport's featured matches, the
     * match ids of "slider" in its data.
     */
    JsonObject withSlider(JsonObject sport, JsonObject answer) {
        JsonArray list = answer.getAsJsonArray("data");
        if (!sport.has("slider") || list.size() == 0 || !list.get(0).getAsJsonObject().get("match_progress").getAsString().equals("F")) {
            return answer;
        }
        JsonArray featured = new JsonArray();
        for (JsonElement id : sport.getAsJsonArray("slider")) {
            featured.add(match(id.getAsString()));
        }
        JsonObject slider = new JsonObject();
        slider.addProperty("matchType", 3);
        slider.add("matchesList", featured);
        JsonArray rows = new JsonArray();
        rows.add(slider);
        rows.addAll(list);
        answer.add("data", rows);
        return answer;
    }

    /**
     * A contest's prize breakup in the shape of the private breakups.
     */
    JsonObject contestBreakup(long contestId) {
        JsonObject contest = contests.get(contestId);
        if (contest == null) {
            return fail("Contest not found");
        }
        JsonObject breakup = new JsonObject();
        breakup.addProperty("total_winners", contest.get("total_winners").getAsLong());
        breakup.add("pre_rank", winnerBreakup(contest));
        JsonArray list = new JsonArray();
        list.add(breakup);
        JsonObject result = new JsonObject();
        result.add("winning_breakups", list);
        return ok("Winning breakup", result);
    }

    /** A private contest is shared by its invite code. */
    JsonObject shareContest(long contestId) {
        JsonObject contest = contests.get(contestId);
        if (contest == null || !contest.has("slug")) {
            return fail("Only private contests have an invite code");
        }
        JsonObject share = new JsonObject();
        share.add("slug", contest.get("slug"));
        share.addProperty("share_text", "Join my private contest with the invite code " + contest.get("slug").getAsString());
        return ok("Share contest", share);
    }
}
