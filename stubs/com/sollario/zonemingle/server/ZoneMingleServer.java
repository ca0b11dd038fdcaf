package com.sollario.zonemingle.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stands in for the app's site home page and PHP backend (server/api/*.php, profile-photos/, uploads/), for
 * Google Places' nearby search and for MapQuest's batch geocoding of a position: an in-memory HTTP server on 127.0.0.1.
 * Areas and places are seeded from places.txt; no users.
 */
public class ZoneMingleServer {
    private static final String API = "/server/api/";
    private static final String FEED_CODE = "text-alone@feedText";
    private static final String IMAGE_CODE = "image-alone@feedText";
    private static final double NEAR_METRES = 25000;
    private static final List<String> FIELDS = Arrays.asList("firstname", "lastname", "email", "website", "city",
            "country", "gender", "address", "number", "about", "age", "brand");

    static class User {
        int id;
        final Map<String, String> f = new HashMap<>();
        String password, loginType, image = "", fcm = "", device = "";
        boolean direct = true, news = true;

        String name() {
            return (f.get("firstname") + " " + f.get("lastname")).trim();
        }
    }

    static class Area {
        int id;
        String name, type, vicinity, city, country = "", table;
        double lat, lng;
        final Set<Integer> active = new LinkedHashSet<>();
    }

    static class Post {
        int id, user;
        String table, area, text, image, date = now();
        final Set<Integer> likes = new LinkedHashSet<>();
        final List<Row> comments = new ArrayList<>();
    }

    /** A comment (to = post id), friend request (user = sender, to = target), visit (to = area id) or profile photo. */
    static class Row {
        final int id, user, to;
        final String text, date = now();

        Row(int id, int user, int to, String text) {
            this.id = id;
            this.user = user;
            this.to = to;
            this.text = text;
        }
    }

    static class Notif {
        int id, from, to, data;
        String title, text, type, view, date = now();
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final List<Area> places = new ArrayList<>();
    private final List<Area> areas = new ArrayList<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, Post> posts = new LinkedHashMap<>();
    private final List<Notif> notifs = new ArrayList<>();
    private final List<Row> images = new ArrayList<>();
    private final List<Row> visits = new ArrayList<>();
    private final List<Row> requests = new ArrayList<>();
    private final Set<String> friends = new HashSet<>();
    private final Set<String> blocks = new HashSet<>();
    private final List<String[]> feedback = new ArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private int areaSeq, userSeq, postSeq, commentSeq, notifSeq, imgSeq;

    private ZoneMingleServer(int port) throws IOException {
        loadPlaces();
        files.put("zonemingle-nav-menu-header-bg.jpg", png(4, 4, 0x3F51B5));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "zonemingle-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static ZoneMingleServer start(int port) {
        try {
            return new ZoneMingleServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        ZoneMingleServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(s.baseUrl());
    }

    private void loadPlaces() throws IOException {
        InputStream in = ZoneMingleServer.class.getResourceAsStream("places.txt");
        if (in == null) throw new IOException("places.txt is not on the classpath next to ZoneMingleServer");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                String[] c = line.trim().split("\\|");
                if (line.trim().startsWith("#") || c.length < 7) continue;
                Area a = newArea(c[0], c[1], c[3], Double.parseDouble(c[5]), Double.parseDouble(c[6]));
                a.vicinity = c[2];
                a.country = c[4];
                places.add(a);
            }
        }
    }

