/*
 * Stand-in for the app's backend servers (API, comment, mini/gs, h5, report, ad, adconfig, conf, SDK hosts, OSS),
 * written for tests and the start command; it computes answers from seed.json and from what the app sends.
 *
 * One server on 127.0.0.1 answers every host at its root (ace calls arrive as /gs/...). Answers use the tech
 * envelope {retcode:"200"|"404"|"410", retmsg, last_pg, logid, extra{avail_login}}; the SDK paths get the same
 * envelope with their payload under "data", and /boot/appinit adds {code, msg}. Lists are paged by pg (10 a page,
 * the first page is pg=1) with last_pg "1" on the last page.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public class StandInServer {

    private static final int PAGE_SIZE = 10;
    private static final String BUCKET = "standin";
    /** The OSS endpoint that getugctoken names; a test reaches it through this server as its HTTP proxy. */
    public static final String OSS_HOST = "oss-cn-standin.aliyuncs.com";
    /** Paths that answer "410" without a known yltoken. */
    private static final Set<String> NEEDS_LOGIN = new LinkedHashSet<>(Arrays.asList(
            "user/logout", "user/userdel", "user/profile", "user/profile/change", "user/video/like",
            "user/video/dislike", "user/video/collect", "user/video/collectlist", "user/video/clearcollect",
            "user/v2/follow", "user/other/like", "comment/addcomment", "comment/delcomment", "comment/like",
            "wenda/v3/addtopic", "wenda/v2/getugctoken", "video/getugctoken", "video/addvideo",
            "community/attentioncp", "community/likevideo",
            "hongbao/mywallet", "hongbao/exchangecoin", "hongbao/cashdetail", "hongbao/coindetail",
            "hongbao/withdrawlist", "hongbao/sendsms", "hongbao/saveidentity", "user/bindmobile", "hongbao/watchaward"));
    /** Paths whose answer is only "ok", after the call is kept in records(). */
    private static final Set<String> RECORDED = new LinkedHashSet<>(Arrays.asList(
            "feedback/report", "feedback/question", "comment/report", "user/badfeedback",
            "user/savefeedinteresttag", "user/reportpush", "user/uploadapps", "video/videoplay", "video/videobuffer",
            "video/videostuck", "video/videoswitch", "video/videoplaytm", "video/videodrag", "video/videoshow",
            "video/videopause"));

    // seed.json, read as is
    static class Seed {
        List<Channel> channels;
        List<Cp> cps;
        List<Video> videos;
        List<Topic> topics;
        List<SeedComment> comments;
        List<User> users;
        List<String> hotwords;
        List<Ad> ads;
    }

    /** An own ad of the ad host: slot id, texts, and a link on the h5 path. */
    static class Ad { String slot, title, subtitle, link; }

    static class Channel { String id, name; }

    static class Cp { String id, name, aword; int fans; }

    static class Video { String id, title, channel, cp; int duration, vv, likes; }

    /** A topic by a user (user) or by a creator (cp); photos and video_uri as uploaded to the OSS stand-in. */
    static class Topic {
        String id, title, desc, user, cp, type, video_uri, time;
        int joins, browse;
        List<Map<String, Object>> photos;
    }

    static class SeedComment { String video, user, content; }

    static class User {
        String userid, nickname, avatar, phone, openid, token;
        // wallet: coins held, cash in fen, identity saved, coin and cash details (newest first)
        int coins, cash;
        boolean identity;
        final List<Map<String, Object>> coinDetail = new ArrayList<>(), cashDetail = new ArrayList<>();
    }

    static class Comment {
        String id, object, userId, content, contentType, time;
        int likes;
        final List<Comment> replies = new ArrayList<>();
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final HttpServer http;
    private final byte[] cover;
    /** Every video's bytes: 300 000 bytes of (byte) (i * 31), so a download can be checked byte by byte. */
    private final byte[] media = new byte[300_000];

    private final List<Channel> channels;
    private final Map<String, Cp> cps = new LinkedHashMap<>();
    private final Map<String, Video> videos = new LinkedHashMap<>();
    private final List<Topic> topics;
    private final List<String> hotwords;
    private final List<Ad> ads;
    private final List<User> users;
    private final Map<String, List<Comment>> comments = new HashMap<>();  // by video id or topic id
    private final Map<String, Comment> commentsById = new HashMap<>();
    /** "userid:id" keys: liked videos, collected videos (in order), followed CPs, liked comments. */
    private final Set<String> likes = new LinkedHashSet<>(), collects = new LinkedHashSet<>(),
            follows = new LinkedHashSet<>(), commentLikes = new LinkedHashSet<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final List<Map<String, String>> records = new CopyOnWriteArrayList<>();
    private final Set<String> unknownPaths = ConcurrentHashMap.newKeySet();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    /** Topic replies' media by comment id: photos [{url, width, height}] and the video's object key. */
    private final Map<String, List<Map<String, Object>>> replyPhotos = new HashMap<>();
    private final Map<String, String> replyVideos = new HashMap<>();
    private volatile boolean ossDown;
    /** Saved interest tag ids by user id, or by udid before a login. */
    private final Map<String, String> interestTags = new ConcurrentHashMap<>();
    private int nextId = 70000;
    /** How many "cute" channel videos each channel has handed out. */
    private final Map<String, Integer> beautyHeads = new HashMap<>();

    private StandInServer() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.json");
             InputStream png = StandInServer.class.getResourceAsStream("cover.png")) {
            Seed seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
            cover = png.readAllBytes();
            for (int i = 0; i < media.length; i++) {
                media[i] = (byte) (i * 31);
            }
            channels = seed.channels;
            topics = new ArrayList<>(seed.topics);
            hotwords = seed.hotwords;
            ads = seed.ads;
            users = new ArrayList<>(seed.users);
            for (Cp c : seed.cps) cps.put(c.id, c);
            for (Video v : seed.videos) videos.put(v.id, v);
            for (SeedComment s : seed.comments) addComment(s.video, user(s.user), s.content, "1", "");
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in server");
            t.setDaemon(true);
            return t;
        }));
    }

    public static StandInServer start() {
        try {
            StandInServer server = new StandInServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        System.out.println(start().url());
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code issued for this phone by user/phone/verifycode, or null. */
    public String lastCode(String phone) {
        return codes.get(phone);
    }

    /** Reports, feedback and analytics calls, in arrival order: the params plus "path". */
    public List<Map<String, String>> records() {
        return records;
    }

    /** While down, the OSS stand-in refuses every PutObject (403 AccessDenied). */
    public void ossDown(boolean down) {
        ossDown = down;
    }

    public Set<String> unknownPaths() {
        return unknownPaths;
    }

    /** Bytes PUT to the OSS stand-in (key = path without the leading slash) and multipart bodies (key = path). */
    public Map<String, byte[]> uploads() {
        return uploads;
    }

    // ---- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/cover/")) {
                send(ex, 200, "image/png", cover);
            } else if (path.startsWith("/media/")) {
                media(ex);
            } else if (path.startsWith("/h5/")) {
                send(ex, 200, "text/html; charset=utf-8", h5Page(path).getBytes(StandardCharsets.UTF_8));
            } else if ("GET".equals(ex.getRequestMethod()) && uploads.containsKey(path.substring(1))) {
                send(ex, 200, "application/octet-stream", uploads.get(path.substring(1)));
            } else if ("PUT".equals(ex.getRequestMethod()) && ossDown) {
                // OSS outage: PutObject refused as OSS refuses it, with its XML error
                send(ex, 403, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>AccessDenied</Code>"
                        + "<Message>stand-in OSS is down</Message><RequestId>0</RequestId><HostId>127.0.0.1</HostId></Error>")
                        .getBytes(StandardCharsets.UTF_8));
            } else if ("PUT".equals(ex.getRequestMethod())) {
                // The object is kept under its path alone, without checking the Authorization
                // signature, the security token or a Content-MD5 header. OSS verifies these and
                // refuses the PutObject with 403, or with 400 InvalidDigest for a Content-MD5 that
                // does not match the body.
                uploads.put(path.substring(1), body);
                ex.getResponseHeaders().add("ETag", "\"" + md5(body) + "\"");
                // Only an ETag header is added here; OSS also returns an x-oss-request-id header
                // with every PutObject answer.
                send(ex, 200, "text/plain", new byte[0]);
            } else {
                Map<String, String> p = new HashMap<>();
                parse(ex.getRequestURI().getRawQuery(), p);
                String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                if (type.startsWith("application/x-www-form-urlencoded")) {
                    parse(new String(body, StandardCharsets.UTF_8), p);
                } else if (type.startsWith("multipart/")) {
                    uploads.put(path.replaceAll("^/+", ""), body);
                }
                Object answer;
                synchronized (this) {
                    answer = answer(path.replaceAll("^/+|/+$", ""), p);
                }
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A small body of zeros; "Range: bytes=a-b" (or "a-") gets a 206 with that slice. */
    private void media(HttpExchange ex) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            ex.getResponseHeaders().add("Accept-Ranges", "bytes");
            send(ex, 200, "video/mp4", media);
            return;
        }
        // Only a single range of the form first-last or first- is read. A suffix range such as
        // bytes=-500, or a list such as bytes=0-9,20-29, makes parseInt throw, and handle then
        // answers 500. An HTTP server following RFC 9110 would send the last 500 bytes for the
        // first, and a 206 or a full 200 for the second.
        String[] ends = range.substring(6).split("-", -1);
        int from = Integer.parseInt(ends[0].trim());
        int to = ends[1].trim().isEmpty() ? media.length - 1 : Math.min(Integer.parseInt(ends[1].trim()), media.length - 1);
        if (from > to) {
            ex.getResponseHeaders().add("Content-Range", "bytes */" + media.length);
            send(ex, 416, "video/mp4", new byte[0]);
            return;
        }
        ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + media.length);
        send(ex, 206, "video/mp4", Arrays.copyOfRange(media, from, to + 1));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(body);
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- answers by path

    private Object answer(String path, Map<String, String> p) {
        String n = path.startsWith("gs/") ? path.substring(3) : path;
        if (n.startsWith("v2/comment/")) n = n.substring(3);
        if (n.equals("comment/batchShow")) n = "comment/commentlist";
        User me = byToken(p.get("yltoken"));
        String uid = me == null ? "" : me.userid;
        if (NEEDS_LOGIN.contains(n) && me == null) return fail("410", "登录已失效，请重新登录");
        if (RECORDED.contains(n)) {
            Map<String, String> r = new LinkedHashMap<>(p);
            r.put("path", n);
            records.add(r);
            return ok();
        }
        // topic replies and their comments (object_type 2 on the topic id)
        if ("2".equals(p.get("object_type")) && n.startsWith("comment/")) {
            Object answer = topicComment(n, p, me, uid);
            if (answer != null) return answer;
        }
        String id = first(p, "id", "video_id", "videoid");
        Video v = videos.get(id);
        switch (n) {
            // boot, init, ads
            case "boot/appinit": {
                Map<String, Object> service = map("common", url(), "core", url(), "comment", url(), "adconf", url(),
                        "mini", url(), "h5", url());
                return with(ok("data", map("service_domain", service, "report_domain", url(), "ad_domain", url(),
                        "init_domain", list(url()))), "code", "200", "msg", "");
            }
            case "video/init":
                return ok("data", map("black_play", 0, "black_data", 0, "splash_img", "", "splash_link", "",
                        "has_redbag", 0, "https", "0", "cache_num", "20", "home_state", "1", "serial_play", 1,
                        "share_wxfriend", 0, "xiaomi_play", 0, "watch_reward", 0, "open_ad_timeout", 3,
                        "ugc", map("min_duration", 3, "max_duration", 300), "user", me == null ? null : userJson(me)));
            case "s":
                return ownAd(p.get("pid"));
            case "video/initad":
            case "video/v3/initad":
                return adConfig();

            // videos
            case "video/detail":
                if (v == null) return noVideo(id);
                return with(ok("data", sdkMedia(v, uid)), "id", v.id, "name", v.title, "duration", clock(v.duration),
                        "vv", String.valueOf(v.vv), "share_img", coverUrl(v.id), "share_url", shareUrl(v.id),
                        "like_count", String.valueOf(likeCount(v)), "collect", flag(collects, uid, v.id),
                        "is_like", flag(likes, uid, v.id), "cp_info", cpJson(cps.get(v.cp), uid), "media_id", "",
                        "video_type", 0, "label", list(), "relate_topic", list(),
                        "log_id", logid());
            case "video/play": {
                if (v == null) return noVideo(id);
                Map<String, Object> play = map("code", "sd", "name", "标清", "uri", mediaUrl(v), "watermark", "0");
                return ok("name", v.title, "bitrates", list(play), "play", "sd", "skip_head", 0);
            }
            case "video/relate":
            case "video/relation":
                if (v == null) return noVideo(id);
                return paged(sameChannel(v), p, uid, n.equals("video/relation") ? "data" : "contents", "");
            case "video/v2/onemore": {
                List<Video> all = new ArrayList<>(videos.values());
                Video next = all.get(v == null ? 0 : (all.indexOf(v) + 1) % all.size());
                return ok("contents", list(map("type", "video", "video", media(next, uid))));
            }
            case "video/v3/head":
            case "video/v3/tail":
            case "video/v2/channelhead":
            case "video/v2/channeltail":
                return paged(inChannel(p.get("channel_id")), p, uid, "contents", "channel");
            case "video/feed":
            case "video/ugcfeed":
            case "video/hybridfeed":
                // the SDK feeds page by load_type (0 next page, 1 latest, 2 reload) from a cursor
                if (!p.containsKey("pg") && p.containsKey("load_type")) return feedPage(n, p, uid);
                return paged(inChannel(p.get("channel_id")), p, uid, "data", "");
            case "community/followvideo":
            case "video/followupdate": {
                // videos of the creators the user follows
                List<Video> list = new ArrayList<>();
                for (Video x : videos.values()) if (follows.contains(uid + ":" + x.cp)) list.add(x);
                return paged(list, p, uid, n.startsWith("video") ? "contents" : "data", "");
            }
            case "video/getchannel": {
                List<Object> list = new ArrayList<>();
                for (Channel c : channels) list.add(map("id", c.id, "name", c.name));
                return ok("data", list);
            }
            case "search/hotword":
                return ok("data", hotwords);
            case "search/tag":
            case "search/video": {
                List<Video> found = new ArrayList<>();
                String word = p.getOrDefault("q", "");
                boolean tag = n.equals("search/tag");  // a tag chip names its channel
                for (Video x : videos.values()) if (!word.isEmpty() && (tag ? channelName(x.channel).equals(word) : x.title.contains(word))) found.add(x);
                return paged(found, p, uid, "contents", "");
            }

            // search, web pages and ads
            case "search/suggestions": {
                String word = p.getOrDefault("q", "");
                List<Object> words = new ArrayList<>();
                for (Video x : videos.values()) if (!word.isEmpty() && x.title.contains(word)) words.add(x.title);
                for (Cp c : cps.values()) if (!word.isEmpty() && c.name.contains(word)) words.add(c.name);
                return ok("data", words.subList(0, Math.min(10, words.size())));
            }
            case "search/author": {
                String word = p.getOrDefault("q", "");
                List<Object> found = new ArrayList<>();
                for (Cp c : cps.values()) if (!word.isEmpty() && c.name.contains(word)) found.add(cpJson(c, uid));
                int pg = pg(p);
                return ok("last_pg", "1", "contents", pg == 1 ? found : list());
            }
            case "video/h5share": {
                List<Video> popular = new ArrayList<>(videos.values());
                popular.sort((a, b) -> b.vv - a.vv);
                List<Object> data = new ArrayList<>();
                for (Video x : popular.subList(0, Math.min(6, popular.size()))) data.add(media(x, uid));
                return ok("data", data);
            }
            case "ad/show":
            case "ad/click": {
                Map<String, String> r = new LinkedHashMap<>(p);
                r.put("path", n);
                records.add(r);
                return ok();
            }

            // toggles
            case "user/video/like":
            case "community/likevideo":
                if (v == null) return noVideo(id);
                toggle(likes, uid, v.id, p);
                return ok();
            case "user/video/collect":
                if (v == null) return noVideo(id);
                toggle(collects, uid, v.id, p);
                return ok();
            case "user/video/collectlist": {
                List<Video> list = new ArrayList<>();
                for (String k : collects) if (k.startsWith(uid + ":")) list.add(videos.get(k.substring(uid.length() + 1)));
                Collections.reverse(list);
                Map<String, Object> page = paged(list, p, uid, "contents", "");
                page.put("data", page.remove("contents"));
                return page;
            }
            case "user/video/clearcollect":
                collects.removeIf(k -> k.startsWith(uid + ":"));
                return ok();
            case "community/islike":
                return ok("data", map("islike", v != null && likes.contains(uid + ":" + v.id) ? 1 : 0));
            case "user/v2/follow":
            case "user/other/like":
            case "community/attentioncp": {
                Cp c = cps.get(first(p, "cp_id", "cpid", "id"));
                if (c == null) return fail("404", "作者不存在");
                toggle(follows, uid, c.id, p);
                return ok();
            }
            case "community/isattention": {
                String cpId = first(p, "cp_id", "cpid", "id");
                return ok("data", map("cp", list(map("id", cpId,
                        "islike", follows.contains(uid + ":" + cpId) ? 1 : 0))));
            }
            case "user/followinfo": {
                int updates = 0;
                for (Video x : videos.values()) if (follows.contains(uid + ":" + x.cp)) updates++;
                return ok("data", map("follow_video_updates", String.valueOf(updates)));
            }
            case "user/myfocus":
            case "community/myfollows": {
                List<Object> list = new ArrayList<>();
                for (Cp c : cps.values()) if (follows.contains(uid + ":" + c.id)) list.add(n.startsWith("user") ? cpJson(c, uid) : provider(c, uid));
                return ok(n.startsWith("user") ? "contents" : "data", list);
            }
            case "video/cpinfo": {
                Cp c = cps.get(first(p, "cp_id", "cpid", "id"));
                if (c == null) return fail("404", "作者不存在");
                return ok("info", cpJson(c, uid), "data", provider(c, uid));
            }
            case "video/cpvideos":
            case "video/v2/cpvideos": {
                String cpId = first(p, "cp_id", "cpid", "id");
                List<Video> list = new ArrayList<>();
                for (Video x : videos.values()) if (x.cp.equals(cpId)) list.add(x);
                return paged(list, p, uid, n.startsWith("video/v2") ? "data" : "contents", "");
            }

            // the black feed's second-level lists
            case "video/videolist": {
                // a channel's, a creator's, or (label/album) the videos whose title holds the id
                String key = p.getOrDefault("id", "");
                List<Video> list = new ArrayList<>();
                for (Video x : videos.values()) {
                    if (x.channel.equals(key) || x.cp.equals(key) || (!key.isEmpty() && x.title.contains(key))) list.add(x);
                }
                return paged(list, p, uid, "data", "");
            }
            case "video/v2/spchannelhead": {
                // ace items; each call hands out the channel's next five videos, round the list
                List<Video> all = inChannel(p.get("channel_id"));
                int from = beautyHeads.merge(p.getOrDefault("channel_id", ""), 5, Integer::sum) - 5;
                List<Object> items = new ArrayList<>();
                for (int i = from; i < from + 5 && !all.isEmpty(); i++) {
                    Video x = all.get(i % all.size());
                    items.add(map("video_id", x.id, "user_id", x.cp, "desc", x.title, "logid", logid(),
                            "video", map("cover", list(coverUrl(x.id)), "width", 540, "height", 960,
                                    "play_urls", list(mediaUrl(x)), "is_like", likes.contains(uid + ":" + x.id) ? 1 : 0),
                            "user", map("user_id", x.cp, "nickname", cps.get(x.cp).name),
                            "count_info", map("num_like", likeCount(x), "num_comment", commentCount(x.id))));
                }
                return ok("data", map("items", items));
            }
            case "author/iamcp": {
                Map<String, String> r = new LinkedHashMap<>(p);
                r.put("path", n);
                records.add(r);
                return ok();
            }

            // comments (video comments by video_id, topic replies by object_id)
            case "comment/commentlist": {
                String object = first(p, "video_id", "object_id", "id");
                List<Comment> list = comments.getOrDefault(object, Collections.emptyList());
                List<Object> page = new ArrayList<>();
                int pg = pg(p);
                for (int i = (pg - 1) * PAGE_SIZE; i < Math.min(list.size(), pg * PAGE_SIZE); i++) page.add(commentJson(list.get(i), uid, true));
                return ok("last_pg", pg * PAGE_SIZE >= list.size() ? "1" : "0", "curr_u", me == null ? "" : me.avatar,
                        "data", map("comments", page, "comment_num", commentCount(object)));
            }
            case "comment/addcomment": {
                String object = first(p, "video_id", "object_id", "id");
                if (p.containsKey("video_id") && !videos.containsKey(object)) return noVideo(object);
                String content = p.getOrDefault("content", "");
                if (content.trim().isEmpty()) return fail("400", "评论内容不能为空");
                Comment c = addComment(object, me, content, p.getOrDefault("content_type", "1"), p.getOrDefault("comment_id", ""));
                return ok("data", commentJson(c, uid, true));
            }
            case "comment/replylist": {
                Comment c = commentsById.get(p.getOrDefault("comment_id", ""));
                if (c == null) return fail("404", "评论不存在");
                List<Object> page = new ArrayList<>();
                int pg = pg(p);
                for (int i = (pg - 1) * PAGE_SIZE; i < Math.min(c.replies.size(), pg * PAGE_SIZE); i++) page.add(commentJson(c.replies.get(i), uid, false));
                return ok("last_pg", pg * PAGE_SIZE >= c.replies.size() ? "1" : "0",
                        "data", with(commentJson(c, uid, false), "reply", page, "reply_num", c.replies.size()));
            }
            case "comment/like": {
                Comment c = commentsById.get(p.getOrDefault("comment_id", ""));
                if (c == null) return fail("404", "评论不存在");
                String key = uid + ":" + c.id;
                boolean on = !"1".equals(p.get("is_del")) && (p.containsKey("is_del") || !commentLikes.contains(key));
                if (on && commentLikes.add(key)) c.likes++;
                if (!on && commentLikes.remove(key)) c.likes--;
                return ok("data", commentJson(c, uid, false));
            }
            case "comment/delcomment": {
                Comment c = commentsById.remove(p.getOrDefault("comment_id", ""));
                if (c != null) for (List<Comment> list : comments.values()) for (Comment top : list) top.replies.remove(c);
                if (c != null) comments.getOrDefault(c.object, new ArrayList<>()).remove(c);
                return ok();
            }
            case "comment/reasonlist":
                return ok("data", list(map("reason_id", "1", "reason_name", "垃圾广告"), map("reason_id", "2", "reason_name", "低俗色情"),
                        map("reason_id", "3", "reason_name", "人身攻击"), map("reason_id", "4", "reason_name", "其他")));

            // accounts
            case "user/phone/verifycode": {
                String phone = first(p, "phone", "mobile");
                if (!phone.matches("1\\d{10}")) return fail("400", "手机号格式不正确");
                String code = String.valueOf(1000 + random.nextInt(9000));
                codes.put(phone, code);
                System.out.println("[stand-in] code for " + phone + ": " + code);
                return ok();
            }
            case "user/phone/login": {
                String phone = first(p, "phone", "mobile");
                String code = first(p, "verifycode", "code");
                if (code.isEmpty() || !code.equals(codes.get(phone))) return fail("403", "验证码错误");
                codes.remove(phone);
                User u = find(x -> phone.equals(x.phone));
                boolean created = u == null;
                if (created) u = newUser("手机用户" + phone.substring(7), "", phone, null);
                return login(u, created);
            }
            case "user/third/login":
            case "community/login": {
                String openid = first(p, "openid", "unionid", "userid");
                if (openid.isEmpty()) return fail("400", "缺少openid");
                User u = find(x -> openid.equals(x.openid) || openid.equals(x.userid));
                boolean created = u == null;
                if (created) u = newUser(first(p, "nickname", "name").isEmpty() ? "新用户" : first(p, "nickname", "name"),
                        p.getOrDefault("avatar", ""), null, openid);
                return login(u, created);
            }
            case "community/checktoken":
                return me == null ? fail("410", "登录已失效") : ok("data", userJson(me));
            case "user/logout":
                me.token = null;
                return ok("user", null);
            case "user/userdel":
                users.remove(me);
                me.token = null;
                for (Set<String> set : Arrays.asList(likes, collects, follows, commentLikes)) set.removeIf(k -> k.startsWith(uid + ":"));
                return ok();
            case "user/profile":
                return ok("data", map("user", userJson(me)));
            case "user/profile/change":
                if (p.containsKey("nickname")) me.nickname = p.get("nickname");
                if (uploads.containsKey(path)) me.avatar = url() + "/cover/avatar" + me.userid + ".png";
                return ok("data", with(map("user", userJson(me)), "avatar", me.avatar, "nickname", me.nickname));

            // topics and uploads
            case "video/channelblock": {
                // the slideshow: the channel's first videos, or for the community (no seed channel) the most browsed topics
                List<Object> slides = new ArrayList<>();
                if (hasChannel(p.get("channel_id"))) {
                    for (Video x : inChannel(p.get("channel_id"))) if (slides.size() < 3) slides.add(map("item_type", "video", "item_name", x.title, "param", x.id, "cover", coverUrl(x.id)));
                } else {
                    List<Topic> byBrowse = new ArrayList<>(topics);
                    byBrowse.sort((a, b) -> b.browse - a.browse);
                    for (Topic t : byBrowse.subList(0, Math.min(3, byBrowse.size()))) slides.add(map("item_type", "topic", "item_name", t.title, "param", t.id, "cover", coverUrl("topic" + t.id)));
                }
                return ok("data", list(map("template", "slideshow", "stable", true, "list", slides)));
            }
            case "wenda/v3/topiclist":
            case "wenda/v2/mytopic": {
                List<Object> all = new ArrayList<>();
                if ("reply".equals(p.get("topic_type"))) {
                    for (Topic t : topics) for (Comment c : comments.getOrDefault(t.id, Collections.emptyList())) if (c.userId.equals(uid)) all.add(replyJson(t, c, uid));
                } else {
                    for (Topic t : topics) if (n.equals("wenda/v3/topiclist") || uid.equals(t.user)) all.add(topicJson(t, uid));
                }
                return pageOf(all, p, "data");
            }
            case "wenda/v2/topicprofile": {
                Topic t = find(topics, first(p, "id", "topic_id"));
                if (t == null) return fail("404", "话题不存在");
                t.browse++;
                List<Object> replies = new ArrayList<>();
                Comment pinned = commentsById.get(p.getOrDefault("reply_id", ""));
                if (pinned != null && pg(p) == 1) replies.add(replyJson(t, pinned, uid));
                for (Comment c : comments.getOrDefault(t.id, Collections.emptyList())) replies.add(replyJson(t, c, uid));
                Map<String, Object> page = pageOf(replies, p, "reply_list");
                return with(page, "data", with(topicJson(t, uid), "activity_title", "", "activity_url", "",
                        "reply_list", page.remove("reply_list")));
            }
            case "wenda/v2/replydetail": {
                Topic t = find(topics, first(p, "id", "topic_id"));
                Comment c = commentsById.get(p.getOrDefault("reply_id", ""));
                return t == null || c == null ? fail("404", "回复不存在") : ok("data", replyJson(t, c, uid));
            }
            case "wenda/v2/userprofile": {
                String who = first(p, "id", "user_id");
                User u = user(who);
                Cp cp = cps.get(who);
                if (u == null && cp == null) return fail("404", "用户不存在");
                List<Object> dynamic = new ArrayList<>();
                for (Topic t : topics) {
                    if (who.equals(t.user) || who.equals(t.cp)) dynamic.add(map("type", "topic", "topic", topicJson(t, uid)));
                    for (Comment c : comments.getOrDefault(t.id, Collections.emptyList())) if (c.userId.equals(who)) dynamic.add(map("type", "reply", "reply", replyJson(t, c, uid)));
                }
                Map<String, Object> page = pageOf(dynamic, p, "dynamic");
                return with(page, "data", map("cp_info", topicAuthor(u == null ? null : u.userid, cp == null ? null : cp.id), "dynamic", page.remove("dynamic")));
            }
            case "wenda/v3/addtopic": {
                String title = p.getOrDefault("title", "").trim();
                if (title.isEmpty()) return fail("400", "标题不能为空");
                Topic t = new Topic();
                t.id = String.valueOf(nextId++);
                t.title = title;
                t.desc = p.getOrDefault("desc", "");
                t.user = uid;
                t.type = p.getOrDefault("type", "1");
                t.video_uri = p.getOrDefault("video_uri", "");
                t.photos = photoList(p.get("photo_list"));
                t.time = now();
                topics.add(0, t);
                return ok("data", map("topic_id", t.id, "video_url", t.video_uri.isEmpty() ? "" : objectUrl(t.video_uri)));
            }
            case "wenda/v2/deltopic": {
                Topic t = find(topics, first(p, "id", "topic_id"));
                if (t == null) return fail("404", "话题不存在");
                if ("reply".equals(p.get("topic_type"))) {
                    Comment c = commentsById.get(p.getOrDefault("reply_id", ""));
                    if (c == null || !c.userId.equals(uid)) return fail("403", "不能删除他人的回复");
                    comments.get(t.id).remove(c);
                    commentsById.remove(c.id);
                } else {
                    if (!uid.equals(t.user)) return fail("403", "不能删除他人的话题");
                    topics.remove(t);
                }
                return ok();
            }
            case "wenda/v2/getugctoken":
            case "video/getugctoken": {
                String key = "ugc/" + UUID.randomUUID();
                // an OSS domain, as the real token names (the OSS SDK sends no Host header to an IP endpoint): the
                // caller routes it here as an HTTP proxy (OSS_HOST); objects arrive as PUT /<key> on host <bucket>.<OSS_HOST>
                return ok("data", map("endpoint", "http://" + OSS_HOST, "bucket", BUCKET, "access_key_id", "standin",
                        "access_key_secret", "standin", "security_token", "standin", "expiration", "2099-01-01T00:00:00Z",
                        "object_key", key + ".mp4", "cover_object_key", key + ".jpg", "photos_object_key", key + "-photo",
                        "dynamic_cover_object_key", key + ".gif"));
            }
            // interest onboarding: the seed's channels are the tags; the chosen ones are kept per user
            case "user/interesttag": {
                List<String> chosen = Arrays.asList(interestTags.getOrDefault(me == null ? p.getOrDefault("udid", "") : uid, "").split(","));
                List<Object> tags = new ArrayList<>();
                for (Channel c : channels) tags.add(map("tag_id", c.id, "tag", c.name, "cover", coverUrl("tag" + c.id), "selected", chosen.contains(c.id)));
                return ok("data", tags);
            }
            case "user/saveinteresttag":
                interestTags.put(me == null ? p.getOrDefault("udid", "") : uid, p.getOrDefault("tag_ids", ""));
                return ok();

            // wallet: 10 000 coins make 1 yuan (rate per coin); cash is kept in fen
            case "hongbao/mywallet":
                return ok("data", map("balance", yuan(me.cash), "remain_coin", String.valueOf(me.coins), "today_income", String.valueOf(me.coins),
                        "total_income", yuan(me.cash), "rate", "0.0001", "bind_mobile", me.phone == null ? "0" : "1",
                        "auth_identity", me.identity ? "1" : "0", "meet_withdraw", me.cash >= 1500 ? "1" : "0", "min_withdraw", "15"));
            case "hongbao/exchangecoin": {
                int coin;
                try {
                    coin = Integer.parseInt(p.getOrDefault("coin_num", ""));
                } catch (NumberFormatException e) {
                    return fail("400", "金币数量不正确");
                }
                if (coin <= 0 || coin > me.coins) return fail("403", "金币不足");
                me.coins -= coin;
                me.cash += coin / 100;
                me.coinDetail.add(0, map("item", "兑换零钱", "amount", "-" + coin, "time", now(), "desc", ""));
                me.cashDetail.add(0, map("item", "金币兑换", "amount", yuan(coin / 100), "time", now(), "desc", coin + "金币"));
                return ok();
            }
            case "hongbao/cashdetail":
            case "hongbao/coindetail": {
                List<Map<String, Object>> all = n.endsWith("cash" + "detail") ? me.cashDetail : me.coinDetail;
                int pg = pg(p);
                List<Object> page = new ArrayList<>(all.subList(Math.min(all.size(), (pg - 1) * 20), Math.min(all.size(), pg * 20)));
                return ok("last_pg", pg * 20 >= all.size() ? "1" : "0", "data", page);
            }
            case "hongbao/watchaward": {
                me.coins += 100;
                me.coinDetail.add(0, map("item", "观看奖励", "amount", "100", "time", now(), "desc", ""));
                return ok("data", map("award_num", me.coinDetail.size(), "award_coin", 100));
            }
            case "hongbao/sendsms": {
                String phone = p.getOrDefault("mobile", "");
                if (!phone.matches("1\\d{10}")) return fail("400", "手机号格式不正确");
                codes.put(phone, String.valueOf(1000 + random.nextInt(9000)));
                return ok();
            }
            case "user/bindmobile": {
                String phone = p.getOrDefault("mobile", "");
                if (!p.getOrDefault("code", "").equals(codes.remove(phone))) return fail("403", "验证码错误");
                me.phone = phone;
                return ok();
            }
            case "hongbao/saveidentity":
                me.identity = !p.getOrDefault("real_name", "").isEmpty() && !p.getOrDefault("idcard", "").isEmpty();
                return me.identity ? ok() : fail("400", "请填写姓名和身份证号");
            case "hongbao/withdrawlist":
                return ok("data", new ArrayList<>());

            default:
                unknownPaths.add(n);
                return ok();
        }
    }

    // ---- ads and h5 pages

    /** Every feed-like position gets the seed's own ads: the first at row 2, then every 4 rows; Pangle (alli 4) is the fallback. */
    private Map<String, Object> adConfig() {
        List<Object> slots = new ArrayList<>();
        Map<String, Object> bottom = new LinkedHashMap<>();
        for (Ad a : ads) {
            slots.add(a.slot);
            bottom.put(a.slot, map("alli", 4, "appid", "standin", "psid", "tt-" + a.slot));
        }
        List<Object> pages = new ArrayList<>();
        for (String position : Arrays.asList("feed", "black_feed", "feed_vertical", "awake")) {
            pages.add(map("position", position, "channel_id", "", "first_pos", 2, "interval_num", 4,
                    "ad_ids", new ArrayList<>(slots), "ad_bottom", gson.toJson(bottom)));
        }
        return ok("data", map("ad_list", pages));
    }

    /** The ad host's answer for one slot: ctype 4 with one material, or no material (no ad) for an unknown slot. */
    private Map<String, Object> ownAd(String pid) {
        for (Ad a : ads) {
            if (a.slot.equals(pid)) {
                Map<String, Object> mtl = map("p0", a.title, "p1", a.subtitle, "p6", coverUrl("ad-" + a.slot), "p9", url() + a.link);
                return map("ctype", 4, "mtls", list(mtl), "tview", url() + "/ad/show?pid=" + pid,
                        "monitor_url", list(), "click_m_url", list(url() + "/ad/click?pid=" + pid));
            }
        }
        return map("ctype", 0, "mtls", list());
    }

    /** A page of the h5 host: its title and a script asking the app's bridges for the device id and the user. */
    private static String h5Page(String path) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + path.substring(4) + "</title></head><body>"
                + "<h3>" + path.substring(4) + "</h3><p id=\"udid\"></p><p id=\"user\"></p><script>if (window.JsBridge) "
                + "document.getElementById('udid').textContent = JsBridge.getUDID('');"
                + "if (window.YLJsBridge) document.getElementById('user').textContent = YLJsBridge.getUser();</script></body></html>";
    }

    // ---- accounts

    private User byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        return find(u -> token.equals(u.token));
    }

    private User user(String userid) {
        return find(u -> u.userid.equals(userid));
    }

    private User find(java.util.function.Predicate<User> test) {
        for (User u : users) if (test.test(u)) return u;
        return null;
    }

    private User newUser(String nickname, String avatar, String phone, String openid) {
        User u = new User();
        u.userid = String.valueOf(nextId++);
        u.nickname = nickname;
        u.avatar = avatar;
        u.phone = phone;
        u.openid = openid;
        users.add(u);
        return u;
    }

    /** Both shapes: tech UserWrapperEntity (user, is_register on top) and ace LoginEntity (data{user, is_register}). */
    private Map<String, Object> login(User u, boolean created) {
        // a user already signed in elsewhere keeps its token; one signed out gets a new one
        if (u.token == null) u.token = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> user = userJson(u);
        return ok("user", user, "is_register", created ? 1 : 0, "data", with(map("user", user, "is_register", created), "login_method", 3));
    }

    /** Tech UserEntity, ace UserEntity (user_id) and SDK UserInfo (name) field names together. */
    private Map<String, Object> userJson(User u) {
        String avatar = u.avatar == null || u.avatar.isEmpty() ? url() + "/cover/avatar" + u.userid + ".png" : u.avatar;
        return map("userid", u.userid, "user_id", u.userid, "userhash", "u" + u.userid, "yltoken", u.token == null ? "" : u.token,
                "username", u.nickname, "nickname", u.nickname, "name", u.nickname, "avatar", avatar);
    }

    // ---- videos, creators, comments, topics as JSON

    private List<Video> inChannel(String channel) {
        List<Video> list = new ArrayList<>();
        boolean all = channel == null || channel.isEmpty() || channel.equals(channels.get(0).id) || !hasChannel(channel);
        for (Video v : videos.values()) if (all || v.channel.equals(channel)) list.add(v);
        return list;
    }

    private boolean hasChannel(String id) {
        for (Channel c : channels) if (c.id.equals(id)) return true;
        return false;
    }

    private List<Video> sameChannel(Video v) {
        List<Video> list = new ArrayList<>();
        for (Video x : videos.values()) if (x != v && (x.channel.equals(v.channel) || x.cp.equals(v.cp))) list.add(x);
        return list;
    }

    /** One page of videos under key; wrap "channel" gives ChannelMediaEntity items {type, id, video}. */
    private Map<String, Object> paged(List<Video> all, Map<String, String> p, String uid, String key, String wrap) {
        int pg = pg(p);
        List<Object> page = new ArrayList<>();
        for (int i = (pg - 1) * PAGE_SIZE; i < Math.min(all.size(), pg * PAGE_SIZE); i++) {
            Video v = all.get(i);
            if (key.equals("data")) page.add(sdkMedia(v, uid));
            else if (wrap.equals("channel")) page.add(map("type", "video", "id", v.id, "video", media(v, uid)));
            else page.add(media(v, uid));
        }
        return ok("last_pg", pg * PAGE_SIZE >= all.size() ? "1" : "0", key, page);
    }

    // SDK feed cursors, by udid, path and channel
    private final Map<String, Integer> feedCursors = new HashMap<>();

    /**
     * The next PAGE_SIZE videos after the cursor for load_type 0, the first ones otherwise; like a recommendation
     * feed it never runs dry: past the channel's last video it starts over.
     */
    private Map<String, Object> feedPage(String path, Map<String, String> p, String uid) {
        List<Video> all = inChannel(p.get("channel_id"));
        String key = p.getOrDefault("udid", "") + "|" + path + "|" + p.getOrDefault("channel_id", "");
        int from = "0".equals(p.get("load_type")) ? feedCursors.getOrDefault(key, 0) : 0;
        List<Object> page = new ArrayList<>();
        for (int i = 0; i < Math.min(PAGE_SIZE, all.size()); i++) page.add(sdkMedia(all.get((from + i) % all.size()), uid));
        feedCursors.put(key, all.isEmpty() ? 0 : (from + page.size()) % all.size());
        return ok("last_pg", all.isEmpty() ? "1" : "0", "data", page);
    }

    /** Tech MediaEntity. */
    private Map<String, Object> media(Video v, String uid) {
        return map("id", v.id, "name", v.title, "still", coverUrl(v.id), "duration", clock(v.duration),
                "cp_info", cpJson(cps.get(v.cp), uid), "vv", String.valueOf(v.vv), "log_id", logid(),
                "video_url", mediaUrl(v), "comment_num", commentCount(v.id), "like_num", likeCount(v),
                "is_like", likes.contains(uid + ":" + v.id) ? 1 : 0, "collect", collects.contains(uid + ":" + v.id) ? 1 : 0,
                "inserted", "0", "share_img", coverUrl(v.id), "share_url", shareUrl(v.id), "category", channelName(v.channel),
                "tags", list(channelName(v.channel)), "width", 640, "height", 360);
    }

    /** SDK MediaInfo: field names from its getters (getVideo_id -> video_id, getIsLike -> isLike, getFImg -> fImg). */
    private Map<String, Object> sdkMedia(Video v, String uid) {
        return map("video_id", v.id, "title", v.title, "image", coverUrl(v.id), "fImg", coverUrl(v.id),
                "duration", v.duration, "like_num", likeCount(v), "comment_num", commentCount(v.id),
                "isLike", likes.contains(uid + ":" + v.id) ? 1 : 0, "video_type", 1, "share_url", shareUrl(v.id),
                "h5_url", shareUrl(v.id), "play_url", mediaUrl(v), "provider", provider(cps.get(v.cp), uid));
    }

    /** Tech CpListEntity.Cp. */
    private Map<String, Object> cpJson(Cp c, String uid) {
        return map("cp_type", "1", "cp_id", c.id, "cp_name", c.name, "cp_head", coverUrl("cp" + c.id), "aword", c.aword,
                "signature", c.aword, "is_followed", follows.contains(uid + ":" + c.id) ? "1" : "0",
                "follow_count", String.valueOf(fans(c)), "video_count", String.valueOf(videoCount(c)), "has_updates", "0");
    }

    /** SDK Provider / CpInfo data, names from its getters. */
    private Map<String, Object> provider(Cp c, String uid) {
        return map("id", c.id, "name", c.name, "avatar", coverUrl("cp" + c.id), "aword", c.aword, "type", "1",
                "fans", fans(c), "videos", videoCount(c), "likeNum", 0, "followNum", 0,
                "followd", follows.contains(uid + ":" + c.id));
    }

    private int fans(Cp c) {
        int n = c.fans;
        for (String k : follows) if (k.endsWith(":" + c.id)) n++;
        return n;
    }

    private int videoCount(Cp c) {
        int n = 0;
        for (Video v : videos.values()) if (v.cp.equals(c.id)) n++;
        return n;
    }

    private int likeCount(Video v) {
        int n = v.likes;
        for (String k : likes) if (k.endsWith(":" + v.id)) n++;
        return n;
    }

    private Comment addComment(String object, User author, String content, String type, String parentId) {
        Comment c = new Comment();
        c.id = String.valueOf(nextId++);
        c.object = object;
        c.userId = author == null ? "" : author.userid;
        c.content = content;
        c.contentType = type;
        c.time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        Comment parent = commentsById.get(parentId);
        if (parent != null) parent.replies.add(c);
        else comments.computeIfAbsent(object, k -> new ArrayList<>()).add(0, c);
        commentsById.put(c.id, c);
        return c;
    }

    private int commentCount(String object) {
        int n = 0;
        for (Comment c : comments.getOrDefault(object, Collections.emptyList())) n += 1 + c.replies.size();
        return n;
    }

    /** Comment item: the same names for the tech CommentEntity and ace CommentItemEntity. */
    private Map<String, Object> commentJson(Comment c, String uid, boolean withReplies) {
        User u = user(c.userId);
        Map<String, Object> m = map("comment_id", c.id, "user_id", c.userId, "nickname", u == null ? "用户" : u.nickname,
                "avatar", u == null ? "" : userJson(u).get("avatar"), "content", c.content, "content_type", c.contentType,
                "create_time", c.time, "like_num", c.likes, "reply_num", c.replies.size(),
                "is_like", commentLikes.contains(uid + ":" + c.id) ? 1 : 0, "videoId", c.object);
        if (withReplies) {
            List<Object> replies = new ArrayList<>();
            for (Comment r : c.replies.subList(0, Math.min(2, c.replies.size()))) replies.add(commentJson(r, uid, false));
            m.put("reply", replies);
        }
        return m;
    }

    /** Tech TopicEntity: the author as cp_info (cp_type "1" a user, "0" a creator), photos, video, reply covers. */
    private Map<String, Object> topicJson(Topic t, String uid) {
        List<Object> covers = new ArrayList<>();
        for (Comment c : comments.getOrDefault(t.id, Collections.emptyList())) {
            List<Map<String, Object>> photos = replyPhotos.getOrDefault(c.id, Collections.emptyList());
            if (photos.isEmpty()) continue;
            Map<String, Object> first = photos.get(0);
            covers.add(map("reply_id", c.id, "type", replyVideos.containsKey(c.id) ? "2" : "1", "still", first.get("url"),
                    "width", String.valueOf(first.get("width")), "height", String.valueOf(first.get("height"))));
        }
        return map("id", t.id, "title", t.title, "description", t.desc, "status", "1", "status_desc", "",
                "browse_num", String.valueOf(t.browse), "join_num", String.valueOf(t.joins + commentCount(t.id)),
                "create_time", t.time == null ? "" : t.time, "cp_info", topicAuthor(t.user, t.cp),
                "photos", t.photos == null || t.video_uri != null && !t.video_uri.isEmpty() ? list() : t.photos,
                "video_info", video(t.id, "", t.video_uri, t.photos), "videos", covers, "mark", "");
    }

    /** Tech TopicReplyEntity: a top-level comment on the topic, with the media it was posted with. */
    private Map<String, Object> replyJson(Topic t, Comment c, String uid) {
        List<Map<String, Object>> photos = replyPhotos.getOrDefault(c.id, new ArrayList<>());
        String video = replyVideos.get(c.id);
        return map("id", t.id, "reply_id", c.id, "description", c.content, "status", "1", "mark", "",
                "like_num", String.valueOf(c.likes), "is_like", commentLikes.contains(uid + ":" + c.id) ? "1" : "0",
                "reply_num", String.valueOf(c.replies.size()), "reply_time", c.time, "cp_info", topicAuthor(c.userId, null),
                "photos", video == null ? photos : list(), "video_info", video(t.id, c.id, video, photos),
                "relate_topic", list(map("id", t.id, "title", t.title, "status", "1")));
    }

    private Map<String, Object> topicAuthor(String userId, String cpId) {
        if (cpId != null && cps.containsKey(cpId)) return with(cpJson(cps.get(cpId), ""), "cp_type", "0");
        User u = userId == null ? null : user(userId);
        return map("cp_type", "1", "cp_id", userId, "cp_name", u == null ? "用户" : u.nickname,
                "cp_head", u == null ? "" : userJson(u).get("avatar"));
    }

    /** Tech TopicVideoEntity from the video's object key, its cover the first photo; without a video its fields are empty. */
    private Map<String, Object> video(String topicId, String replyId, String key, List<Map<String, Object>> photos) {
        if (key == null || key.isEmpty()) return map("id", topicId, "reply_id", replyId, "video_id", "", "still", "",
                "video_url", "", "duration", "", "video_width", "", "video_height", "", "status", "1");
        Map<String, Object> cover = photos == null || photos.isEmpty() ? map("url", "", "width", 0, "height", 0) : photos.get(0);
        return map("id", topicId, "reply_id", replyId, "video_id", "u" + (replyId.isEmpty() ? topicId : replyId), "still", cover.get("url"), "video_url", objectUrl(key),
                "duration", "00:10", "video_type", "2", "video_width", String.valueOf(cover.get("width")),
                "video_height", String.valueOf(cover.get("height")), "status", "1");
    }

    /** photo_list as FileUploadService sends it: a JSON array of {url: object key, width, height}. */
    private List<Map<String, Object>> photoList(String json) {
        List<Map<String, Object>> photos = new ArrayList<>();
        if (json == null || json.trim().isEmpty()) return photos;
        for (Map<?, ?> m : gson.fromJson(json, Map[].class)) {
            photos.add(map("url", objectUrl(String.valueOf(m.get("url"))), "width", String.valueOf(((Number) m.get("width")).intValue()),
                    "height", String.valueOf(((Number) m.get("height")).intValue())));
        }
        return photos;
    }

    /** Where the OSS stand-in serves an object put to its bucket. */
    private String objectUrl(String key) {
        return url() + "/" + key;
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    /**
     * Topic comments: a reply (comment_id "0") carries photos or a video and may have no text; the reply's own
     * comments (batchShow with parent_comment_id) are its child comments. Null lets the plain comment paths answer.
     */
    private Object topicComment(String n, Map<String, String> p, User me, String uid) {
        String object = p.getOrDefault("object_id", "");
        if (n.equals("comment/addcomment") && "0".equals(p.getOrDefault("comment_id", "0"))) {
            Topic t = find(topics, object);
            if (t == null) return fail("404", "话题不存在");
            List<Map<String, Object>> photos = photoList(p.get("photo_list"));
            String video = p.getOrDefault("video_uri", "");
            String content = p.getOrDefault("content", "");
            if (content.trim().isEmpty() && photos.isEmpty() && video.isEmpty()) return fail("400", "回复内容不能为空");
            Comment c = addComment(t.id, me, content, p.getOrDefault("content_type", "1"), "");
            if (!photos.isEmpty()) replyPhotos.put(c.id, photos);
            if (!video.isEmpty()) replyVideos.put(c.id, video);
            return ok("data", with(commentJson(c, uid, false), "video_uri", video.isEmpty() ? "" : objectUrl(video)));
        }
        String parent = p.getOrDefault("parent_comment_id", "");
        if (n.equals("comment/commentlist") && !parent.isEmpty() && !parent.equals("0")) {
            Comment c = commentsById.get(parent);
            if (c == null) return fail("404", "回复不存在");
            List<Object> all = new ArrayList<>();
            for (Comment r : c.replies) all.add(commentJson(r, uid, false));
            Map<String, Object> page = pageOf(all, p, "comments");
            return with(page, "data", map("comments", page.remove("comments"), "comment_num", c.replies.size()));
        }
        return null;
    }

    /** One page (pg, 10 a page) of items under key, with last_pg. */
    private Map<String, Object> pageOf(List<Object> all, Map<String, String> p, String key) {
        int pg = pg(p);
        List<Object> page = new ArrayList<>(all.subList(Math.min(all.size(), (pg - 1) * PAGE_SIZE), Math.min(all.size(), pg * PAGE_SIZE)));
        return ok("last_pg", pg * PAGE_SIZE >= all.size() ? "1" : "0", key, page);
    }

    private static Topic find(List<Topic> topics, String id) {
        for (Topic t : topics) if (t.id.equals(id)) return t;
        return null;
    }

    private String channelName(String id) {
        for (Channel c : channels) if (c.id.equals(id)) return c.name;
        return "";
    }

    // ---- small helpers

    /** is_del "1" removes, "0" adds; without is_del the state flips. */
    private static void toggle(Set<String> set, String uid, String id, Map<String, String> p) {
        String key = uid + ":" + id;
        String del = p.get("is_del");
        if ("1".equals(del) || (del == null && set.contains(key))) set.remove(key);
        else set.add(key);
    }

    private static String flag(Set<String> set, String uid, String id) {
        return set.contains(uid + ":" + id) ? "1" : "0";
    }

    private Map<String, Object> noVideo(String id) {
        return fail("404", "视频不存在: " + id);
    }

    private String coverUrl(String id) {
        return url() + "/cover/" + id + ".png";
    }

    private String mediaUrl(Video v) {
        return url() + "/media/" + v.id + ".mp4?duration=" + v.duration * 1000L;
    }

    private String shareUrl(String id) {
        return url() + "/share/video?id=" + id;
    }

    private static String clock(int seconds) {
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }

    private static int pg(Map<String, String> p) {
        try {
            return Math.max(1, Integer.parseInt(p.getOrDefault("pg", "1")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    private static String first(Map<String, String> p, String... keys) {
        for (String k : keys) if (p.get(k) != null && !p.get(k).isEmpty()) return p.get(k);
        return "";
    }

    /** Fen as yuan, "12.34". */
    private static String yuan(int fen) {
        return String.format(java.util.Locale.ROOT, "%d.%02d", fen / 100, fen % 100);
    }

    private String logid() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    private Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = map("retcode", "200", "retmsg", "", "last_pg", "0", "logid", logid(),
                "extra", map("avail_login", 1));
        return with(m, kv);
    }

    /** The tag ids saved for a user id or udid. */
    public String interestTags(String who) {
        return interestTags.get(who);
    }

    private Map<String, Object> fail(String code, String msg) {
        return with(ok(), "retcode", code, "retmsg", msg);
    }

    /** An ArrayList: Gson 2.8 on Java 17 cannot reflect into the JDK's own list classes. */
    private static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    private static Map<String, Object> map(Object... kv) {
        return with(new LinkedHashMap<>(), kv);
    }

    private static Map<String, Object> with(Map<String, Object> m, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
