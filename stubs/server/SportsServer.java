// Stand-in for the app's server: answers the app's api.php requests (form posts with "action",
// and the GET of action=miguutoken) from the data file beside it, keeping users, collections and
// play records in memory. Errors answer {"error":N,"errormsg":"..."}.
// Run: java -cp target/classes:<android-all jar, for org.json> server.SportsServer PORT [DATA_FILE]
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class SportsServer implements HttpHandler {
    public static final String DATA_FILE = "stubs/server/data.json";
    private static final int PAGE_SIZE = 20;
    private static final int RELATED_COUNT = 6;

    private final JSONObject mData;
    private HttpServer mHttpServer;

    public SportsServer(String dataFile) throws IOException, JSONException {
        mData = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws Exception {
        int port = new SportsServer(args.length > 1 ? args[1] : DATA_FILE).start(Integer.parseInt(args[0]));
        System.out.println("sports server at http://127.0.0.1:" + port);
    }

    /**
     * Listens on this machine's loopback address; port 0 takes a free one. Returns the port.
     */
    public int start(int port) throws IOException {
        mHttpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mHttpServer.createContext("/", this);
        mHttpServer.start();
        return mHttpServer.getAddress().getPort();
    }

    public void stop() {
        mHttpServer.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        readForm(exchange.getRequestURI().getRawQuery(), params);
        readForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        String body;
        try {
            body = answer(params, exchange.getRequestHeaders().getFirst("Host")).toString();
        } catch (ServerError e) {
            body = "{\"error\":" + e.mCode + ",\"errormsg\":" + JSONObject.quote(e.getMessage()) + "}";
        } catch (JSONException | RuntimeException e) {
            body = "{\"error\":500,\"errormsg\":" + JSONObject.quote(e.getMessage()) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void readForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private synchronized JSONObject answer(Map<String, String> params, String host) throws ServerError, JSONException {
        String action = String.valueOf(params.get("action"));
        JSONObject user = null;
        if (action.equals("userinfo") && !isEmpty(params.get("account"))) {
            user = register(params.get("account"), params.get("usertoken"));
        } else if (!isEmpty(params.get("userid")) || !isEmpty(params.get("usertoken"))) {
            user = findUser(params.get("userid"), params.get("usertoken"));
        }
        JSONObject answer = new JSONObject().put("error", 0);
        String id = params.get("id");
        switch (action) {
            case "userinfo":
                signedIn(user);
                return answer.put("phone", user.getString("account")).put("usertoken", user.getString("usertoken"))
                        .put("userid", user.getString("userid")).put("membertype", user.optInt("membertype"));
            case "classify":
                return answer.put("list", mData.getJSONArray("classify"));
            case "classifylist":
                return classifyList(answer, params.get("catid"));
            case "hotlist":
            case "viplist":
                return answer.put("list", select(action.substring(0, 3), Boolean.TRUE));
            case "videodetails":
                return details(answer, program(id), user);
            case "episode":
                return episodes(answer, program(id), Integer.parseInt(params.get("page")));
            case "usercollect":
                signedIn(user).put("collection", withFirst(user.getJSONArray("collection"), program(id).getString("id")));
                return answer;
            case "collection":
                return answer.put("list", programs(signedIn(user).getJSONArray("collection")));
            case "playrecord":
                signedIn(user).put("plays", withFirst(user.getJSONArray("plays"), program(id).getString("id")));
                return answer;
            case "myplay":
                return answer.put("list", programs(signedIn(user).getJSONArray("plays")));
            case "playcontent":
                return answer.put("url", "http://" + host + String.format(mData.getString("playAddress"), params.get("contnetid")));
            case "miguutoken":
                JSONObject token = mData.getJSONObject("miguToken");
                return answer.put("uid", token.getString("uid")).put("token", token.getString("token"));
            default:
                throw new ServerError(1, "未知请求: " + action);
        }
    }

    // Registers the account, or gives it the new token when it is there already.
    private JSONObject register(String account, String token) throws JSONException {
        JSONArray users = mData.getJSONArray("users");
        JSONObject user = null;
        for (int index = 0; index < users.length(); index++) {
            if (account.equals(users.getJSONObject(index).getString("account"))) {
                user = users.getJSONObject(index);
            }
        }
        if (user == null) {
            user = new JSONObject().put("account", account).put("userid", String.valueOf(users.length() + 1))
                    .put("membertype", 0).put("collection", new JSONArray()).put("plays", new JSONArray());
            users.put(user);
        }
        return user.put("usertoken", token);
    }

    // The app sends the account as userid, but for userinfo the user's own id: either matches.
    private JSONObject findUser(String userid, String token) throws ServerError, JSONException {
        JSONArray users = mData.getJSONArray("users");
        for (int index = 0; index < users.length(); index++) {
            JSONObject user = users.getJSONObject(index);
            if ((user.getString("account").equals(userid) || user.getString("userid").equals(userid))
                    && user.getString("usertoken").equals(token)) {
                return user;
            }
        }
        throw new ServerError(2, "用户验证失败,请重新登录");
    }

    private static JSONObject signedIn(JSONObject user) throws ServerError {
        if (user == null) {
            throw new ServerError(3, "请先登录");
        }
        return user;
    }

    private JSONObject program(String id) throws ServerError, JSONException {
        JSONArray programs = mData.getJSONArray("programs");
        for (int index = 0; index < programs.length(); index++) {
            if (programs.getJSONObject(index).getString("id").equals(id)) {
                return programs.getJSONObject(index);
            }
        }
        throw new ServerError(4, "节目不存在");
    }

    private JSONArray programs(JSONArray ids) throws ServerError, JSONException {
        JSONArray list = new JSONArray();
        for (int index = 0; index < ids.length(); index++) {
            list.put(program(ids.getString(index)));
        }
        return list;
    }

    // Programs whose field (catid, hot or vip) is the value; hot and vip are booleans.
    private JSONArray select(String field, Object value) throws JSONException {
        JSONArray programs = mData.getJSONArray("programs");
        JSONArray list = new JSONArray();
        for (int index = 0; index < programs.length(); index++) {
            if (value.equals(programs.getJSONObject(index).opt(field))) {
                list.put(programs.getJSONObject(index));
            }
        }
        return list;
    }

    // Any category lists its programs; the recommended one (classifyType "0") adds the banners and
    // a section for every other category.
    private JSONObject classifyList(JSONObject answer, String catid) throws ServerError, JSONException {
        answer.put("programList", select("catid", catid));
        JSONArray categories = mData.getJSONArray("classify");
        for (int index = 0; index < categories.length(); index++) {
            JSONObject category = categories.getJSONObject(index);
            if (category.getString("catid").equals(catid) && category.getString("classifyType").equals("0")) {
                JSONArray banners = new JSONArray();
                JSONArray bannerIds = mData.getJSONArray("banners");
                for (int bannerIndex = 0; bannerIndex < bannerIds.length(); bannerIndex++) {
                    JSONObject program = program(bannerIds.getString(bannerIndex));
                    banners.put(new JSONObject().put("bannerId", program.getString("id"))
                            .put("bannerTitle", program.getString("title")).put("bannerImage", program.getString("image"))
                            .put("catid", program.getString("catid")).put("detailsType", program.getInt("detailsType")));
                }
                JSONArray sections = new JSONArray();
                for (int other = 0; other < categories.length(); other++) {
                    JSONObject section = categories.getJSONObject(other);
                    if (other != index) {
                        sections.put(new JSONObject(section.toString()).put("programList", select("catid", section.getString("catid"))));
                    }
                }
                answer.put("bannerList", banners).put("list", sections);
            }
        }
        return answer;
    }

    // The related items are the other programs, those of the same category first.
    private JSONObject details(JSONObject answer, JSONObject program, JSONObject user) throws JSONException {
        JSONArray related = new JSONArray();
        JSONArray programs = mData.getJSONArray("programs");
        for (boolean sameCategory : new boolean[]{true, false}) {
            for (int index = 0; index < programs.length() && related.length() < RELATED_COUNT; index++) {
                JSONObject other = programs.getJSONObject(index);
                if (other != program && other.getString("catid").equals(program.getString("catid")) == sameCategory) {
                    related.put(other);
                }
            }
        }
        int islike = 0;
        if (user != null) {
            JSONArray collection = user.getJSONArray("collection");
            for (int index = 0; index < collection.length(); index++) {
                if (collection.getString(index).equals(program.getString("id"))) {
                    islike = 1;
                }
            }
        }
        return answer.put("videoName", program.getString("title")).put("videoId", program.getString("videoId"))
                .put("summary", program.getString("summary")).put("videoRole", program.optString("videoRole"))
                .put("bigImage", program.getString("image")).put("videoImage", program.getString("image"))
                .put("videoType", program.getInt("detailsType")).put("count", program.optInt("count"))
                .put("islike", islike).put("list", related);
    }

    private JSONObject episodes(JSONObject answer, JSONObject program, int page) throws JSONException {
        JSONArray list = new JSONArray();
        int last = Math.min(page * PAGE_SIZE, program.optInt("count"));
        for (int number = (page - 1) * PAGE_SIZE + 1; number <= last; number++) {
            list.put(new JSONObject().put("videoId", program.getString("videoId") + "-" + number)
                    .put("nub", String.valueOf(number)));
        }
        return answer.put("list", list);
    }

    // The ids with id first, once: newest first.
    private static JSONArray withFirst(JSONArray ids, String id) throws JSONException {
        JSONArray list = new JSONArray().put(id);
        for (int index = 0; index < ids.length(); index++) {
            if (!ids.getString(index).equals(id)) {
                list.put(ids.getString(index));
            }
        }
        return list;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    static class ServerError extends Exception {
        final int mCode;

        ServerError(int code, String message) {
            super(message);
            mCode = code;
        }
    }
}