    private Area newArea(String name, String type, String city, double lat, double lng) {
        Area a = new Area();
        a.id = ++areaSeq;
        a.name = name.trim();
        a.type = type.trim();
        a.city = city.trim();
        a.vicinity = a.city;
        a.table = "areas_" + a.city.toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "_");
        a.lat = lat;
        a.lng = lng;
        areas.add(a);
        return a;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath(), file = path.startsWith(API) ? path.substring(API.length()) : "";
            Map<String, String> q = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), q);
            if ("POST".equals(ex.getRequestMethod())) form(new String(readAll(ex.getRequestBody()), UTF_8), q);
            if (file.endsWith(".php")) {
                String out;
                try {
                    out = call(file.substring(0, file.length() - 4), q);
                } catch (RuntimeException e) {
                    out = fail("Server error: " + e);
                }
                String type = out.startsWith("{") ? "application/json" : "text/plain";
                send(ex, 200, type + "; charset=utf-8", out.getBytes(UTF_8));
            } else if (path.equals("/places/nearbysearch/json")) {
                send(ex, 200, "application/json; charset=utf-8", nearby(q).getBytes(UTF_8));
            } else if (path.equals("/mapquest/geocoding/v1/batch")) {
                send(ex, 200, "application/json; charset=utf-8", address(q).getBytes(UTF_8));
            } else if (path.equals("/")) {
                send(ex, 200, "text/html; charset=utf-8", "<html><body>OK</body></html>".getBytes(UTF_8));
            } else if (files.containsKey(file)) {
                send(ex, 200, file.startsWith("uploads/") ? "image/jpeg" : "image/png", files.get(file));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found".getBytes(UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private static void form(String s, Map<String, String> q) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i);
            q.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    // ---- API ----

    private synchronized String call(String name, Map<String, String> q) {
        switch (name) {
            case "registerviaemail": return register(q);
            case "login": return login(q);
            case "resetPassword":
                return byEmail(v(q, "email")) != null ? "Mail sent OK" : "No account is registered with this email";
            case "updatefcmid": {
                User u = user(v(q, "user_id"));
                if (u == null) return "unknown user";
                u.fcm = v(q, "fcmid");
                return "updated";
            }
            case "updateuseraccount": return updateAccount(q);
            case "getLocation": return getLocation(q);
            case "add-location": return addLocation(q);
            case "addusercount": return userCount(q, true);
            case "minususercount": return userCount(q, false);
            case "getUserHasBeenToLocation": return visited(q);
            case "postfeed": return postFeed(q);
            case "getfeed": return feeds(q, false);
            case "getownfeed": return feeds(q, true);
            case "getlikesandfeed": return likesAndFeed(q);
            case "useractions": return userAction(q);
            case "getcomments": return comments(q);
            case "getnotif": return notifications(q);
            case "getfriendrequest": return friendRequests(q);
            case "getfriends": return friendList(q);
            case "getblockedfriends": return blocked(q);
            case "syncsettings": return syncSettings(q);
            case "getuserdetails": return userDetails(q, false);
            case "getuserrequestdetails": return userDetails(q, true);
            case "getuserimages": return userImages(q);
            case "sendFeedback":
                feedback.add(new String[]{v(q, "user_id"), v(q, "feedback"), now()});
                return ok("Thank you for your feedback");
            default: return fail("Unknown call " + name);
        }
    }

    private String register(Map<String, String> q) {
        User u = byEmail(v(q, "email"));
        if (u != null) {
            return j("success", "2", "message", "This email is already registered", "password", u.password);
        }
        u = new User();
        u.id = ++userSeq;
        for (String f : FIELDS) u.f.put(f, v(q, f));
        u.f.put("email", v(q, "email").trim());
        u.f.put("age", v(q, "dob").isEmpty() ? "0000-00-00" : v(q, "dob"));
        u.password = v(q, "password");
        u.loginType = v(q, "logintype");
        u.fcm = v(q, "fcmID");
        users.put(u.id, u);
        u.image = newImage(u).text;
        return j("success", "1", "message", "Registration successful");
    }

    private String login(Map<String, String> q) {
        User u = byEmail(v(q, "email"));
        if (u == null || !u.password.equals(v(q, "password"))) {
            return j("success", "0", "message", "Incorrect email or password",
                    "error_msg", "Login failed: incorrect email or password");
        }
        u.fcm = v(q, "fcm_token");
        u.device = v(q, "deviceID");
        return j("success", "1", "message", "Login successful", "error_msg", "", "user", o(
                "firstname", u.f.get("firstname"), "lastname", u.f.get("lastname"), "email", u.f.get("email"),
                "userid", u.id, "image", u.image, "dob", u.f.get("age"), "login_type", u.loginType,
                "password", u.password));
    }

    private String updateAccount(Map<String, String> q) {
        User u = user(v(q, "user_id"));
        String field = v(q, "field"), value = v(q, "value");
        if (u == null || !FIELDS.contains(field)) return fail(u == null ? "Unknown user" : "Unknown field " + field);
        User other = byEmail(value);
        if (field.equals("email") && other != null && other != u) return fail("This email is already registered");
        u.f.put(field, value);
        return ok("Account updated");
    }

    private String getLocation(Map<String, String> q) {
        String city = v(q, "location_city").trim();
        List<Area> found = new ArrayList<>();
        for (Area a : areas) if (a.city.equalsIgnoreCase(city)) found.add(a);
        double lat = dbl(v(q, "location_latitude")), lng = dbl(v(q, "location_longitude"));
        if (found.isEmpty()) {
            for (Area a : areas) if (dist(lat, lng, a.lat, a.lng) <= NEAR_METRES) found.add(a);
        }
        Map<String, List<Object>> byCity = new LinkedHashMap<>();
        for (Area a : found) {
            byCity.computeIfAbsent(a.city, k -> new ArrayList<>()).add(o("areas", o("name", a.name,
                    "active_users", a.active.size(), "type", a.type, "db_table", a.table, "id", a.id)));
        }
        List<Object> result = new ArrayList<>();
        for (Map.Entry<String, List<Object>> e : byCity.entrySet()) {
            result.add(o("city", e.getKey(), "data", e.getValue()));
        }
        return j("success", 1, "result", result);
    }

    private String addLocation(Map<String, String> q) {
        String name = v(q, "location_name").trim(), city = v(q, "location_city").trim();
        if (name.isEmpty() || city.isEmpty()) return fail("A location name and city are required");
        String country = "";
        for (Area a : areas) {
            if (a.city.equalsIgnoreCase(city)) {
                if (a.name.equalsIgnoreCase(name)) return fail("This location already exists");
                city = a.city;
                country = a.country;
            }
        }
        Area a = newArea(name, v(q, "location_type"), city, dbl(v(q, "location_latitude")),
                dbl(v(q, "location_longitude")));
        a.country = country;
        return ok("Location added");
    }

    private String userCount(Map<String, String> q, boolean add) {
        Area a = area(v(q, "locationTable"), v(q, "locationID"));
        User u = user(v(q, "user_id"));
        if (a == null || u == null) return fail("Unknown area or user");
        if (add) {
            for (Area x : areas) x.active.remove(u.id);
            a.active.add(u.id);
            visits.removeIf(x -> x.user == u.id && x.to == a.id);
            visits.add(new Row(0, u.id, a.id, null));
        } else {
            a.active.remove(u.id);
        }
        return j("success", 1, "message", "Active users updated", "active_users", a.active.size());
    }

    private String visited(Map<String, String> q) {
        int id = num(v(q, "user_id"));
        List<Object> out = new ArrayList<>();
        for (Row x : visits) {
            Area a = area(null, String.valueOf(x.to));
            if (x.user == id) {
                out.add(0, o("location_name", a.name, "latitude", String.valueOf(a.lat),
                        "longitude", String.valueOf(a.lng), "country_name", a.country, "date", x.date));
            }
        }
        return list("locations", out);
    }

    private String postFeed(Map<String, String> q) {
        User u = user(v(q, "user_id"));
        if (u == null) return fail("Unknown user");
        List<byte[]> pics = new ArrayList<>();
        int count = FEED_CODE.equals(v(q, "feed_image")) ? 0 : num(v(q, "image_count"));
        for (int i = 0; i < count; i++) pics.add(Base64.getMimeDecoder().decode(v(q, "image_" + i)));
        String text = v(q, "feed_text");
        if (pics.isEmpty() && (text.isEmpty() || text.equals(IMAGE_CODE))) return fail("Nothing to post");
        Post p = new Post();
        p.id = ++postSeq;
        p.user = u.id;
        p.table = v(q, "locationTable");
        p.area = v(q, "locationID");
        p.text = text.isEmpty() ? IMAGE_CODE : text;
        p.image = pics.isEmpty() ? FEED_CODE : p.id + "_0.jpg";
        for (int i = 0; i < pics.size(); i++) files.put("uploads/" + p.id + "_" + i + ".jpg", pics.get(i));
        posts.put(p.id, p);
        return j("success", 1, "message", "Feed posted", "feedid", String.valueOf(p.id));
    }

    private String feeds(Map<String, String> q, boolean own) {
        int viewer = num(v(q, "userID"));
        List<Object> out = new ArrayList<>();
        String table = v(q, "locationTable"), area = v(q, "locationID").trim();
        for (Post p : posts.values()) {
            if (own ? p.user == viewer : p.table.equals(table) && p.area.equals(area)) out.add(0, feed(p, viewer));
        }
        return list("feeds", out);
    }

    private Map<String, Object> feed(Post p, int viewer) {
        User w = users.get(p.user);
        return o("feedid", p.id, "feeduserid", p.user, "feedtext", p.text, "feeddate", p.date, "feedimage", p.image,
                "feeduserimage", w.image, "feedusername", w.name(), "isLiked", p.likes.contains(viewer),
                "isFriend", isFriend(viewer, p.user), "isBlocked", blocks.contains(viewer + ">" + p.user),
                "isDirect", w.direct, "feedlikesCount", p.likes.size(), "feedcommentCounts", p.comments.size());
    }

    private String likesAndFeed(Map<String, String> q) {
        Post p = posts.get(num(v(q, "post_id")));
        User liker = user(v(q, "frnd_id"));
        if (p == null || liker == null) return fail("Post not found");
        List<Integer> order = new ArrayList<>(p.likes);
        order.remove((Integer) liker.id);
        order.add(liker.id);
        User w = users.get(p.user);
        List<Object> out = new ArrayList<>();
        for (int id : order) {
            User l = users.get(id);
            out.add(o("feedid", p.id, "feeddate", p.date, "feedtext", p.text, "feedimage", p.image,
                    "feedusername", w.name(), "feeduserimage", w.image, "username", l.name(), "userimage", l.image,
                    "userid", String.valueOf(l.id), "feedlikesCount", String.valueOf(p.likes.size()),
                    "feedcommentCounts", String.valueOf(p.comments.size()), "isLiked", p.likes.contains(p.user),
                    "isDirect", l.direct, "isFriend", isFriend(p.user, l.id)));
        }
        return j("success", 1, "likes", out);
    }

    private String userAction(Map<String, String> q) {
        String tag = v(q, "tagtype");
        User u = user(v(q, "user_id"));
        User other = user(v(q, "friend_id"));
        Post p = posts.get(num(v(q, "post_id")));
        switch (tag) {
            case "like":
                if (p == null || u == null) return fail("Unknown post or user");
                if (p.likes.add(u.id)) {
                    notify(u, p.user, "New like", u.name() + " liked your post", "like", "likeView", p.id);
                }
                return ok("Post liked");
            case "unLike":
                if (p == null || u == null) return fail("Unknown post or user");
                if (p.likes.remove(u.id)) {
                    notifs.removeIf(n -> n.view.equals("likeView") && n.from == u.id && n.data == p.id);
                }
                return ok("Like removed");
            case "addComment": {
                if (p == null || u == null) return fail("Unknown post or user");
                Row c = new Row(++commentSeq, u.id, p.id, v(q, "comment"));
                p.comments.add(c);
                notify(u, p.user, "New comment", u.name() + " commented: " + c.text, "comment", "commentView", p.id);
                return ok("Comment added");
            }
            case "editFeed":
                if (p == null) return fail("Feed not found");
                p.text = v(q, "feed_text");
                return ok("Feed edited");
            case "deleteFeed":
                if (p == null) return j("success", 0, "message", "Feed not found", "name", "");
                posts.remove(p.id);
                files.keySet().removeIf(k -> k.startsWith("uploads/" + p.id + "_"));
                notifs.removeIf(n -> n.data == p.id && !n.type.equals("friend"));
                return j("success", 1, "message", "Feed deleted", "name", p.image);
            case "blockUser":
            case "unBlockUser":
                if (u == null || other == null) return fail("Unknown user");
                if (tag.equals("blockUser")) {
                    blocks.add(u.id + ">" + other.id);
                } else {
                    blocks.remove(u.id + ">" + other.id);
                }
                return ok(tag.equals("blockUser") ? "User blocked" : "User unblocked");
            case "sendFriendRquest":
                if (u == null || other == null || u == other) return fail("Unknown user");
                if (isFriend(u.id, other.id)) return fail("You are already friends");
                if (request(u.id, other.id) == null) {
                    requests.add(new Row(0, u.id, other.id, null));
                    String text = u.name() + " wants to be your friend";
                    notify(u, other.id, "Friend request", text, "friend", "requestView", u.id);
                }
                return ok("Friend request sent");
            case "aceptfriendRequest":
                if (u == null || other == null) return fail("Unknown user");
                if (request(other.id, u.id) == null) {
                    return isFriend(u.id, other.id) ? ok("You are already friends") : fail("No pending friend request");
                }
                requests.remove(request(other.id, u.id));
                requests.remove(request(u.id, other.id));
                friends.add(pair(u.id, other.id));
                notify(u, other.id, "Friend request accepted", u.name() + " accepted your friend request", "friend",
                        "aceptfriendView", u.id);
                return ok("Friend request accepted");
            case "rejectRequest":
                if (u == null || other == null || request(other.id, u.id) == null) {
                    return fail("No pending friend request");
                }
                requests.remove(request(other.id, u.id));
                return ok("Friend request rejected");
            case "deleteFriend":
                if (u == null || other == null || !friends.remove(pair(u.id, other.id))) {
                    return fail("You are not friends");
                }
                return ok("Friend removed");
            case "DeleteNotification": {
                Set<Integer> ids = new HashSet<>();
                for (String s : v(q, "notification_id").split(",")) ids.add(num(s));
                notifs.removeIf(n -> ids.contains(n.id));
                return ok("Notification deleted");
            }
            case "makeProfile": {
                Row img = image(v(q, "image_id"));
                if (u == null || img == null || img.user != u.id) {
                    return j("success", 0, "message", "Image not found", "name", "");
                }
                u.image = img.text;
                return j("success", 1, "message", "Profile picture updated", "name", img.text);
            }
            case "deleteImage": {
                Row img = image(v(q, "image_id"));
                if (img == null) return fail("Image not found");
                images.remove(img);
                files.remove("profile-photos/" + img.text);
                User w = users.get(img.user);
                if (w.image.equals(img.text)) {
                    w.image = "";
                    for (Row x : images) if (x.user == w.id) w.image = x.text;
                }
                return ok("Image deleted");
            }
            default:
                return fail("Unknown tagtype " + tag);
        }
    }

    private String comments(Map<String, String> q) {
        Post p = posts.get(num(v(q, "post_id")));
        int viewer = num(v(q, "user_id"));
        List<Object> out = new ArrayList<>();
        for (Row c : p == null ? Collections.<Row>emptyList() : p.comments) {
            User w = users.get(c.user);
            out.add(o("comment_id", c.id, "user_id", w.id, "user_name", w.name(), "user_image", w.image,
                    "comment", c.text, "comment_date", c.date, "isDirect", w.direct, "isFriend", isFriend(viewer, w.id),
                    "isBlocked", blocks.contains(viewer + ">" + w.id)));
        }
        return list("comments", out);
    }

    private String notifications(Map<String, String> q) {
        int id = num(v(q, "userid"));
        List<Object> out = new ArrayList<>();
        for (Notif n : notifs) {
            if (n.to == id) {
                User f = users.get(n.from);
                out.add(0, o("notification_id", n.id, "from_user_id", n.from, "to_user_id", n.to,
                        "notification_title", n.title, "notification_text", n.text, "notification_type", n.type,
                        "notification_view", n.view, "notification_data_id", n.data, "notification_datetime", n.date,
                        "from_user_name", f.name(), "from_user_image", f.image));
            }
        }
        return list("notif", out);
    }

    private String friendRequests(Map<String, String> q) {
        int id = num(v(q, "userid"));
        List<Object> out = new ArrayList<>();
        for (Row r : requests) {
            if (r.to == id) {
                User f = users.get(r.user);
                out.add(0, o("friend_id", f.id, "friend_name", f.name(), "friend_image", f.image,
                        "request_date", r.date));
            }
        }
        return list("request", out);
    }

    private String friendList(Map<String, String> q) {
        int id = num(v(q, "user_id")), viewer = num(v(q, "viewer_id"));
        List<Object> out = new ArrayList<>();
        for (User f : users.values()) {
            if (isFriend(id, f.id)) {
                out.add(o("friend_id", f.id, "friend_name", f.name(), "friend_image", f.image,
                        "friend_status", status(f),
                        "isFriend", isFriend(viewer, f.id), "isRequestSent", request(viewer, f.id) != null));
            }
        }
        return list("friends", out);
    }

    private String blocked(Map<String, String> q) {
        int id = num(v(q, "userid"));
        List<Object> out = new ArrayList<>();
        for (User b : users.values()) {
            if (blocks.contains(id + ">" + b.id)) {
                out.add(o("user_id", b.id, "user_name", b.name(), "user_image", b.image,
                        "user_status", b.f.get("about")));
            }
        }
        return list("users", out);
    }

    private String syncSettings(Map<String, String> q) {
        if (q.containsKey("get_canceled_request")) {
            // user_id holds the targets of the caller's pending sent requests ("a, b"); the caller is not sent.
            List<Object> out = new ArrayList<>();
            for (String s : v(q, "user_id").split(",")) {
                for (Row r : requests) {
                    if (r.to == num(s)) {
                        out.add(o("friend_id", r.to));
                        break;
                    }
                }
            }
            return list("friends_request", out);
        }
        User u = user(v(q, "user_id"));
        if (u == null) return fail("Unknown user");
        if (q.containsKey("sync_settings")) {
            u.direct = flag(v(q, "direct_message"));
            u.news = flag(v(q, "get_news"));
            return ok("Settings saved");
        }
        if (q.containsKey("get_settings")) {
            return j("success", 1, "isDirect", u.direct, "recieve_system_news", u.news);
        }
        if (q.containsKey("get_friends")) {
            List<Object> out = new ArrayList<>();
            for (User f : users.values()) if (isFriend(u.id, f.id)) out.add(o("friend_id", f.id));
            return j("success", 1, "friends", out);
        }
        return fail("Unknown settings call");
    }

    private String userDetails(Map<String, String> q, boolean request) {
        User u = user(v(q, "user_id"));
        if (u == null) return fail("User not found");
        int postCount = 0, friendCount = 0, areaCount = 0;
        for (Post p : posts.values()) postCount += p.user == u.id ? 1 : 0;
        for (User f : users.values()) friendCount += isFriend(u.id, f.id) ? 1 : 0;
        for (Row x : visits) areaCount += x.user == u.id ? 1 : 0;
        Map<String, Object> m = o("firstname", u.f.get("firstname"), "lastname", u.f.get("lastname"));
        if (request) {
            m.putAll(o("about", u.f.get("about"), "age", u.f.get("age"), "country", u.f.get("country"),
                    "image", u.image, "post_count", postCount, "friend_count", friendCount, "area_count", areaCount,
                    "status", status(u)));
            return j("success", 1, "user", m);
        }
        for (String f : FIELDS) if (!f.equals("brand")) m.put(f, u.f.get(f));
        m.putAll(o("active", status(u).equals("Available"), "image", u.image, "post_count", postCount,
                "friend_count", friendCount));
        List<Object> brands = new ArrayList<>();
        for (String b : u.f.get("brand").split(",")) if (!b.trim().isEmpty()) brands.add(o("name", b.trim()));
        return j("success", 1, "user", m, "brandname", brands);
    }

    private String userImages(Map<String, String> q) {
        int id = num(v(q, "user_id"));
        List<Object> out = new ArrayList<>();
        for (Row i : images) {
            if (i.user == id) out.add(o("link", i.text, "date", i.date, "id", i.id, "location_name", ""));
        }
        return list("images", out);
    }

    private String nearby(Map<String, String> q) {
        // No key parameter is read, so a request never gets REQUEST_DENIED or OVER_QUERY_LIMIT as
        // it can from Google; type and keyword filters are ignored too, so every seeded place in
        // range matches.
        double[] ll = latLng(q);
        double lat = ll[0], lng = ll[1];
        // A missing radius falls back to 1500 metres here and any size is accepted, whereas
        // Google's nearby search answers INVALID_REQUEST when a required parameter such as
        // location or radius is missing.
        double radius = v(q, "radius").isEmpty() ? 1500 : dbl(v(q, "radius"));
        if (Double.isNaN(lat) || Double.isNaN(lng) || Double.isNaN(radius)) {
            return j("status", "INVALID_REQUEST", "results", new ArrayList<>());
        }
        List<Area> hits = new ArrayList<>();
        for (Area a : places) if (dist(lat, lng, a.lat, a.lng) <= radius) hits.add(a);
        // Farthest first: the app takes the last result as the place it is at.
        hits.sort((a, b) -> Double.compare(dist(lat, lng, b.lat, b.lng), dist(lat, lng, a.lat, a.lng)));
        // All hits come back on one page, in the farthest-first order above; Google ranks by
        // prominence by default and returns at most 20 results per page, with a next_page_token
        // for more.
        List<Object> out = new ArrayList<>();
        for (Area a : hits) {
            // Each result carries only reference, name, vicinity and geometry; Google's results
            // also hold fields such as place_id and types.
            out.add(o("reference", "place_" + a.id, "name", a.name, "vicinity", a.vicinity,
                    "geometry", o("location", o("lat", a.lat, "lng", a.lng))));
        }
        return j("status", hits.isEmpty() ? "ZERO_RESULTS" : "OK", "results", out);
    }

    /** The address of the posted "lat,lng": the nearest seeded place's street, city and country (no region). */
    private String address(Map<String, String> q) {
        // Only one position is read, because form() keeps just the last value of a repeated key,
        // whereas MapQuest's batch call answers each location parameter with its own result.
        double[] ll = latLng(q);
        List<Object> found = new ArrayList<>();
        if (!Double.isNaN(ll[0]) && !Double.isNaN(ll[1]) && !places.isEmpty()) {
            // The nearest seeded place is taken however far away it is, so any valid position gets
            // an address; MapQuest reverse-geocodes the point itself.
            Area near = Collections.min(places, Comparator.comparingDouble(a -> dist(ll[0], ll[1], a.lat, a.lng)));
            found.add(o("street", near.vicinity.split(",")[0].trim(), "adminArea5", near.city, "adminArea3", "",
                    "adminArea1", near.country, "latLng", o("lat", near.lat, "lng", near.lng)));
        }
        // The reply holds only results with locations; MapQuest's reply also carries an info
        // object with a statuscode and, for each result, the providedLocation it answers, and no
        // key is checked here.
        return j("results", Collections.singletonList(o("locations", found)));
    }

    // ---- helpers ----

    /** The posted "location" as {lat, lng}; NaN where it is not two numbers. */
    private static double[] latLng(Map<String, String> q) {
        String[] ll = v(q, "location").split(",");
        return ll.length == 2 ? new double[]{dbl(ll[0]), dbl(ll[1])} : new double[]{Double.NaN, Double.NaN};
    }

    private void notify(User from, int to, String title, String text, String type, String view, int data) {
        if (from.id == to) return;
        Notif n = new Notif();
        n.id = ++notifSeq;
        n.from = from.id;
        n.to = to;
        n.title = title;
        n.text = text;
        n.type = type;
        n.view = view;
        n.data = data;
        notifs.add(n);
    }

    private Row newImage(User u) {
        Row i = new Row(++imgSeq, u.id, 0, "u" + u.id + "_" + imgSeq + ".png");
        files.put("profile-photos/" + i.text, png(8, 8, 0x406080 + u.id * 0x1F2D3B & 0xFFFFFF));
        images.add(i);
        return i;
    }

    private User byEmail(String email) {
        for (User u : users.values()) if (u.f.get("email").equalsIgnoreCase(email.trim())) return u;
        return null;
    }

    private User user(String id) {
        return users.get(num(id));
    }

    private Area area(String table, String id) {
        for (Area a : areas) {
            if ((table == null || a.table.equals(table)) && String.valueOf(a.id).equals(id.trim())) return a;
        }
        return null;
    }

    private Row image(String id) {
        for (Row i : images) if (i.id == num(id)) return i;
        return null;
    }

    private Row request(int from, int to) {
        for (Row r : requests) if (r.user == from && r.to == to) return r;
        return null;
    }

    private boolean isFriend(int a, int b) {
        return friends.contains(pair(a, b));
    }

    private static String pair(int a, int b) {
        return Math.min(a, b) + "-" + Math.max(a, b);
    }

    private String status(User u) {
        for (Area a : areas) if (a.active.contains(u.id)) return "Available";
        return "Away";
    }

    private static String v(Map<String, String> q, String k) {
        String s = q.get(k);
        return s == null ? "" : s;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static double dbl(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static boolean flag(String s) {
        return s.trim().equalsIgnoreCase("true") || s.trim().equals("1");
    }

    private static String ok(String message) {
        return j("success", 1, "message", message);
    }

    private static String fail(String message) {
        return j("success", 0, "message", message);
    }

    /** Now in UTC, "yyyy-MM-dd HH:mm:ss". */
    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    static double dist(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** A solid-colour RGB PNG, written by hand so no imaging library is needed. */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(out);
            d.write(new byte[]{(byte) 137, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(d, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(d, "IDAT", raw.toByteArray());
            chunk(d, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(UTF_8);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    private static String j(Object... kv) {
        return json(o(kv));
    }

    private static String list(String key, List<Object> out) {
        return j("success", out.isEmpty() ? 0 : 1, key, out);
    }

    // ---- JSON (written by hand: org.json is not on a plain JVM's classpath) ----

    /** An object from key, value pairs, in that order. */
    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Maps, collections, numbers, booleans, null and strings (anything else via toString). */
    static String json(Object v) {
        StringBuilder b = new StringBuilder();
        write(b, v);
        return b.toString();
    }

    private static void write(StringBuilder b, Object v) {
        if (v instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                b.append(sep);
                str(b, String.valueOf(e.getKey()));
                b.append(':');
                write(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else if (v instanceof Collection) {
            b.append('[');
            String sep = "";
            for (Object x : (Collection<?>) v) {
                b.append(sep);
                write(b, x);
                sep = ",";
            }
            b.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            b.append(v);
        } else if (v == null) {
            b.append("null");
        } else {
            str(b, v.toString());
        }
    }

    private static void str(StringBuilder b, String s) {
        b.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                b.append('\\').append(c);
            } else if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                b.append(String.format("\\u%04x", (int) c));
            } else {
                b.append(c);
            }
        }
        b.append('"');
    }
}
