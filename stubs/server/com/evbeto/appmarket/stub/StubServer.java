package com.evbeto.appmarket.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.rules.ExternalResource;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 测试用的替身，代替应用市场的各个服务器（不是项目自己的代码）：
 * <ul>
 * <li>市场接口服务器：{@code /v1/<接口>}（原 App.initEasyHttp 的地址）；</li>
 * <li>云试玩接口服务器：{@code /play-sdk/api/connect|keepalive|disconnect}（原 PlayPresenterImpl 的地址）；</li>
 * <li>统计日志服务器：{@code POST /log/<包名>?appkey=..&encrypt=2}（LogUploader 上报的地址）；</li>
 * <li>资源服务器：{@code GET /files/<名>.apk} 安装包、{@code GET /img/<名>.png} 单色图片、
 * {@code GET /html/<文章id>.html} 攻略页，带准确的 Content-Length 与 Range（206）支持。</li>
 * </ul>
 * 请求体 {"msg","createTime"} 按项目 TripleDES 的方式（DESede/ECB/PKCS5Padding，密钥取 UTF-8 字节，Base64）
 * 解密，两把密钥都试；明文为 {"header":{…},"body":{…}}。应答是明文 {"code","msg","data"}，
 * 全部由 catalogue.json 和请求算出，目录里的相对地址换成本服务器的 http://host:port。
 * 收到的请求、反馈和统计日志都留下供测试读回；{@link #setDown(boolean)} 让它对一切请求回 503。
 */
public class StubServer extends ExternalResource {

    /** 端口与清单里 FPSDK_SERVER_HOST（127.0.0.1:18765）一致。 */
    public static final int DEFAULT_PORT = 18765;
    /** 默认目录文件，相对于项目根目录。 */
    public static final File DEFAULT_CATALOGUE = new File("stubs/server/catalogue.json");

    private static final String[] KEYS = {"333311111111111111111111", "REPLACE_WITH_24_CHAR_KEY"};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** 收到的一个请求：路径、查询串，以及解密后的 header 与 body（日志上报的 body 为事件数组）。 */
    public static final class Received {
        public final String path;
        public final String query;
        public final JsonObject header;
        public final JsonElement body;

        Received(String path, String query, JsonObject header, JsonElement body) {
            this.path = path;
            this.query = query;
            this.header = header;
            this.body = body;
        }

        @Override
        public String toString() {
            return path + " header=" + header + " body=" + body;
        }
    }

    private final int port;
    private final Market market;
    private final List<Received> requests = new CopyOnWriteArrayList<>();
    private final List<Received> logPosts = new CopyOnWriteArrayList<>();
    private volatile boolean down;
    private HttpServer server;
    private ExecutorService executor;

    public StubServer() {
        this(DEFAULT_PORT);
    }

    public StubServer(int port) {
        this(port, DEFAULT_CATALOGUE);
    }

    public StubServer(int port, File catalogue) {
        this.port = port;
        try {
            this.market = new Market(catalogue);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read catalogue " + catalogue.getAbsolutePath(), e);
        }
    }

    /** 作为 JUnit 规则：每个测试前启动，测试后关闭。 */
    @Override
    protected void before() throws IOException {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    public synchronized void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                StubServer.this.handle(exchange);
            }
        });
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** true：此后一切请求都回 503，什么也不记；false：恢复。 */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** 市场与试玩接口收到的请求（解密后），按到达顺序。 */
    public List<Received> getRequests() {
        return new ArrayList<>(requests);
    }

    /** 反馈接口（suggest）留下的反馈内容。 */
    public List<String> getFeedback() {
        synchronized (market) {
            return new ArrayList<>(market.feedback);
        }
    }

    /** 日志接口收到的每次上报，body 为解密后的事件数组。 */
    public List<Received> getLogPosts() {
        return new ArrayList<>(logPosts);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (down) {
                send(exchange, 503, "text/plain;charset=UTF-8", "服务暂不可用".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/v1/")) {
                api(exchange, path, path.substring("/v1/".length()), false);
            } else if (path.startsWith("/play-sdk/api/")) {
                api(exchange, path, path.substring("/play-sdk/api/".length()), true);
            } else if (path.startsWith("/log/")) {
                log(exchange, path);
            } else if (market.file(path) != null) {
                sendFile(exchange, market.file(path),
                        path.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive");
            } else if (path.startsWith("/html/") && market.html(path) != null) {
                send(exchange, 200, "text/html;charset=UTF-8", market.html(path).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "text/plain;charset=UTF-8", "未找到".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendEnvelope(exchange, 500, 500, "服务器内部错误", new JsonObject());
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange, String path, String name, boolean play) throws IOException {
        JsonObject header = new JsonObject();
        JsonObject body = new JsonObject();
        JsonElement plain = decryptBody(readAll(exchange.getRequestBody()));
        if (plain != null && plain.isJsonObject()) {
            JsonObject o = plain.getAsJsonObject();
            if (o.has("header") && o.get("header").isJsonObject()) {
                header = o.getAsJsonObject("header");
            }
            if (o.has("body") && o.get("body").isJsonObject()) {
                body = o.getAsJsonObject("body");
            }
        }
        requests.add(new Received(path, exchange.getRequestURI().getRawQuery(), header, body));
        Market.Reply reply = play ? market.play(name, header, body) : market.answer(name, header, body);
        if (reply == null) {
            sendEnvelope(exchange, 404, 404, "接口不存在", new JsonObject());
        } else {
            sendEnvelope(exchange, 200, reply.code, reply.msg, absolute(reply.data, "http://" + host(exchange)));
        }
    }

    private void log(HttpExchange exchange, String path) throws IOException {
        JsonElement events = decryptBody(readAll(exchange.getRequestBody()));
        JsonObject answer = new JsonObject();
        if (events == null || !events.isJsonArray()) {
            answer.addProperty("a", 0);
        } else {
            logPosts.add(new Received(path, exchange.getRequestURI().getRawQuery(), new JsonObject(), events));
            answer.addProperty("a", 1);
        }
        send(exchange, 200, "application/json;charset=UTF-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    /** {"msg":"<Base64>","createTime":t} → 解密后的 JSON；不是这个形状或两把密钥都解不开时为 null。 */
    static JsonElement decryptBody(String text) {
        String msg;
        try {
            msg = new JsonParser().parse(text).getAsJsonObject().get("msg").getAsString();
        } catch (RuntimeException e) {
            return null;
        }
        byte[] secret;
        try {
            secret = Base64.getDecoder().decode(msg.replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            return null;
        }
        for (String key : KEYS) {
            try {
                Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede"));
                JsonElement plain = new JsonParser().parse(new String(cipher.doFinal(secret), StandardCharsets.UTF_8));
                if (plain.isJsonObject() || plain.isJsonArray()) {
                    return plain;
                }
            } catch (Exception e) {
                // 换下一把密钥
            }
        }
        return null;
    }

    /** 把目录里的相对地址（/img/、/files/、/html/ 开头）换成本服务器的绝对地址，返回新的树。 */
    private static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                o.add(entry.getKey(), absolute(entry.getValue(), base));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                a.add(absolute(item, base));
            }
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("/img/") || s.startsWith("/files/") || s.startsWith("/html/")) {
                return new JsonPrimitive(base + s);
            }
        }
        return e;
    }

    private String host(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host == null || host.isEmpty() ? "127.0.0.1:" + port : host;
    }

    private static void sendEnvelope(HttpExchange exchange, int status, int code, String msg, JsonElement data)
            throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("msg", msg);
        envelope.add("data", data);
        send(exchange, status, "application/json;charset=UTF-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }

    /** 文件：无 Range 回 200 全文；"bytes=a-b"、"bytes=a-"、"bytes=-n" 回 206 与 Content-Range；越界回 416。 */
    private static void sendFile(HttpExchange exchange, byte[] data, String type) throws IOException {
        Headers headers = exchange.getResponseHeaders();
        headers.set("Content-Type", type);
        headers.set("Accept-Ranges", "bytes");
        int start = 0;
        int end = data.length - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.trim().startsWith("bytes=")) {
            String spec = range.trim().substring("bytes=".length()).split(",")[0].trim();
            int dash = spec.indexOf('-');
            try {
                String first = spec.substring(0, dash).trim();
                String last = spec.substring(dash + 1).trim();
                if (first.isEmpty()) {
                    start = (int) Math.max(0, data.length - Long.parseLong(last));
                } else {
                    start = (int) Math.min(Integer.MAX_VALUE, Long.parseLong(first));
                    if (!last.isEmpty()) {
                        end = (int) Math.min(end, Long.parseLong(last));
                    }
                }
                if (start >= data.length || start > end) {
                    headers.set("Content-Range", "bytes */" + data.length);
                    exchange.sendResponseHeaders(416, -1);
                    return;
                }
                status = 206;
                headers.set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            } catch (RuntimeException e) {
                // 读不懂的 Range 按没有 Range 处理
                start = 0;
                end = data.length - 1;
            }
        }
        int length = end - start + 1;
        if ("HEAD".equalsIgnoreCase(exchange.getRequestMethod())) {
            headers.set("Content-Length", String.valueOf(length));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, length == 0 ? -1 : length);
        OutputStream out = exchange.getResponseBody();
        out.write(data, start, length);
        out.close();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
