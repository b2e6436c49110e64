// Stand-in for the real-name SDK's server (com.wh.authsdk, at /sdk) and for the quick-auth server that
// RNRDialogLayout asks (at /bm). It listens on 127.0.0.1 at a free port and keeps its accounts in memory.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import org.json.JSONObject;

public class AuthServer {
    // v3.sdk.init's settings; the caller may change them before use.
    public String supportRealName = "force_auth";
    public String authTipNotice = "";
    public String adultTimeOverNotice = "";
    public boolean thirdAuthEnabled = true;
    public String thirdPackageName = "com.lion.market";
    public Supplier<LocalDateTime> clock = LocalDateTime::now;
    // ID card numbers by package name, of each server.
    public final Map<String, String> sdkAccounts = new ConcurrentHashMap<>();
    public final Map<String, String> quickAccounts = new ConcurrentHashMap<>();
    // "<method>" for each SDK call, "GET /bm" or "POST /bm" for each quick-auth call.
    public final List<String> calls = new CopyOnWriteArrayList<>();
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer;
        try {
            if (exchange.getRequestURI().getPath().equals("/bm")) {
                calls.add(exchange.getRequestMethod() + " /bm");
                answer = quickAuth(exchange, body).toString();
            } else {
                JSONObject request = new JSONObject(body);
                calls.add(request.getString("method"));
                answer = new JSONObject().put(request.getString("method"), sdk(request)).toString();
            }
        } catch (Exception e) {
            answer = "";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject sdk(JSONObject request) throws Exception {
        String packageName = request.getString("packageName");
        String idCard = sdkAccounts.get(packageName);
        switch (request.getString("method")) {
            case "v3.sdk.init":
                return success(new JSONObject().put("supportRealName", supportRealName)
                        .put("authTipNotice", authTipNotice).put("adultTimeOverNotice", adultTimeOverNotice)
                        .put("thirdAuthEnabled", thirdAuthEnabled).put("thirdPackageName", thirdPackageName));
            case "v3.sdk.addSdkAuth":
                String name = request.getString("real_name");
                idCard = request.getString("id_card_number");
                if (request.getBoolean("encode")) {
                    name = decode(name);
                    idCard = decode(idCard);
                }
                String error = check(name, idCard);
                if (error != null) {
                    return new JSONObject().put("code", 400).put("msg", error).put("isSuccess", false);
                }
                sdkAccounts.put(packageName, idCard);
                return success(authInfo(idCard));
            case "v3.sdk.getSdkAuth":
                return success(idCard == null ? "" : authInfo(idCard));
            case "v3.sdk.getRemainTime":
                long remain = secondsLeftInWindow();
                return success(new JSONObject().put("remainTime", Math.max(remain, 0)).put("isExpired", remain <= 0));
            default:
                return new JSONObject().put("code", 404).put("msg", "unknown method").put("isSuccess", false);
        }
    }

    private JSONObject quickAuth(HttpExchange exchange, String body) throws Exception {
        String packageName;
        if (exchange.getRequestMethod().equals("POST")) {
            JSONObject request = new JSONObject(body);
            packageName = request.getString("packageName");
            String error = check(request.optString("realName"), request.optString("idCard"));
            if (error != null) {
                return new JSONObject().put("status", 0).put("msg", error);
            }
            quickAccounts.put(packageName, request.getString("idCard"));
        } else {
            packageName = exchange.getRequestURI().getQuery().substring("packageName=".length());
        }
        String idCard = quickAccounts.get(packageName);
        int authStatus = idCard == null ? 0 : isAdult(idCard) ? 2 : 1;
        int limitStatus = authStatus == 1 && secondsLeftInWindow() <= 0 ? 1 : 0;
        return new JSONObject().put("status", 1)
                .put("content", new JSONObject().put("authStatus", authStatus).put("limitStatus", limitStatus));
    }

    private static JSONObject success(Object results) throws Exception {
        return new JSONObject().put("code", 200).put("msg", "ok").put("isSuccess", true).put("results", results);
    }

    private JSONObject authInfo(String idCard) throws Exception {
        return new JSONObject().put("authStatus", isAdult(idCard) ? "auth_sucess_adult" : "auth_sucess_teenage")
                .put("status", 1).put("authMsg", "").put("birthday", idCard.substring(6, 14));
    }

    private static String decode(String value) {
        byte[] bytes = Base64.getDecoder().decode(value);
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= 2;
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    // The error message for an empty name or an ID card number that fails GB 11643's check digit, else null.
    private static String check(String name, String idCard) {
        if (name.isEmpty()) {
            return "请输入你的真实姓名";
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        if (!idCard.matches("\\d{17}[\\dX]")) {
            return "身份证号码格式不正确";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * weights[i];
        }
        try {
            LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (Exception e) {
            return "身份证号码格式不正确";
        }
        return "10X98765432".charAt(sum % 11) == idCard.charAt(17) ? null : "身份证号码校验失败";
    }

    private boolean isAdult(String idCard) {
        LocalDate birthday = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        return !birthday.plusYears(18).isAfter(clock.get().toLocalDate());
    }

    // Minors may play on Friday, Saturday and Sunday from 20:00 to 21:00: the seconds left to 21:00, else 0.
    private long secondsLeftInWindow() {
        LocalDateTime now = clock.get();
        DayOfWeek day = now.getDayOfWeek();
        if (day.getValue() < DayOfWeek.FRIDAY.getValue() || now.getHour() != 20) {
            return 0;
        }
        return Duration.between(now, now.withHour(21).withMinute(0).withSecond(0).withNano(0)).getSeconds();
    }
}
