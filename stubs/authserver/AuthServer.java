// Stand-in for the game's auth server, in memory. Run: java stubs/authserver/AuthServer.java [port]
package authserver;

import com.sun.net.httpserver.*;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.*;

public class AuthServer implements HttpHandler {

    private final HttpServer mServer;
    private final Clock mClock;
    private final Map<String, String> mPlayers = new ConcurrentHashMap<>();

    public AuthServer(int port, Clock clock) throws IOException {
        mClock = clock;
        mServer = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    public static void main(String[] args) throws IOException {
        new AuthServer(args.length > 0 ? Integer.parseInt(args[0]) : 8686, Clock.systemDefaultZone());
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = reply(exchange.getRequestURI().getPath(), "&" + exchange.getRequestURI().getQuery()).getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String param(String query, String name) {
        Matcher matcher = Pattern.compile("&" + name + "=([^&]*)").matcher(query);
        return matcher.find() ? matcher.group(1) : "";
    }

    private String reply(String path, String query) {
        String oaid = param(query, "oaid");
        String token = param(query, "token");
        String player = mPlayers.get(token.isEmpty() ? oaid : token);
        LocalDateTime now = LocalDateTime.now(mClock);
        if (path.equals("/info")) {
            String data = "{\"realNameFlag\":" + quote(System.getProperty("realNameFlag", "need_auth"))
                    + field("authInfo", player) + field("thirdAuthInfo", mPlayers.get("third:" + oaid));
            for (String key : new String[]{"thirdAuthSupported", "thirdPackage", "authTipNotice", "adultTimeOverNotice"}) {
                data += field(key, quote(System.getProperty(key)));
            }
            return answer(200, "ok", data + "}");
        } else if (path.equals("/auth")) {
            String idCard = param(query, "idCard");
            LocalDate birth;
            try {
                birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            } catch (RuntimeException e) {
                birth = null;
            }
            if (param(query, "name").isEmpty() || !idCard.matches("\\d{17}[\\dX]") || birth == null) {
                return answer(400, "姓名或身份证号不正确", null);
            }
            String newToken = UUID.randomUUID().toString();
            String record = "{\"token\":\"" + newToken + "\",\"realNameAuthed\":true,\"adult\":"
                    + !birth.plusYears(18).isAfter(now.toLocalDate()) + "}";
            mPlayers.put((param(query, "third").equals("1") ? "third:" : "") + oaid, record);
            mPlayers.put(newToken, record);
            return answer(200, "ok", record);
        } else if (path.equals("/remainTime") && player != null) {
            boolean playTime = now.getDayOfWeek().compareTo(DayOfWeek.FRIDAY) >= 0 && now.getHour() == 20;
            return answer(200, "ok", "{\"remainTime\":" + (playTime ? 3600 - now.getMinute() * 60 - now.getSecond() : 0) + "}");
        }
        return answer(404, "未找到该玩家", null);
    }

    private static String field(String key, String json) {
        return json == null ? "" : ",\"" + key + "\":" + json;
    }

    private static String quote(String text) {
        return text == null ? null : "\"" + text.replace("\n", "\\n") + "\"";
    }

    private static String answer(int code, String msg, String data) {
        return "{\"code\":" + code + ",\"msg\":" + quote(msg) + field("data", data) + "}";
    }
}
