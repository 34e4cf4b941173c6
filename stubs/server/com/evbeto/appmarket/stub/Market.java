/*
 * Reads catalogue.json once and generates each APK and each /img/ PNG it names, writing apkSize
 * and md5 back into the app entries. After that, answer replies to market calls and play replies
 * to trial-play calls from that data. Both are synchronized because they share the state that
 * changes: gift stock and codes keyed giftId|uuid, play sessions with their last heartbeat, play
 * time used per appId|uuid, the session counter and the feedback list. Lists are paged by the
 * catalogue's pageSize and made of appJson entries without the server-only keys. An unknown call
 * name gives null, and appInfo, appList, giftList and getGift answer 404 for an unknown id.
 */
package com.evbeto.appmarket.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * StubServer 的数据部分：读入 catalogue.json，按请求参数计算市场接口与试玩接口的应答，
 * 并保存礼包库存、试玩座位与试玩时长这些会变的状态。
 */
final class Market {

    /** 应答信封的三项：code、msg、data（data 从不为 null）。 */
    static final class Reply {
        final int code;
        final String msg;
        final JsonElement data;

        Reply(int code, String msg, JsonElement data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }
    }

    /** 目录里只供服务端使用、不下发给客户端的键。 */
    private static final Set<String> INTERNAL = new HashSet<>(Arrays.asList(
            "kind", "category", "rank", "apkKb", "seats", "conf", "screens", "videos"));

    /** 掉线的试玩会话（超过这么久没有心跳）在下次连接时释放座位。 */
    private static final long SESSION_TIMEOUT_MS = 3 * 60 * 1000L;

    private final JsonObject cat;
    private final int pageSize;
    private final List<JsonObject> apps = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();

    private final Map<String, Integer> giftStock = new HashMap<>();
    private final Map<String, String> giftCodes = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Long> usedPlayMillis = new HashMap<>();
    private int playSeq;
    final List<String> feedback = new ArrayList<>();

    private static final class Session {
        final String appId;
        final String trialKey;
        long lastMillis;

        Session(String appId, String trialKey, long lastMillis) {
            this.appId = appId;
            this.trialKey = trialKey;
            this.lastMillis = lastMillis;
        }
    }

    Market(File catalogue) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(catalogue), StandardCharsets.UTF_8);
        try {
            cat = new JsonParser().parse(reader).getAsJsonObject();
        } finally {
            reader.close();
        }
        pageSize = cat.get("pageSize").getAsInt();
        for (JsonElement e : cat.getAsJsonArray("apps")) {
            apps.add(e.getAsJsonObject());
        }
        for (JsonObject app : apps) {
            makeApk(app);
        }
        makeApk(cat.getAsJsonObject("self"));
        for (JsonElement e : cat.getAsJsonArray("gifts")) {
            JsonObject gift = e.getAsJsonObject();
            giftStock.put(str(gift, "giftId"), gift.get("giftSurplusNum").getAsInt());
        }
        Set<String> images = new TreeSet<>();
        collectImages(cat, images);
        int i = 0;
        for (String image : images) {
            int colour = Assets.colour(i++, images.size());
            if (image.matches(".*_s\\d+\\.png")) {
                files.put(image, Assets.png(180, 320, colour)); // 截图：竖图
            } else if (image.matches(".*(banner|splash|video|article|exit|ad_image|rank_).*")) {
                files.put(image, Assets.png(320, 160, colour)); // 横幅类：横图
            } else {
                files.put(image, Assets.png(96, 96, colour)); // 图标
            }
        }
    }

    /** 生成安装包，并把由字节算出的 apkSize 和 md5 写回目录。 */
    private void makeApk(JsonObject app) {
        byte[] apk = Assets.apk(str(app, "packageName"), app.get("versionCode").getAsInt(), str(app, "version"),
                str(app, "title"), app.get("apkKb").getAsInt() * 1024);
        files.put(str(app, "downloadUrl"), apk);
        app.addProperty("apkSize", apk.length);
        app.addProperty("md5", Assets.md5(apk));
    }

    private static void collectImages(JsonElement e, Set<String> out) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                collectImages(entry.getValue(), out);
            }
        } else if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                collectImages(item, out);
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("/img/") && s.endsWith(".png")) {
                out.add(s);
            }
        }
    }

    /** /files/…apk 与 /img/…png 的内容，没有则为 null。 */
    byte[] file(String path) {
        return files.get(path);
    }

    /** /html/<resId>.html：攻略文章页；/html/user-notice.html：我的页的“用户须知”。 */
    String html(String path) {
        if (path.equals("/html/user-notice.html")) {
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>用户须知</title></head>"
                    + "<body><h1>用户须知</h1><p>使用本应用市场即表示您同意本须知。</p></body></html>";
        }
        for (JsonElement e : cat.getAsJsonArray("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (path.equals("/html/" + str(a, "resId") + ".html")) {
                return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(str(a, "title"))
                        + "</title></head><body><h1>" + escape(str(a, "title")) + "</h1><p>"
                        + escape(str(a, "longDesc")) + "</p><p>" + escape(str(a, "createTime")) + "</p></body></html>";
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- 市场接口 /v1/<name>

    /** 市场接口的应答；不认识的接口返回 null。 */
    synchronized Reply answer(String name, JsonObject header, JsonObject body) {
        int pageIndex = Math.max(1, toInt(str(body, "pageIndex"), 1));
        switch (name) {
            case "hello":
                return ok(result(cards(placementCard(cat.getAsJsonObject("splash"), 217)), null));
            case "upgrade":
                return upgrade(header, body);
            case "homeImageAd":
                return ok(result(imageAd(installed(body)), null));
            case "essential":
                return ok(result(cards(card("essential", 220, "装机必备", byIds(cat.getAsJsonArray("essential")))), null));
            case "homeRecommend":
                return ok(result(cards(card("homeRecommend", 220, "为你推荐",
                        notInstalled(byIds(cat.getAsJsonArray("homeRecommend")), installed(body)))), null));
            case "searchFlipWords":
                return ok(result(cards(wordCard("flipWords", 219, "", cat.getAsJsonArray("flipWords"))), null));
            case "recommend":
                return ok(recommend(pageIndex));
            case "game/recommend":
                return ok(kindRecommend("game", "精品游戏", pageIndex));
            case "app/recommend":
                return ok(kindRecommend("app", "精品应用", pageIndex));
            case "game/rank":
                return ok(rank("game", pageIndex));
            case "app/rank":
                return ok(rank("app", pageIndex));
            case "game/classify":
                return ok(classify("game"));
            case "app/classify":
                return ok(classify("app"));
            case "appList":
                return appList(str(body, "id"), pageIndex);
            case "searchHot":
                return ok(result(cards(wordCard("searchHot", 209, "热门搜索", cat.getAsJsonArray("hotWords")),
                        card("searchHotApps", 208, "热门应用", top(apps, 5))), null));
            case "search":
                return ok(paged("search", "", matches(str(body, "keyword")), pageIndex));
            case "searchThink": {
                List<JsonObject> found = matches(str(body, "keyword"));
                return ok(result(cards(card("searchThink", 221, str(body, "keyword"),
                        found.subList(0, Math.min(5, found.size())))), null));
            }
            case "inactiveAppInfo":
                return ok(cat.getAsJsonObject("inactive"));
            case "appInfo":
                return detail(byDetailId(str(body, "detailId")));
            case "appInfoByPkgName":
                return detail(byPackage(str(body, "pkgName")));
            case "game/giftList":
                return giftList(str(body, "detailId"), str(header, "uuid"));
            case "game/treasureList":
                return treasureList(str(body, "detailId"), pageIndex);
            case "game/getGift":
                return getGift(str(body, "giftId"), str(header, "uuid"));
            case "speedUpRecommend":
                return ok(result(cards(card("speedUpRecommend", 207, "推荐应用",
                        byIds(cat.getAsJsonArray("speedUpRecommend")))), null));
            case "speedUpWhiteList": {
                JsonObject data = new JsonObject();
                data.add("speedupWhiteList", cat.getAsJsonArray("speedupWhiteList"));
                return ok(data);
            }
            case "suggest":
                if (str(body, "msg").trim().isEmpty()) {
                    return new Reply(400, "反馈内容不能为空", text());
                }
                feedback.add(str(body, "msg"));
                return ok(text());
            case "submitGioneeAccount":
                return ok(text());
            case "appUpdate":
                return ok(result(cards(card("appUpdate", 208, "应用更新", updates(installed(body)))), null));
            case "exitScreen":
                return ok(result(exitScreen(installed(body)), null));
            default:
                return null;
        }
    }

    private Reply upgrade(JsonObject header, JsonObject body) {
        JsonObject self = cat.getAsJsonObject("self");
        String packageName = str(body, "packageName");
        int current = toInt(str(body, "versionCode"), toInt(str(header, "appVersionCode"), 0));
        if ((!packageName.isEmpty() && !packageName.equals(str(self, "packageName")))
                || self.get("versionCode").getAsInt() <= current) {
            return new Reply(1, "已是最新版本", new JsonObject());
        }
        JsonObject info = copyPublic(self);
        info.addProperty("crc32", "");
        return ok(info);
    }

    private JsonArray imageAd(Map<String, Integer> installed) {
        JsonArray cards = new JsonArray();
        for (JsonElement e : cat.getAsJsonArray("imageAds")) {
            JsonObject ad = e.getAsJsonObject();
            if (!installed.containsKey(str(byDetailId(str(ad, "app")), "packageName"))) {
                cards.add(placementCard(ad, 203));
                break;
            }
        }
        return cards;
    }

    private JsonArray exitScreen(Map<String, Integer> installed) {
        JsonArray cards = new JsonArray();
        JsonArray list = new JsonArray();
        for (JsonElement e : cat.getAsJsonArray("exitScreen")) {
            JsonObject placement = e.getAsJsonObject();
            if (!installed.containsKey(str(byDetailId(str(placement, "app")), "packageName"))) {
                list.add(placementApp(placement));
            }
        }
        if (list.size() > 0) {
            JsonObject card = card("exitScreen", 218, "", new ArrayList<JsonObject>());
            card.add("appList", list);
            cards.add(card);
        }
        return cards;
    }

    /** 首页推荐（201）：第一页带横幅、菜单、热门、视频、攻略、热词，之后每页是“猜你喜欢”的下一段。 */
    private JsonObject recommend(int pageIndex) {
        JsonArray cards = new JsonArray();
        if (pageIndex == 1) {
            List<JsonObject> banners = placements("home");
            for (int i = 0; i < banners.size(); i++) {
                cards.add(placementCard(banners.get(i), i == 0 ? 201 : 202));
            }
            cards.add(menuCard());
            cards.add(card("hot", 207, "热门推荐", top(apps, 6)));
            JsonArray videos = videoItems();
            if (videos.size() > 0) {
                JsonObject card = card("videos", 210, "精彩视频", new ArrayList<JsonObject>());
                card.add("appList", videos);
                cards.add(card);
            }
            JsonArray articles = new JsonArray();
            for (JsonElement e : cat.getAsJsonArray("articles")) {
                if (articles.size() < 4) {
                    articles.add(article(e.getAsJsonObject()));
                }
            }
            JsonObject articleCard = card("articles", 216, "热门攻略", new ArrayList<JsonObject>());
            articleCard.add("resList", articles);
            cards.add(articleCard);
            cards.add(wordCard("hotWords", 209, "大家都在搜", cat.getAsJsonArray("hotWords")));
        }
        List<JsonObject> slice = slice(apps, pageIndex);
        if (!slice.isEmpty()) {
            cards.add(card("recommend-" + pageIndex, 208, pageIndex == 1 ? "猜你喜欢" : "", slice));
        }
        return result(cards, page(pageIndex, apps.size()));
    }

    /** 游戏/应用页的推荐（301/401）。 */
    private JsonObject kindRecommend(String kind, String gridTitle, int pageIndex) {
        List<JsonObject> all = ofKind(kind);
        JsonArray cards = new JsonArray();
        if (pageIndex == 1) {
            for (JsonObject banner : placements(kind)) {
                cards.add(placementCard(banner, 202));
            }
            cards.add(card(kind + "-grid", 207, gridTitle, top(all, 6)));
        }
        List<JsonObject> slice = slice(all, pageIndex);
        if (!slice.isEmpty()) {
            cards.add(card(kind + "-recommend-" + pageIndex, 208, "", slice));
        }
        return result(cards, page(pageIndex, all.size()));
    }

    /** 排行（302/402）：第一页先是前三名的领奖台卡片，其余名次分页列出。 */
    private JsonObject rank(String kind, int pageIndex) {
        List<JsonObject> ranked = ofKind(kind);
        Collections.sort(ranked, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return a.get("rank").getAsInt() - b.get("rank").getAsInt();
            }
        });
        int podium = Math.min(3, ranked.size());
        List<JsonObject> rest = ranked.subList(podium, ranked.size());
        JsonArray cards = new JsonArray();
        if (pageIndex == 1) {
            JsonObject card = card(kind + "-rank-top", 211, "排行榜", ranked.subList(0, podium));
            card.addProperty("bannerUrl", str(cat.getAsJsonObject("rankBanners"), kind));
            cards.add(card);
        }
        List<JsonObject> slice = slice(rest, pageIndex);
        if (!slice.isEmpty()) {
            cards.add(card(kind + "-rank-" + pageIndex, 208, "", slice));
        }
        return result(cards, page(pageIndex, rest.size()));
    }

    /** 分类（303/403）：每个分类组一张卡片，其中每项是一个分类（appId 为分类 id）。 */
    private JsonObject classify(String kind) {
        JsonArray cards = new JsonArray();
        for (JsonElement e : cat.getAsJsonArray("categoryGroups")) {
            JsonObject group = e.getAsJsonObject();
            if (!kind.equals(str(group, "kind"))) {
                continue;
            }
            JsonArray list = new JsonArray();
            for (JsonElement c : group.getAsJsonArray("categories")) {
                JsonObject category = c.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("appId", str(category, "id"));
                item.addProperty("title", str(category, "title"));
                item.addProperty("bannerUrl", str(category, "bannerUrl"));
                item.addProperty("icon", str(category, "bannerUrl"));
                list.add(item);
            }
            JsonObject card = card(str(group, "id"), 213, str(group, "title"), new ArrayList<JsonObject>());
            card.addProperty("icon", str(group, "icon"));
            card.add("appList", list);
            cards.add(card);
        }
        return result(cards, null);
    }

    /** appList：id 为分类 id 时列出该分类的应用，为专题 id 时列出专题里的应用。 */
    private Reply appList(String id, int pageIndex) {
        List<JsonObject> found = new ArrayList<>();
        boolean known = false;
        for (JsonElement g : cat.getAsJsonArray("categoryGroups")) {
            for (JsonElement c : g.getAsJsonObject().getAsJsonArray("categories")) {
                if (id.equals(str(c.getAsJsonObject(), "id"))) {
                    known = true;
                }
            }
        }
        if (known) {
            for (JsonObject app : apps) {
                if (id.equals(str(app, "category"))) {
                    found.add(app);
                }
            }
        } else {
            for (JsonElement e : cat.getAsJsonArray("lists")) {
                JsonObject list = e.getAsJsonObject();
                if (id.equals(str(list, "id"))) {
                    known = true;
                    found = byIds(list.getAsJsonArray("apps"));
                }
            }
        }
        if (!known) {
            return new Reply(404, "列表不存在", new JsonObject());
        }
        return ok(paged("list-" + id, "", found, pageIndex));
    }

    private Reply detail(JsonObject app) {
        if (app == null) {
            return new Reply(404, "应用不存在", new JsonObject());
        }
        JsonObject info = appJson(app);
        JsonArray screens = new JsonArray();
        if (app.has("screens")) {
            for (JsonElement e : app.getAsJsonArray("screens")) {
                JsonObject shot = new JsonObject();
                shot.addProperty("sImg", e.getAsString());
                shot.addProperty("bImg", e.getAsString());
                shot.addProperty("simg", e.getAsString());
                shot.addProperty("bimg", e.getAsString());
                screens.add(shot);
            }
        }
        info.add("screens", screens);
        info.add("videoList", app.has("videos") ? app.getAsJsonArray("videos") : new JsonArray());
        List<JsonObject> relative = new ArrayList<>();
        for (JsonObject other : apps) {
            if (other != app && str(other, "category").equals(str(app, "category"))) {
                relative.add(other);
            }
        }
        for (JsonObject other : apps) {
            if (other != app && !relative.contains(other) && str(other, "kind").equals(str(app, "kind"))) {
                relative.add(other);
            }
        }
        JsonArray relativeInfos = new JsonArray();
        for (JsonObject other : relative.subList(0, Math.min(6, relative.size()))) {
            relativeInfos.add(appJson(other));
        }
        info.add("relativeInfos", relativeInfos);
        return ok(info);
    }

    private Reply giftList(String detailId, String uuid) {
        JsonObject app = byDetailId(detailId);
        if (app == null) {
            return new Reply(404, "应用不存在", new JsonArray());
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : cat.getAsJsonArray("gifts")) {
            JsonObject gift = e.getAsJsonObject();
            if (detailId.equals(str(gift, "app"))) {
                list.add(giftJson(gift, uuid));
            }
        }
        return ok(list);
    }

    /** 领取礼包：同一设备（header 的 uuid）重复领取得到同一个码；新领取从库存里扣一个。 */
    private Reply getGift(String giftId, String uuid) {
        JsonObject gift = null;
        for (JsonElement e : cat.getAsJsonArray("gifts")) {
            if (giftId.equals(str(e.getAsJsonObject(), "giftId"))) {
                gift = e.getAsJsonObject();
            }
        }
        if (gift == null) {
            return new Reply(404, "礼包不存在", new JsonObject());
        }
        String key = giftId + "|" + uuid;
        if (!giftCodes.containsKey(key)) {
            if (gift.get("giftDeadline").getAsLong() < System.currentTimeMillis()) {
                return new Reply(3, "礼包已过期", new JsonObject());
            }
            int stock = giftStock.get(giftId);
            if (stock <= 0) {
                return new Reply(2, "礼包已被领完", new JsonObject());
            }
            giftStock.put(giftId, stock - 1);
            int serial = gift.get("giftTotalNum").getAsInt() - stock + 1;
            giftCodes.put(key, String.format(Locale.US, "%s-%04d-%04X", giftId.toUpperCase(Locale.US), serial,
                    (key.hashCode() >>> 16) & 0xffff));
        }
        JsonObject claimed = giftJson(gift, uuid);
        // 领到的礼包以状态 1 交给客户端：客户端把它存进 GiftDb，之后点它只再复制礼包码
        claimed.addProperty("giftState", 1);
        return ok(claimed);
    }

    private JsonObject giftJson(JsonObject gift, String uuid) {
        JsonObject app = byDetailId(str(gift, "app"));
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : gift.entrySet()) {
            if (!"app".equals(entry.getKey())) {
                o.add(entry.getKey(), entry.getValue());
            }
        }
        String giftId = str(gift, "giftId");
        int stock = giftStock.get(giftId);
        String code = giftCodes.get(giftId + "|" + uuid);
        o.addProperty("appDetailId", str(app, "detailId"));
        o.addProperty("appIcon", str(app, "icon"));
        o.addProperty("appName", str(app, "title"));
        o.addProperty("appPkgName", str(app, "packageName"));
        o.addProperty("giftSurplusNum", stock);
        o.addProperty("giftCode", code == null ? "" : code);
        int state;
        if (code != null) {
            state = 4;
        } else if (gift.get("giftDeadline").getAsLong() < System.currentTimeMillis()) {
            state = 3;
        } else if (stock <= 0) {
            state = 2;
        } else {
            state = 1;
        }
        o.addProperty("giftState", state);
        return o;
    }

    private Reply treasureList(String detailId, int pageIndex) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonArray("articles")) {
            if (detailId.equals(str(e.getAsJsonObject(), "app"))) {
                found.add(e.getAsJsonObject());
            }
        }
        JsonArray cards = new JsonArray();
        List<JsonObject> slice = slice(found, pageIndex);
        if (!slice.isEmpty()) {
            JsonArray resList = new JsonArray();
            for (JsonObject a : slice) {
                resList.add(article(a));
            }
            JsonObject card = card("treasure-" + detailId + "-" + pageIndex, 216, pageIndex == 1 ? "游戏宝典" : "",
                    new ArrayList<JsonObject>());
            card.add("resList", resList);
            cards.add(card);
        }
        return ok(result(cards, page(pageIndex, found.size())));
    }

    /** 其它应用的更新：applist 里的版本号低于目录里的版本号。 */
    private List<JsonObject> updates(Map<String, Integer> installed) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject app : apps) {
            Integer versionCode = installed.get(str(app, "packageName"));
            if (versionCode != null && versionCode < app.get("versionCode").getAsInt()) {
                found.add(app);
            }
        }
        return found;
    }

    // ---------------------------------------------------------------- 试玩接口 /play-sdk/api/<name>

    synchronized Reply play(String name, JsonObject header, JsonObject body) {
        long now = System.currentTimeMillis();
        switch (name) {
            case "connect": {
                String appId = str(body, "appId");
                JsonObject app = null;
                for (JsonObject a : apps) {
                    if (appId.equals(str(a, "appId")) && a.has("playInfo")) {
                        app = a;
                    }
                }
                if (app == null) {
                    return new Reply(400, "该游戏不支持试玩", new JsonObject());
                }
                String trialKey = appId + "|" + str(header, "uuid");
                long limit = app.getAsJsonObject("playInfo").get("playTime").getAsLong() * 1000L;
                Long used = usedPlayMillis.get(trialKey);
                long left = limit - (used == null ? 0 : used);
                if (left <= 0) {
                    return new Reply(403, "今日试玩时间已用完", new JsonObject());
                }
                int taken = 0;
                Iterator<Map.Entry<String, Session>> it = sessions.entrySet().iterator();
                while (it.hasNext()) {
                    Session s = it.next().getValue();
                    if (now - s.lastMillis > SESSION_TIMEOUT_MS) {
                        it.remove();
                    } else if (appId.equals(s.appId)) {
                        taken++;
                    }
                }
                if (taken >= app.get("seats").getAsInt()) {
                    return new Reply(402, "当前试玩人数已满，请稍后再试", new JsonObject());
                }
                String playId = "play-" + (++playSeq);
                sessions.put(playId, new Session(appId, trialKey, now));
                JsonObject resultInfo = new JsonObject();
                resultInfo.addProperty("userId", "u-" + str(header, "uuid"));
                JsonObject connectInfo = new JsonObject();
                connectInfo.addProperty("padCode", "pad-" + appId + "-" + playSeq);
                connectInfo.add("resultInfo", resultInfo);
                JsonObject data = new JsonObject();
                data.addProperty("packageName", str(app, "packageName"));
                data.addProperty("playId", playId);
                data.addProperty("tryPlayTime", left / 1000);
                data.add("connectInfo", connectInfo);
                data.add("conf", app.getAsJsonArray("conf"));
                return ok(data);
            }
            case "keepalive":
            case "disconnect": {
                String playId = str(body, "playId");
                Session session = sessions.get(playId);
                if (session == null) {
                    return new Reply(400, "试玩已结束或不存在", text());
                }
                Long used = usedPlayMillis.get(session.trialKey);
                long total = (used == null ? 0 : used) + (now - session.lastMillis);
                usedPlayMillis.put(session.trialKey, total);
                session.lastMillis = now;
                if ("disconnect".equals(name)) {
                    sessions.remove(playId);
                    return ok(text());
                }
                JsonObject app = byAppId(session.appId);
                if (total >= app.getAsJsonObject("playInfo").get("playTime").getAsLong() * 1000L) {
                    sessions.remove(playId);
                    return new Reply(403, "今日试玩时间已用完", text());
                }
                return ok(text());
            }
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- 拼装

    private static Reply ok(JsonElement data) {
        return new Reply(0, "", data);
    }

    /** String 类型应答的 data：空字符串。 */
    private static JsonElement text() {
        return new JsonPrimitive("");
    }

    private static JsonObject result(JsonArray cards, JsonObject page) {
        JsonObject o = new JsonObject();
        o.add("cardList", cards);
        if (page != null) {
            o.add("page", page);
        }
        return o;
    }

    private static JsonArray cards(JsonObject... cards) {
        JsonArray array = new JsonArray();
        for (JsonObject card : cards) {
            JsonArray list = card.getAsJsonArray("appList");
            if (card.has("resList") || list == null || list.size() > 0) {
                array.add(card);
            }
        }
        return array;
    }

    private JsonObject page(int pageIndex, int total) {
        JsonObject o = new JsonObject();
        o.addProperty("pageIndex", pageIndex);
        o.addProperty("pageSize", pageSize);
        o.addProperty("totalCount", total);
        o.addProperty("hasMore", pageIndex * pageSize < total);
        return o;
    }

    private List<JsonObject> slice(List<JsonObject> all, int pageIndex) {
        int from = Math.min(all.size(), (pageIndex - 1) * pageSize);
        return all.subList(from, Math.min(all.size(), from + pageSize));
    }

    /** 一页列表：一张 208 卡片加分页信息。 */
    private JsonObject paged(String id, String title, List<JsonObject> all, int pageIndex) {
        List<JsonObject> slice = slice(all, pageIndex);
        JsonArray cards = new JsonArray();
        if (!slice.isEmpty()) {
            cards.add(card(id + "-" + pageIndex, 208, title, slice));
        }
        return result(cards, page(pageIndex, all.size()));
    }

    private JsonObject card(String id, int type, String title, List<JsonObject> list) {
        JsonObject card = new JsonObject();
        card.addProperty("id", id);
        card.addProperty("type", type);
        card.addProperty("title", title);
        card.addProperty("showTitle", title.isEmpty() ? 0 : 1);
        JsonArray appList = new JsonArray();
        for (JsonObject app : list) {
            appList.add(appJson(app));
        }
        card.add("appList", appList);
        return card;
    }

    /** 横幅、开屏、图片广告、退屏：卡片的图片来自投放位，唯一的应用带投放位的点击操作。 */
    private JsonObject placementCard(JsonObject placement, int type) {
        JsonObject card = new JsonObject();
        card.addProperty("id", str(placement, "id"));
        card.addProperty("type", type);
        card.addProperty("title", str(placement, "title"));
        card.addProperty("showTitle", 0);
        card.addProperty("bannerUrl", str(placement, "bannerUrl"));
        if (placement.has("icon")) {
            card.addProperty("icon", str(placement, "icon"));
        }
        JsonArray appList = new JsonArray();
        appList.add(placementApp(placement));
        card.add("appList", appList);
        return card;
    }

    private JsonObject placementApp(JsonObject placement) {
        JsonObject app = appJson(byDetailId(str(placement, "app")));
        app.addProperty("bannerUrl", str(placement, "bannerUrl"));
        if (placement.has("operation")) {
            app.add("operation", placement.get("operation"));
        }
        return app;
    }

    private List<JsonObject> placements(String kind) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonArray("banners")) {
            if (kind.equals(str(e.getAsJsonObject(), "kind"))) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /** 205 菜单：每个专题一项，点击打开该专题的列表（操作 1）。 */
    private JsonObject menuCard() {
        JsonArray list = new JsonArray();
        for (JsonElement e : cat.getAsJsonArray("lists")) {
            JsonObject topic = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("appId", str(topic, "id"));
            item.addProperty("title", str(topic, "title"));
            item.addProperty("icon", str(topic, "icon"));
            item.add("operation", operation(1, str(topic, "id")));
            list.add(item);
        }
        JsonObject card = card("menu", 205, "", new ArrayList<JsonObject>());
        card.add("appList", list);
        return card;
    }

    /** 热词卡片：每个词一项，点击用它搜索（操作 7）。 */
    private JsonObject wordCard(String id, int type, String title, JsonArray words) {
        JsonArray list = new JsonArray();
        int i = 0;
        for (JsonElement word : words) {
            JsonObject item = new JsonObject();
            item.addProperty("appId", id + "-" + (++i));
            item.addProperty("title", word.getAsString());
            item.add("operation", operation(7, word.getAsString()));
            list.add(item);
        }
        JsonObject card = card(id, type, title, new ArrayList<JsonObject>());
        card.add("appList", list);
        return card;
    }

    /** 210 视频：每段视频一项，点击播放（操作 8）。 */
    private JsonArray videoItems() {
        JsonArray list = new JsonArray();
        for (JsonObject app : apps) {
            if (!app.has("videos")) {
                continue;
            }
            for (JsonElement e : app.getAsJsonArray("videos")) {
                JsonObject video = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("appId", str(video, "id"));
                item.addProperty("detailId", str(app, "detailId"));
                item.addProperty("title", str(video, "title"));
                item.addProperty("bannerUrl", str(video, "bannerUrl"));
                item.addProperty("resType", 4);
                item.add("operation", operation(8, str(video, "url")));
                list.add(item);
            }
        }
        return list;
    }

    private static JsonObject operation(int type, String value) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("value", value);
        return o;
    }

    private static JsonObject article(JsonObject a) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : a.entrySet()) {
            if (!"app".equals(entry.getKey())) {
                o.add(entry.getKey(), entry.getValue());
            }
        }
        o.addProperty("htmlAddress", "/html/" + str(a, "resId") + ".html");
        return o;
    }

    /** 列表与详情共用的 AppInfo 字段；目录里没写的取默认值。 */
    private JsonObject appJson(JsonObject app) {
        JsonObject o = copyPublic(app);
        int gifts = 0;
        for (JsonElement e : cat.getAsJsonArray("gifts")) {
            if (str(app, "detailId").equals(str(e.getAsJsonObject(), "app"))) {
                gifts++;
            }
        }
        int articles = 0;
        for (JsonElement e : cat.getAsJsonArray("articles")) {
            if (str(app, "detailId").equals(str(e.getAsJsonObject(), "app"))) {
                articles++;
            }
        }
        o.addProperty("giftNum", gifts);
        o.addProperty("treasure", articles);
        defaultTo(o, "crc32", "");
        defaultTo(o, "isDownload", 1);
        defaultTo(o, "downType", 0);
        defaultTo(o, "installType", 0);
        defaultTo(o, "resType", app.has("playInfo") ? 2 : 0);
        defaultTo(o, "sourceType", 0);
        defaultTo(o, "animationType", 0);
        defaultTo(o, "screenType", "0");
        return o;
    }

    private static JsonObject copyPublic(JsonObject source) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : source.entrySet()) {
            if (!INTERNAL.contains(entry.getKey())) {
                o.add(entry.getKey(), entry.getValue());
            }
        }
        return o;
    }

    private static void defaultTo(JsonObject o, String key, Object value) {
        if (o.has(key)) {
            return;
        }
        if (value instanceof Number) {
            o.addProperty(key, (Number) value);
        } else {
            o.addProperty(key, String.valueOf(value));
        }
    }

    // ---------------------------------------------------------------- 查找

    private List<JsonObject> ofKind(String kind) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject app : apps) {
            if (kind.equals(str(app, "kind"))) {
                found.add(app);
            }
        }
        return found;
    }

    /** 下载量最高的前 n 个。 */
    private static List<JsonObject> top(List<JsonObject> list, int n) {
        List<JsonObject> sorted = new ArrayList<>(list);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("downloadCount").getAsLong(), a.get("downloadCount").getAsLong());
            }
        });
        return sorted.subList(0, Math.min(n, sorted.size()));
    }

    /** 关键字搜索：标题、标签或包名里含有关键字（不分大小写）。 */
    private List<JsonObject> matches(String keyword) {
        String key = keyword.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        if (key.isEmpty()) {
            return found;
        }
        for (JsonObject app : apps) {
            if (str(app, "title").toLowerCase(Locale.ROOT).contains(key)
                    || str(app, "tags").toLowerCase(Locale.ROOT).contains(key)
                    || str(app, "packageName").toLowerCase(Locale.ROOT).contains(key)) {
                found.add(app);
            }
        }
        return found;
    }

    private List<JsonObject> byIds(JsonArray detailIds) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement id : detailIds) {
            JsonObject app = byDetailId(id.getAsString());
            if (app != null) {
                found.add(app);
            }
        }
        return found;
    }

    /** 按 detailId 查；试玩页会把 appId 当 detailId 发来，所以也认 appId。 */
    private JsonObject byDetailId(String id) {
        for (JsonObject app : apps) {
            if (id.equals(str(app, "detailId"))) {
                return app;
            }
        }
        return byAppId(id);
    }

    private JsonObject byAppId(String id) {
        for (JsonObject app : apps) {
            if (id.equals(str(app, "appId"))) {
                return app;
            }
        }
        return null;
    }

    private JsonObject byPackage(String packageName) {
        for (JsonObject app : apps) {
            if (packageName.equals(str(app, "packageName"))) {
                return app;
            }
        }
        return null;
    }

    private static List<JsonObject> notInstalled(List<JsonObject> list, Map<String, Integer> installed) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject app : list) {
            if (!installed.containsKey(str(app, "packageName"))) {
                found.add(app);
            }
        }
        return found;
    }

    /** body 的 applist（[{packageName, versionCode, versionName}]）：包名到版本号。 */
    private static Map<String, Integer> installed(JsonObject body) {
        Map<String, Integer> map = new HashMap<>();
        JsonElement list = body.get("applist");
        try {
            if (list != null && list.isJsonPrimitive()) {
                list = new JsonParser().parse(list.getAsString());
            }
            if (list != null && list.isJsonArray()) {
                for (JsonElement e : list.getAsJsonArray()) {
                    JsonObject app = e.getAsJsonObject();
                    map.put(str(app, "packageName"), toInt(str(app, "versionCode"), 0));
                }
            }
        } catch (RuntimeException ignored) {
            // applist 不是 JSON 数组时当作什么都没装
        }
        return map;
    }

    static String str(JsonObject o, String key) {
        if (o == null) {
            return "";
        }
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
    }
}
