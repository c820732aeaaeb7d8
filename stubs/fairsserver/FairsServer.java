// Stand-in for the app's fairs server (the company's backend at www.shop.example/api4/, and the map
// host www.fairapp.example): one small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver),
// seeded from stubs/fairsserver/seed.json (or the file named by the system property
// fairsserver.seed) and the calling codes of the app's src/main/assets/tag/countrycode.txt. It answers every path the app calls under /api4/ with the JSON keys the app's
// analysis.*Response parsers read, filters and pages by the request's parameters, and keeps what
// the app sends (accounts, profiles, registrations, sign-ups, evaluations, visits, cards, messages,
// orders) in memory, so a later read returns it. It also serves the map packages
// (/api4/fairs/mapinfo/{expoId}/map.zip and data.zip, see MapPack), placeholder images (/img/...)
// and the small web pages that links point at (/h5/...).
// Start: FairsServer.start(port) / stop(), or java fairsserver.FairsServer [port] (default 18765).
package fairsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class FairsServer {
    private static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    private static final Pattern ZIP = Pattern.compile("/api4/fairs/mapinfo/(\\d+)/(map|data)\\.zip");
    private static final String CARD_MARK = ",12344321";

    private final HttpServer http;
    private final ExecutorService pool;
    private final int port;
    private final Map<String, Function<Req, Object>> api = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final long started = System.currentTimeMillis();

    // seed data, with indexes by id
    private final Map<String, Object> seed;
    private final List<Map<String, Object>> users, expos, tags;
    private final Map<Long, Map<String, Object>> booths = new HashMap<>(), products = new HashMap<>(), events = new HashMap<>(),
            works = new HashMap<>(), sellable = new HashMap<>();
    private final Map<Object, Map<String, Object>> expoOf = new IdentityHashMap<>();
    private final Map<Long, Map<String, Object>> boothOf = new HashMap<>();

    // what the app sends
    private final List<Map<String, Object>> regs, cards, messages, pushes = new ArrayList<>(), evaluations = new ArrayList<>(),
            visits = new ArrayList<>(), orders = new ArrayList<>(), records = new ArrayList<>();
    private final Set<String> signups = new HashSet<>(), votes = new HashSet<>();
    private final List<String> countryCodes = new ArrayList<>();
    private long nextUser, nextFid = 24000, nextWork = 8900, nextPush = 100, nextUpload = 1;

    public static void main(String[] args) throws IOException {
        FairsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 18765);
        System.out.println("fairsserver: http://127.0.0.1:" + s.port + "/api4/");
    }

    public static FairsServer start(int port) throws IOException {
        return new FairsServer(port);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private FairsServer(int port) throws IOException {
        String file = System.getProperty("fairsserver.seed", "stubs/fairsserver/seed.json");
        seed = m(Json.parse(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
        users = ml(seed.get("users"));
        expos = ml(seed.get("expos"));
        tags = ml(seed.get("tags"));
        regs = ml(seed.get("registrations"));
        cards = ml(seed.get("cards"));
        messages = ml(seed.get("messages"));
        // the calling codes of the app's country list; "1" also stands for the North American 1xxx ones
        String codes = new String(Files.readAllBytes(Paths.get("src/main/assets/tag/countrycode.txt")), StandardCharsets.UTF_8);
        for (Map<String, Object> c : ml(m(Json.parse(codes)).get("CountryCode"))) {
            String code = String.valueOf(n(c.get("Code")));
            countryCodes.add(code.startsWith("1") ? "1" : code);
        }
        index();
        routes();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "fairsserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
        this.port = http.getAddress().getPort();
    }

    /** Indexes the seed, turns its relative days and hours into dates, and loads its state. */
    private void index() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long today = c.getTimeInMillis();
        for (Map<String, Object> u : users) nextUser = Math.max(nextUser, n(u.get("id")) + 1);
        for (Map<String, Object> x : List.of(cards, messages).stream().flatMap(List::stream).toList()) ago(x);
        for (Map<String, Object> r : regs) r.putIfAbsent("time", started);
        for (Map<String, Object> e : expos) {
            long day0 = today + n(e.get("startDay")) * DAY;
            e.put("_day0", day0);
            e.put("_start", day0 + 9 * HOUR);
            e.put("_end", day0 + (n(e.get("days")) - 1) * DAY + 17 * HOUR);
            for (Map<String, Object> b : ml(e.get("booths"))) {
                booths.put(n(b.get("id")), b);
                expoOf.put(b, e);
                for (Map<String, Object> p : ml(b.get("products"))) {
                    products.put(n(p.get("id")), p);
                    boothOf.put(n(p.get("id")), b);
                    expoOf.put(p, e);
                }
            }
            for (Map<String, Object> ev : ml(e.get("events"))) {
                long st = day0 + n(ev.get("day")) * DAY + minutes(str(ev.get("time"))) * 60_000L;
                ev.put("_start", st);
                ev.put("_end", st + n(ev.get("hours")) * HOUR);
                events.put(n(ev.get("id")), ev);
                expoOf.put(ev, e);
                for (Map<String, Object> w : ml(ev.get("works"))) {
                    w.put("event", ev.get("id"));
                    works.put(n(w.get("id")), w);
                }
            }
            for (Map<String, Object> t : ml(e.get("tickets"))) {
                for (Map<String, Object> d : ml(t.get("dates"))) {
                    sellable.put(n(d.get("pid")), obj("kind", "ticket", "ptype", 1L, "price", t.get("price"), "name", t.get("name"),
                            "brief", t.get("brief"), "ticket", t, "date", d, "day", day0 + n(d.get("day")) * DAY, "expo", e));
                }
            }
            for (Map<String, Object> r : ml(e.get("reports"))) {
                sellable.put(n(r.get("pid")), obj("kind", "report", "ptype", r.get("ptype"), "price", r.get("price"), "name", r.get("name"),
                        "brief", r.get("name"), "report", r, "expo", e));
            }
            Map<String, Object> hl = m(e.get("hotlist"));
            if (hl != null) {
                sellable.put(n(hl.get("pid")), obj("kind", "hotlist", "ptype", hl.get("ptype"), "price", hl.get("price"), "name", hl.get("name"),
                        "brief", hl.get("name"), "expo", e));
            }
            Map<String, Object> mt = m(e.get("match"));
            if (mt != null) {
                sellable.put(n(mt.get("pid")), obj("kind", "match", "ptype", mt.get("ptype"), "price", mt.get("price"), "name", mt.get("name"),
                        "brief", mt.get("desc"), "expo", e));
            }
            for (Map<String, Object> v : ml(e.get("evaluations"))) {
                ago(v);
                evaluations.add(obj("eid", e.get("id"), "uid", v.get("uid"), "score", v.get("score"), "text", v.get("text"), "time", v.get("time")));
            }
            for (Map<String, Object> nt : ml(e.get("notices"))) {
                ago(nt);
                Map<String, Object> p = new LinkedHashMap<>(nt);
                p.put("from", e.get("id"));
                pushes.add(p);
            }
        }
    }

    private void ago(Map<String, Object> x) {
        x.putIfAbsent("time", started - n(x.get("hoursAgo")) * HOUR);
    }

    private static long minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return p.length == 2 ? Long.parseLong(p[0]) * 60 + Long.parseLong(p[1]) : 0;
    }

    // ------------------------------------------------------------------ HTTP

    /** One request: its parameters from the query, the form body and the multipart parts alike. */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String base;
        boolean zh = true;

        String s(String k) {
            String v = p.get(k);
            return v == null || v.equals("null") ? "" : v.trim();
        }

        long l(String k) {
            try {
                return Long.parseLong(s(k));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        long uid() { return l("uid"); }

        /** The culture's text of a {"zh":..,"en":..} value; plain values as they are. */
        String t(Object v) {
            if (v instanceof Map<?, ?> mv) {
                Object o = mv.get(zh ? "zh" : "en");
                return str(o != null ? o : mv.get(zh ? "en" : "zh"));
            }
            return str(v);
        }

        String img(String name) { return base + "/img/" + name + ".png"; }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String type = "text/plain; charset=utf-8";
        byte[] out;
        try {
            Req r = request(ex);
            Matcher z = ZIP.matcher(path);
            if (path.startsWith("/img/")) {
                String name = path.substring(5);
                synchronized (this) {
                    out = files.get(name);
                    if (out == null && name.endsWith(".png")) files.put(name, out = MapPack.placeholder(name));
                }
                type = name.endsWith(".png") ? "image/png" : "image/jpeg";
                if (out == null) { status = 404; out = new byte[0]; }
            } else if (z.matches()) {
                synchronized (this) {
                    out = zip(Long.parseLong(z.group(1)), z.group(2));
                }
                type = "application/zip";
                if (out == null) { status = 404; out = new byte[0]; }
            } else if (path.startsWith("/h5/")) {
                String html;
                synchronized (this) {
                    html = page(r, path.substring(4).split("/"));
                }
                type = "text/html; charset=utf-8";
                if (html == null) status = 404;
                out = (html == null ? "<html><body>not found</body></html>" : html).getBytes(StandardCharsets.UTF_8);
            } else {
                String key = path.toLowerCase(Locale.ROOT).replaceFirst("^/api4/", "").replaceFirst("\\.aspx$", "");
                Function<Req, Object> h = path.toLowerCase(Locale.ROOT).startsWith("/api4/") ? api.get(key) : null;
                Object reply;
                if (h == null) {
                    status = 404;
                    reply = err(-404, "unknown path " + path);
                } else {
                    synchronized (this) {
                        reply = h.apply(r);
                    }
                }
                out = Json.write(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = Json.write(err(-500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Req request(HttpExchange ex) throws IOException {
        Req r = new Req();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port : host);
        String q = ex.getRequestURI().getRawQuery();
        if (q != null) form(r.p, q);
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = ex.getRequestHeaders().getFirst("Content-Type");
        if (ct != null && ct.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            multipart(r, body, ct.replaceFirst("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"));
        } else if (body.length > 0) {
            form(r.p, new String(body, StandardCharsets.ISO_8859_1));
        }
        r.zh = !r.s("culture").toLowerCase(Locale.ROOT).startsWith("en");
        return r;
    }

    /** k=v&k=v; %XX is read as UTF-8 and + as a space; raw bytes are tolerated. */
    private static void form(Map<String, String> into, String raw) {
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int eq = kv.indexOf('=');
            into.put(decode(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : decode(kv.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && isHex(s, i + 1)) {
                b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else if (c == '+') {
                b.write(' ');
            } else if (c < 256) {
                b.write(c);
            } else {
                b.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
            }
        }
        byte[] bytes = b.toByteArray();
        String utf = new String(bytes, StandardCharsets.UTF_8);
        return utf.contains("\uFFFD") ? new String(bytes, StandardCharsets.ISO_8859_1) : utf;
    }

    private static boolean isHex(String s, int i) {
        return i + 1 < s.length() && Character.digit(s.charAt(i), 16) >= 0 && Character.digit(s.charAt(i + 1), 16) >= 0;
    }

    /** multipart/form-data: text parts become parameters, file parts are kept as bytes. */
    private static void multipart(Req r, byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) continue;
            String head = part.substring(0, sep), content = part.substring(sep + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                r.files.put(name.group(1), data);
            } else {
                boolean latin = head.toLowerCase(Locale.ROOT).contains("charset=iso-8859-1");
                r.p.put(name.group(1), new String(data, latin ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8));
            }
        }
    }

    private String upload(Req r, byte[] data) {
        String name = "up-" + nextUpload++ + ".jpg";
        files.put(name, data);
        return r.base + "/img/" + name;
    }

    // ------------------------------------------------------------------ small helpers

    @SuppressWarnings("unchecked")
    static Map<String, Object> m(Object o) { return (Map<String, Object>) o; }

    @SuppressWarnings("unchecked")
    static List<Object> li(Object o) { return o == null ? new ArrayList<>() : (List<Object>) o; }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> ml(Object o) { return o == null ? new ArrayList<>() : (List<Map<String, Object>>) (List<?>) o; }

    static long n(Object o) {
        if (o instanceof Number num) return num.longValue();
        try {
            return o == null ? 0 : Long.parseLong(o.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String str(Object o) {
        if (o instanceof Double d && d == Math.rint(d)) return String.valueOf(d.longValue());
        return o == null ? "" : o.toString();
    }

    static boolean b(Object o) { return Boolean.TRUE.equals(o) || "true".equals(o); }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    private static Map<String, Object> ok(Object... kv) {
        Map<String, Object> o = obj("result", obj("code", 1, "msg", ""));
        o.putAll(obj(kv));
        return o;
    }

    private static Map<String, Object> okMsg(String msg) { return obj("result", obj("code", 1, "msg", msg)); }

    private static Map<String, Object> err(int code, String msg) { return obj("result", obj("code", code, "msg", msg)); }

    /** One page of the list, by pageindex (1-based) and pagecount. */
    private static <T> List<T> page(List<T> all, Req r, int count) {
        long pc = r.l("pagecount") > 0 ? r.l("pagecount") : count, pi = Math.max(1, r.l("pageindex"));
        int from = (int) Math.min(all.size(), (pi - 1) * pc), to = (int) Math.min(all.size(), from + pc);
        return new ArrayList<>(all.subList(from, to));
    }

    /** True when text is empty or one of the fields contains it, ignoring case. */
    private static boolean matches(String text, String... fields) {
        if (text.isEmpty()) return true;
        String t = text.toLowerCase(Locale.ROOT);
        for (String f : fields) if (f != null && f.toLowerCase(Locale.ROOT).contains(t)) return true;
        return false;
    }

    private static List<String> split(String csv) {
        List<String> l = new ArrayList<>();
        for (String s : csv.split(",")) if (!s.trim().isEmpty()) l.add(s.trim());
        return l;
    }

    private static String norm(String phone) { return phone.replace(" ", "").replace("+", ""); }

    private static boolean emailOk(String e) { return e.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"); }

    static String sha1(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String fmt(long ms, String pattern) { return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date(ms)); }

    // ------------------------------------------------------------------ seed look-ups

    private Map<String, Object> user(long id) {
        for (Map<String, Object> u : users) if (n(u.get("id")) == id) return u;
        return null;
    }

    private Map<String, Object> byEmail(String email) {
        for (Map<String, Object> u : users) if (!email.isEmpty() && email.equalsIgnoreCase(str(u.get("email")))) return u;
        return null;
    }

    /** By the number with its country code (or without), spaces and "+" ignored. */
    private Map<String, Object> byMobile(String phone) {
        String p = norm(phone);
        for (Map<String, Object> u : users) {
            String local = norm(str(u.get("mobile")));
            if (!p.isEmpty() && !local.isEmpty() && (p.equals(norm(str(u.get("code"))) + local) || p.equals(local))) return u;
        }
        return null;
    }

    /** Stores a number as country code and local number: "86 138..." splits at the space, "86138..." by known codes. */
    private void setMobile(Map<String, Object> u, String phone) {
        String t = phone.trim();
        if (t.contains(" ")) {
            u.put("code", norm(t.substring(0, t.indexOf(' '))));
            u.put("mobile", norm(t.substring(t.indexOf(' ') + 1)));
            return;
        }
        String p = norm(t);
        for (String c : countryCodes) {
            if (p.startsWith(c) && p.length() - c.length() >= 7) {
                u.put("code", c);
                u.put("mobile", p.substring(c.length()));
                return;
            }
        }
        u.put("mobile", p);
    }

    private Map<String, Object> expo(long id) {
        for (Map<String, Object> e : expos) if (n(e.get("id")) == id) return e;
        return null;
    }

    private Map<String, Object> tag(String guidOrName) {
        // the forms send tag names with their spaces left out
        String bare = guidOrName.replace(" ", "");
        for (Map<String, Object> t : tags) {
            if (guidOrName.equals(t.get("guid")) || bare.equalsIgnoreCase(str(t.get("zh")).replace(" ", "")) || bare.equalsIgnoreCase(str(t.get("en")).replace(" ", ""))) return t;
        }
        return null;
    }

    private String tagName(Req r, String guid) {
        Map<String, Object> t = tag(guid);
        return t == null ? guid : r.t(t);
    }

    /** Tag names (both cultures) of GUIDs or names, lower-cased, for matching interests. */
    private Set<String> tagWords(List<?> guidsOrNames) {
        Set<String> s = new HashSet<>();
        for (Object g : guidsOrNames) {
            Map<String, Object> t = tag(str(g));
            s.add(str(g).toLowerCase(Locale.ROOT));
            if (t != null) for (String k : List.of("guid", "zh", "en")) s.add(str(t.get(k)).toLowerCase(Locale.ROOT));
        }
        return s;
    }

    private List<Map<String, Object>> tagList(Req r, Object guids) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Object g : li(guids)) l.add(obj("TagGUID", str(g), "TagName", tagName(r, str(g))));
        return l;
    }

    /** Names become GUIDs where the dictionary knows them; others stay as they are. */
    private List<Object> guids(List<String> namesOrGuids) {
        List<Object> l = new ArrayList<>();
        for (String s : namesOrGuids) {
            Map<String, Object> t = tag(s);
            l.add(t == null ? s : t.get("guid"));
        }
        return l;
    }

    private List<Map<String, Object>> productsOf(Map<String, Object> e) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> b : ml(e.get("booths"))) l.addAll(ml(b.get("products")));
        return l;
    }

    private String hall(Req r, Map<String, Object> booth) {
        for (Map<String, Object> h : ml(expoOf.get(booth).get("halls"))) if (n(h.get("id")) == n(booth.get("hall"))) return r.t(h);
        return "";
    }

    private boolean hasMap(Map<String, Object> e) { return e.get("map") != null && n(e.get("mode")) >= 2; }

    /** The map keys of a booth or facility: Coordinate "x,y", PathNum, JunctionCoordinate, Level, BuildingType. */
    private Map<String, Object> loc(Map<String, Object> point, Map<String, Object> e, long buildingType) {
        if (!hasMap(e) || point.get("x") == null) {
            return obj("Coordinate", "", "PathNum", "", "JunctionCoordinate", "", "Level", "1", "BuildingType", str(buildingType));
        }
        Map<String, Object> map = m(e.get("map"));
        int k = MapPack.nearest(map, n(point.get("x")), n(point.get("y")));
        long level = Math.max(1, n(point.get("level")));
        return obj("Coordinate", n(point.get("x")) + "," + n(point.get("y")), "PathNum", str(level * 100 + k),
                "JunctionCoordinate", MapPack.node(map, k), "Level", str(level), "BuildingType", str(buildingType));
    }

    private Map<String, Object> productRow(Req r, Map<String, Object> p) {
        Map<String, Object> b = boothOf.get(n(p.get("id")));
        Map<String, Object> row = obj("BoothProductID", str(p.get("id")), "ProductID", str(p.get("pid")), "IMG", r.img("product-" + p.get("id") + "-1"),
                "Price", str(p.get("price")), "ProductName", r.t(p.get("name")), "CompanyName", r.t(b.get("name")), "HallNum", hall(r, b),
                "HallName", hall(r, b), "BoothNum", str(b.get("num")), "Booth", str(b.get("num")), "BoothID", str(b.get("id")));
        row.putAll(loc(b, expoOf.get(b), 0));
        return row;
    }

    private boolean started(Map<String, Object> e) { return System.currentTimeMillis() >= n(e.get("_start")); }

    private boolean ended(Map<String, Object> e) { return System.currentTimeMillis() > n(e.get("_end")); }

    // ------------------------------------------------------------------ state look-ups

    private Map<String, Object> reg(long uid, long eid, long role) {
        for (Map<String, Object> g : regs) {
            if (uid != 0 && n(g.get("uid")) == uid && n(g.get("eid")) == eid && (role == 0 || n(g.get("role")) == role)) return g;
        }
        return null;
    }

    /** The users who answer for a booth: its seeded contacts and the users bound to it. */
    private List<Map<String, Object>> boothUsers(Map<String, Object> b) {
        Set<Long> ids = new LinkedHashSet<>();
        for (Object id : li(b.get("contacts"))) ids.add(n(id));
        for (Map<String, Object> g : regs) if (n(g.get("role")) == 1 && n(g.get("bid")) == n(b.get("id"))) ids.add(n(g.get("uid")));
        return ids.stream().map(this::user).filter(u -> u != null).collect(Collectors.toList());
    }

    /** Registered visitors of the booth's fair whose interests or industries meet the booth's product tags. */
    private List<Map<String, Object>> matchedViewers(Map<String, Object> b) {
        Set<String> words = new HashSet<>();
        for (Map<String, Object> p : ml(b.get("products"))) words.addAll(tagWords(li(p.get("tags"))));
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> g : regs) {
            Map<String, Object> u = user(n(g.get("uid")));
            if (u == null || n(g.get("role")) != 2 || n(g.get("eid")) != n(expoOf.get(b).get("id"))) continue;
            Set<String> mine = tagWords(li(g.get("interests")));
            mine.addAll(tagWords(li(u.get("products"))));
            mine.retainAll(words);
            if (!mine.isEmpty()) l.add(u);
        }
        return l;
    }

    private void visit(Req r, long vt, Object id, Map<String, Object> e) {
        if (r.uid() == 0) return;
        visits.removeIf(v -> n(v.get("uid")) == r.uid() && n(v.get("vt")) == vt && n(v.get("id")) == n(id));
        visits.add(0, obj("uid", r.uid(), "vt", vt, "id", id, "eid", e.get("id"), "time", System.currentTimeMillis()));
    }

    private void record(String what, Req r) {
        Map<String, Object> rec = new LinkedHashMap<>(r.p);
        rec.put("_what", what);
        rec.put("_time", System.currentTimeMillis());
        records.add(rec);
    }

    private Map<String, Object> paidOrder(long uid, long pid) {
        for (Map<String, Object> o : orders) if (n(o.get("uid")) == uid && n(o.get("pid")) == pid && n(o.get("status")) == 2) return o;
        return null;
    }

    private Map<String, Object> openOrder(long uid, long pid) {
        for (Map<String, Object> o : orders) {
            if (n(o.get("uid")) == uid && n(o.get("pid")) == pid && n(o.get("status")) == 1 && !b(o.get("deleted"))) return o;
        }
        return null;
    }

    private Map<String, Object> order(String onum) {
        for (Map<String, Object> o : orders) if (str(o.get("onum")).equals(onum.trim())) return o;
        return null;
    }

    /** Marks an order paid: payment date, one certificate per item, stock taken. False when stock is short. */
    private boolean pay(Map<String, Object> o) {
        if (n(o.get("status")) == 2) return true;
        Map<String, Object> s = sellable.get(n(o.get("pid")));
        if (s.get("date") != null) {
            Map<String, Object> d = m(s.get("date"));
            if (n(d.get("stock")) < n(o.get("count"))) return false;
            d.put("stock", n(d.get("stock")) - n(o.get("count")));
        }
        o.put("status", 2L);
        o.put("paid", System.currentTimeMillis());
        List<Object> certs = new ArrayList<>();
        for (int i = 1; i <= n(o.get("count")); i++) certs.add(o.get("onum") + "-" + i);
        o.put("certs", certs);
        return true;
    }

    private double score(List<Map<String, Object>> evs) {
        return evs.stream().mapToDouble(v -> ((Number) v.get("score")).doubleValue()).average().orElse(0);
    }

    private List<Map<String, Object>> evaluationsOf(long eid) {
        return evaluations.stream().filter(v -> n(v.get("eid")) == eid).collect(Collectors.toList());
    }

    // ------------------------------------------------------------------ the API

    private void on(String path, Function<Req, Object> h) { api.put(path, h); }

    private void routes() {
        account();
        home();
        fairs();
        booths();
        productsAndMap();
        eventsAndPayment();
        messagesAndRest();
    }

    private Map<String, Object> profile(Req r, Map<String, Object> u) {
        return ok("UserName", str(u.get("name")), "Avatar", avatar(r, u), "Email", str(u.get("email")), "UserID", str(u.get("id")),
                "UserGUID", UUID.nameUUIDFromBytes(("user" + u.get("id")).getBytes(StandardCharsets.UTF_8)).toString(),
                "EnglishName", str(u.get("ename")), "Mobile", str(u.get("mobile")), "CompanyName", str(u.get("company")),
                "CompanyEnglishName", str(u.get("ecompany")), "RegionalCoding", str(u.get("code")), "UserCulture", str(u.get("culture")),
                "TagGUID", li(u.get("products")).stream().map(FairsServer::str).collect(Collectors.joining(",")),
                "TagName", li(u.get("products")).stream().map(g -> tagName(r, str(g))).collect(Collectors.joining(",")),
                "JobList", tagList(r, u.get("jobs")), "DepartmentList", tagList(r, u.get("departments")),
                "LanguageList", tagList(r, u.get("languages")), "AreaList", tagList(r, u.get("areas")), "ProductList", tagList(r, u.get("products")));
    }

    private String avatar(Req r, Map<String, Object> u) {
        String a = str(u.get("avatar"));
        return a.isEmpty() ? r.img("user-" + u.get("id")) : a;
    }

    private String names(Req r, Object guids) {
        return li(guids).stream().map(g -> tagName(r, str(g))).collect(Collectors.joining(","));
    }

    private void account() {
        on("account/login", r -> {
            String acc = r.s("account"), lt = r.s("logintype");
            boolean phone = lt.equals("1") || (!lt.equals("0") && !acc.contains("@"));
            Map<String, Object> u = phone ? byMobile(acc) : byEmail(acc);
            if (u == null) return err(-2, "account not found");
            if (b(u.get("disabled"))) return err(-3, "account not enabled");
            String pwd = r.s("pwd");
            if (pwd.isEmpty()) return err(-1, "wrong password");
            // an account made by the visitor registration has no password yet: its first login sets it
            if (str(u.get("pwd")).isEmpty()) u.put("pwd", pwd);
            if (!str(u.get("pwd")).equalsIgnoreCase(pwd)) return err(-1, "wrong password");
            return obj("result", obj("code", 1, "msg", str(u.get("id")), "mobile", str(u.get("code")) + str(u.get("mobile")),
                    "culture", str(u.get("culture"))));
        });
        on("account/register", r -> {
            String name = r.s("name").replace(" ", ""), email = r.s("email"), pwd = r.s("pwd");
            if (!emailOk(email)) return err(-1, "email format");
            if (pwd.isEmpty() || (!r.s("cpwd").isEmpty() && !r.s("cpwd").equals(pwd))) return err(-2, "password empty");
            if (byEmail(email) != null) return err(-4, "email already used");
            if (!r.s("mobile").isEmpty() && byMobile(r.s("mobile")) != null) return err(-5, "mobile already bound");
            if (name.isEmpty() || name.length() > 20) return err(-6, "name empty or too long");
            Map<String, Object> u = obj("id", nextUser++, "name", name, "ename", "", "email", email, "code", "", "mobile", "", "pwd", pwd,
                    "company", r.s("company"), "ecompany", r.s("englishcompany"), "jobs", split(r.s("jobcategory")),
                    "departments", split(r.s("department")), "areas", split(r.s("areacategory")),
                    "products", guids(split(r.s("industrycategory"))), "languages", new ArrayList<>(),
                    "culture", r.s("culture").isEmpty() ? "zh-cn" : r.s("culture"));
            if (!r.s("mobile").isEmpty()) setMobile(u, r.s("mobile"));
            users.add(u);
            return okMsg(str(u.get("id")));
        });
        on("account/getuser", r -> {
            Map<String, Object> u = user(r.uid());
            if (u == null) return err(-1, "user not found");
            return profile(r, u);
        });
        on("account/setuser", r -> {
            Map<String, Object> u = user(r.uid());
            if (u == null) return err(-3, "user not found");
            String email = r.s("email");
            Map<String, Object> other = byEmail(email);
            if (!email.isEmpty() && (!emailOk(email) || (other != null && other != u))) return err(-1, "email format or taken");
            if (r.s("companyname").isEmpty() && r.s("companyenglishname").isEmpty()) return err(-9, "company name empty");
            if (!r.s("name").isEmpty()) u.put("name", r.s("name"));
            if (!email.isEmpty()) u.put("email", email);
            if (!r.s("phone").isEmpty()) u.put("mobile", norm(r.s("phone")));
            u.put("company", r.s("companyname"));
            u.put("ecompany", r.s("companyenglishname"));
            u.put("jobs", split(r.s("job")));
            u.put("departments", split(r.s("department")));
            u.put("areas", split(r.s("area")));
            u.put("products", guids(split(r.s("product"))));
            return ok();
        });
        on("account/setavatar", r -> {
            Map<String, Object> u = user(r.uid());
            if (u == null) return err(-1, "user not found");
            byte[] img = r.files.get("avatar");
            if (img == null || img.length == 0) return err(-2, "no image");
            u.put("avatar", upload(r, img));
            return okMsg(str(u.get("avatar")));
        });
        on("account/changepassword", r -> {
            Map<String, Object> u = byEmail(r.s("email"));
            if (u == null) return err(-5, "account not found");
            String pwd = r.s("pwd"), old = r.s("oldpwd"), stored = str(u.get("pwd"));
            if (pwd.isEmpty()) return err(-2, "password format");
            if (!pwd.equals(r.s("confirmpassword"))) return err(-3, "confirmation does not match");
            if (!stored.equalsIgnoreCase(sha1(old)) && !stored.equalsIgnoreCase(old)) return err(-4, "original password wrong");
            u.put("pwd", pwd);
            return ok();
        });
        on("account/resetpwd", r -> {
            String acc = r.s("account");
            boolean phone = r.s("resettype").equals("1");
            if (phone ? !norm(acc).matches("\\d{5,}") : !emailOk(acc)) return err(-1, "format");
            Map<String, Object> u = phone ? byMobile(acc) : byEmail(acc);
            if (u == null) return err(-2, "account not found");
            String temp = "reset" + u.get("id");
            u.put("pwd", sha1(temp));
            System.out.println("fairsserver: password of " + acc + " reset to " + temp);
            return ok();
        });
        on("account/getrecentvisit", r -> {
            long vt = r.l("vt");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> v : visits) {
                if (n(v.get("uid")) != r.uid() || n(v.get("vt")) != vt) continue;
                Map<String, Object> e = expo(n(v.get("eid")));
                Map<String, Object> b = vt == 3 ? booths.get(n(v.get("id"))) : vt == 4 ? boothOf.get(n(v.get("id"))) : null;
                Map<String, Object> p = vt == 4 ? products.get(n(v.get("id"))) : null;
                rows.add(obj("ExpoID", str(e.get("id")), "BoothID", b == null ? "" : str(b.get("id")), "BoothProductID", p == null ? "" : str(p.get("id")),
                        "ProductName", p == null ? "" : r.t(p.get("name")), "CompanyName", b == null ? "" : r.t(b.get("name")),
                        "IMG", r.img(p != null ? "product-" + p.get("id") + "-1" : b != null ? "booth-" + b.get("id") : "expo-" + e.get("id")),
                        "FairName", r.t(e.get("name")), "StartTime", e.get("_start"), "EndTime", e.get("_end")));
            }
            return ok("Visit", page(rows, r, 50));
        });
    }

    private Map<String, Object> fairRow(Req r, Map<String, Object> e) {
        return obj("ExpoID", str(e.get("id")), "Name", r.t(e.get("name")), "Logo", r.img("expo-" + e.get("id")));
    }

    private List<Map<String, Object>> byStart() {
        List<Map<String, Object>> l = new ArrayList<>(expos);
        l.sort(Comparator.comparingLong(e -> n(e.get("_start"))));
        return l;
    }

    private void home() {
        on("getapphomedata2", r -> {
            List<Map<String, Object>> l = byStart().stream().filter(e -> !ended(e)).collect(Collectors.toList());
            Map<String, List<Object>> months = new LinkedHashMap<>();
            for (Map<String, Object> e : page(l, r, 10)) {
                long st = n(e.get("_start"));
                Map<String, Object> row = fairRow(r, e);
                row.putAll(obj("StartDate", str(st), "EndDate", str(e.get("_end")), "Year", fmt(st, "yyyy"), "Month", fmt(st, "M"),
                        "Hall", r.t(e.get("venue")), "Collectively", str(ml(e.get("booths")).size()),
                        "IsHavePreferential", !ml(e.get("preferential")).isEmpty()));
                months.computeIfAbsent(fmt(st, "yyyyMM"), k -> new ArrayList<>()).add(row);
            }
            return ok("ListData", new ArrayList<>(months.values()));
        });
        on("findfairs", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> e : byStart()) {
                List<String> tn = li(e.get("tags")).stream().map(g -> tagName(r, str(g))).collect(Collectors.toList());
                Map<String, Object> nm = m(e.get("name")), city = m(e.get("city"));
                if (!matches(r.s("text"), str(nm.get("zh")), str(nm.get("en")), str(city.get("zh")), str(city.get("en")),
                        String.join(",", tagWords(li(e.get("tags")))))) continue;
                Map<String, Object> row = fairRow(r, e);
                row.put("Tag", tn);
                rows.add(row);
            }
            return ok("Findfairs", page(rows, r, 10));
        });
        on("gethotfairsdata", r -> ok("Fairs", byStart().stream().filter(e -> b(e.get("hot"))).map(e -> fairRow(r, e)).collect(Collectors.toList())));
    }

    private Map<String, Object> fairInfo(Req r, Map<String, Object> e) {
        List<Map<String, Object>> reps = ml(e.get("reports"));
        return obj("ExpoID", str(e.get("id")), "ExpoHallID", str(e.get("hallId")), "InviteMSMContent", r.t(e.get("invite")),
                "Name", r.t(e.get("name")), "Logo", r.img("expo-" + e.get("id")), "Add", r.t(e.get("add")), "HallName", r.t(e.get("venue")),
                "StartDate", str(e.get("_start")), "EndDate", str(e.get("_end")), "HallID", str(e.get("hallId")), "City", r.t(e.get("city")),
                "FindBoothDisplayMode", n(e.get("mode")), "Evaluate", Math.round(score(evaluationsOf(n(e.get("id"))))), "FairType", n(e.get("fairType")),
                "IsHaveViewerReport", reps.stream().anyMatch(x -> n(x.get("ptype")) == 6),
                "IsHaveExhibitorsReport", reps.stream().anyMatch(x -> n(x.get("ptype")) == 3),
                "IsHavePreferential", !ml(e.get("preferential")).isEmpty(), "IsHaveFairReport", !reps.isEmpty(), "IsHavePreRegistration", !ended(e));
    }

    private void fairs() {
        on("fairs/getfairhomedata", r -> {
            Map<String, Object> e = expo(r.l("expoid"));
            if (e == null) return err(-2, "fair not found");
            List<Map<String, Object>> banners = ml(e.get("banners")), recP = new ArrayList<>(productsOf(e));
            // a banner of AdType 3 at position i opens RecommendProduct[i], so that product goes there
            for (int i = 0; i < banners.size(); i++) {
                Map<String, Object> p = products.get(n(banners.get(i).get("obj")));
                if (n(banners.get(i).get("type")) == 3 && p != null && i < recP.size()) {
                    recP.remove(p);
                    recP.add(i, p);
                }
            }
            List<Object> bl = new ArrayList<>(), rb = new ArrayList<>(), rp = new ArrayList<>(), hl = new ArrayList<>();
            for (int i = 0; i < banners.size(); i++) {
                bl.add(obj("IMG", r.img("banner-" + e.get("id") + "-" + i), "ObjID", str(banners.get(i).get("obj")),
                        "AdType", str(banners.get(i).get("type")), "EventMode", "1"));
            }
            for (Map<String, Object> b : ml(e.get("booths"))) {
                Map<String, Object> row = obj("IMG", r.img("booth-" + b.get("id")), "BoothID", str(b.get("id")), "HallNum", hall(r, b),
                        "Booth", str(b.get("num")), "CompanyName", r.t(b.get("name")));
                row.putAll(loc(b, e, 0));
                rb.add(row);
            }
            for (Map<String, Object> p : recP) rp.add(productRow(r, p));
            for (Map<String, Object> h : ml(e.get("halls"))) hl.add(obj("HallNumID", str(h.get("id")), "HallNum", r.t(h)));
            Map<String, Object> bound = reg(r.uid(), n(e.get("id")), 1);
            long role = bound != null ? 1 : reg(r.uid(), n(e.get("id")), 2) != null ? 2 : 0;
            boolean evaluated = evaluationsOf(n(e.get("id"))).stream().anyMatch(v -> r.uid() != 0 && n(v.get("uid")) == r.uid());
            visit(r, 2, e.get("id"), e);
            return ok("FairInfo", List.of(fairInfo(r, e)), "BannerArea", bl, "RecommendBooth", rb, "RecommendProduct", rp, "HallNumList", hl,
                    "UserRole", role, "RoleID", bound == null ? 0 : n(bound.get("bid")), "IsEvaluate", String.valueOf(evaluated));
        });
        on("fairs/getfairsintroduction", r -> {
            Map<String, Object> e = expo(r.l("eid"));
            if (e == null) return err(-2, "fair not found");
            long viewers = n(e.get("viewers")) + regs.stream().filter(g -> n(g.get("eid")) == n(e.get("id")) && n(g.get("role")) == 2).count();
            Map<String, Object> owner = m(e.get("owner"));
            return ok("FairsIntroduction", obj("FairsLogo", r.img("expo-" + e.get("id")), "FairsName", r.t(e.get("name")), "FairIntro", r.t(e.get("intro")),
                    "ViewersCount", viewers),
                    "FairsOwnerIntroduction", obj("OwnerName", r.t(owner.get("name")), "OwnerIntro", r.t(owner.get("intro")),
                            "OwnerLogo", r.img("owner-" + e.get("id"))));
        });
        on("fairs/registerviewer", r -> {
            Map<String, Object> e = expo(r.l("expoid"));
            if (e == null) return err(-1, "fair not found");
            if (ended(e)) return err(-32, "fair out of date");
            String name = r.s("name"), email = r.s("email"), mobile = norm(r.s("mobile")), company = r.s("company");
            if (name.isEmpty()) return err(-16, "name empty");
            if (!emailOk(email)) return err(-9, "email format");
            if (!mobile.matches("\\d{6,}")) return err(-27, "mobile format");
            if (!company.isEmpty() && company.length() < 2) return err(-5, "company name too short");
            Map<String, Object> u = user(r.uid()), byE = byEmail(email), byM = byMobile(mobile);
            if (u == null) {
                if (byE != null || byM != null) return err(-26, "account exists, please log in");
                u = obj("id", nextUser++, "name", name, "ename", r.s("englishname"), "email", email, "code", "", "mobile", "", "pwd", "",
                        "company", "", "ecompany", "", "jobs", new ArrayList<>(), "departments", new ArrayList<>(), "areas", new ArrayList<>(),
                        "products", new ArrayList<>(), "languages", new ArrayList<>(), "culture", r.zh ? "zh-cn" : "en-gb");
                setMobile(u, mobile);
                users.add(u);
            } else {
                if (byE != null && byE != u) return err(-26, "email belongs to another account");
                if (byM != null && byM != u) return err(-29, "mobile already bound");
                if (reg(r.uid(), n(e.get("id")), 0) != null) return err(-13, "already registered");
                u.put("name", name);
                u.put("email", email);
                setMobile(u, mobile);
            }
            if (!company.isEmpty()) u.put("company", company);
            if (!r.s("englishcompany").isEmpty()) u.put("ecompany", r.s("englishcompany"));
            for (String[] f : new String[][] {{"department", "departments"}, {"jobcategory", "jobs"}, {"areacategory", "areas"}}) {
                if (!r.s(f[0]).isEmpty()) u.put(f[1], split(r.s(f[0])));
            }
            Set<Object> industries = new LinkedHashSet<>(li(u.get("products")));
            industries.addAll(guids(split(r.s("productcategory"))));
            u.put("products", new ArrayList<>(industries));
            List<String> interests = split(r.s("interestproduct"));
            interests.addAll(split(r.s("productcategory")));
            regs.add(obj("uid", u.get("id"), "eid", e.get("id"), "role", 2L, "interests", interests, "time", System.currentTimeMillis()));
            return ok("Data", obj("uid", str(u.get("id")), "interestproduct", r.s("interestproduct"), "name", name, "expoid", str(e.get("id"))));
        });
        on("fairs/exhibitionintention", r -> {
            if (!norm(r.s("phone")).matches("\\d{6,}")) return err(-9, "phone format");
            if (r.s("uname").isEmpty()) return err(-8, "name empty");
            if (!emailOk(r.s("email"))) return err(-7, "email format");
            if (r.s("industry").isEmpty()) return err(-6, "industry empty");
            if (r.s("add").isEmpty()) return err(-5, "area empty");
            if (r.s("department").isEmpty()) return err(-4, "department empty");
            if (expo(r.l("eid")) == null) return err(-3, "fair not found");
            record("exhibitionintention", r);
            return ok();
        });
        on("fairs/viewerprefecture", r -> {
            Map<String, Object> e = expo(r.l("eid")), u = user(r.uid()), g = reg(r.uid(), r.l("eid"), 2);
            if (e == null) return err(-2, "fair not found");
            Set<String> want = tagWords(g == null ? List.of() : li(g.get("interests")));
            if (u != null) want.addAll(tagWords(li(u.get("products"))));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : productsOf(e)) {
                Set<String> t = tagWords(li(p.get("tags")));
                t.retainAll(want);
                if (!t.isEmpty()) rows.add(productRow(r, p));
            }
            return ok("InterestProduct", rows);
        });
        on("fairs/matchedsendpush", r -> {
            Map<String, Object> e = expo(r.l("eid"));
            if (e == null) return err(-2, "fair not found");
            Set<String> want = tagWords(split(r.s("interestproduct")));
            for (Map<String, Object> b : ml(e.get("booths"))) {
                Set<String> t = new HashSet<>();
                for (Map<String, Object> p : ml(b.get("products"))) t.addAll(tagWords(li(p.get("tags"))));
                t.retainAll(want);
                if (t.isEmpty()) continue;
                for (Map<String, Object> to : boothUsers(b)) {
                    pushes.add(obj("id", nextPush++, "from", e.get("id"), "to", to.get("id"), "type", "1", "time", System.currentTimeMillis(),
                            "text", obj("zh", "观众" + r.s("name") + "对您的展品感兴趣：" + r.s("interestproduct"),
                                    "en", "Visitor " + r.s("name") + " is interested in your exhibits: " + r.s("interestproduct")),
                            "fn", obj("FunctionBlock", "exhibitorsprefecture", "BoothID", str(b.get("id")))));
                }
            }
            return ok();
        });
        on("fairs/getexhibitionareainfo", r -> {
            Map<String, Object> b = booths.get(r.l("bid")), e = expo(r.l("eid"));
            if (b == null || e == null || expoOf.get(b) != e) return err(-3, "booth not in this fair");
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> u : page(matchedViewers(b), r, 10)) {
                rows.add(obj("UserID", str(u.get("id")), "Name", str(u.get("name")), "CompanyName", str(u.get(r.zh ? "company" : "ecompany")),
                        "Job", names(r, u.get("jobs")), "Department", names(r, u.get("departments"))));
            }
            Map<String, Object> mt = m(e.get("match"));
            List<Object> pay = new ArrayList<>();
            long show = 0;
            if (mt != null) {
                long pid = n(mt.get("pid"));
                Map<String, Object> open = openOrder(r.uid(), pid);
                show = n(mt.get("show"));
                pay.add(obj("PaymentStatus", paidOrder(r.uid(), pid) != null ? 2 : 1, "ProductID", pid, "Price", n(mt.get("price")),
                        "OrderNumber", open == null ? "" : str(open.get("onum")), "ProductName", r.t(mt.get("name")), "ProductDiscription", r.t(mt.get("desc"))));
            }
            return ok("UserInfo", rows, "ShowNum", show, "PaymentInfo", pay);
        });
        on("fairs/functionpointusage", r -> {
            record("functionpointusage", r);
            return ok();
        });
        // invitations sent to phone numbers: each new number counts for the red packets (IsOpen)
        on("fairs/addinvitehistory", r -> {
            Map<String, Object> g = reg(r.uid(), r.l("eid"), 0);
            if (g == null) return err(-2, "not registered for this fair");
            List<String> phones = split(r.s("phones"));
            if (phones.isEmpty()) return err(-3, "no phone numbers");
            Set<Object> sent = new LinkedHashSet<>(li(g.get("invitees")));
            int before = sent.size();
            sent.addAll(phones);
            g.put("invitees", new ArrayList<>(sent));
            g.put("invited", n(g.get("invited")) + sent.size() - before);
            return ok();
        });
        on("fairs/addbehaviorrecord", r -> {
            record("addbehaviorrecord", r);
            return ok();
        });
        on("fairs/getevaluate", r -> {
            Map<String, Object> e = expo(r.l("objid"));
            if (e == null) return err(-2, "fair not found");
            List<Map<String, Object>> evs = evaluationsOf(n(e.get("id")));
            newestFirst(evs);
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> v : evs) {
                Map<String, Object> u = user(n(v.get("uid")));
                rows.add(obj("Evaluate", v.get("score"), "UserID", str(v.get("uid")), "Name", u == null ? "" : str(u.get("name")),
                        "Avatar", u == null ? "" : avatar(r, u), "EvaluateText", str(v.get("text")), "DateTime", n(v.get("time"))));
            }
            boolean mine = r.uid() != 0 && evs.stream().anyMatch(v -> n(v.get("uid")) == r.uid());
            return ok("FairsEvaluate", rows, "EvaluateStatus", List.of(obj("Status", mine)));
        });
        on("fairs/evaluate", r -> {
            Map<String, Object> e = expo(r.l("expoid"));
            if (user(r.uid()) == null) return err(-1, "please log in");
            if (e == null) return err(-2, "fair not found");
            if (!started(e) || System.currentTimeMillis() > n(e.get("_end")) + 30 * DAY) return err(-4, "evaluation closed");
            String text = r.s("etext");
            if (text.isEmpty() || text.length() > 200) return err(-5, "text must have 1 to 200 characters");
            if (evaluationsOf(n(e.get("id"))).stream().anyMatch(v -> n(v.get("uid")) == r.uid())) return err(-3, "already evaluated");
            String[] fields = r.s("userrole").equals("1")
                    ? new String[] {"ExpoPropaganda", "Specialization", "ExpoEnvironment", "InformationConsulting", "OrganizersOrderManagement",
                            "ExhibitorReception", "CustomerOrganization", "ExpoEvent", "DigitalLevel", "ForeignerCount", "Traffic", "CateringService",
                            "Transaction", "CustomerInquiry", "GoodsTransportation"}
                    : new String[] {"Specialization", "ForeignerCount", "ExpoPropaganda", "ExpoEnvironment", "OrganizersOrderManagement",
                            "NewProducts", "ExpoBrands", "DigitalLevel"};
            double sum = 0;
            for (String f : fields) {
                try {
                    sum += Math.max(0, Math.min(5, Double.parseDouble(r.s(f).isEmpty() ? "0" : r.s(f))));
                } catch (NumberFormatException x) {
                    return err(-6, "bad score " + f);
                }
            }
            Map<String, Object> v = obj("eid", e.get("id"), "uid", r.uid(), "score", Math.round(sum / fields.length * 10) / 10.0, "text", text,
                    "time", System.currentTimeMillis());
            v.put("form", new LinkedHashMap<>(r.p));
            evaluations.add(v);
            return ok();
        });
        on("fairs/getreporthomedata", r -> {
            Map<String, Object> e = expo(r.l("eid"));
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> x : e == null ? List.<Map<String, Object>>of() : ml(e.get("reports"))) {
                Map<String, Object> nm = m(x.get("name"));
                rows.add(obj("ProductID", str(x.get("pid")), "Name", str(nm.get("zh")), "EName", str(nm.get("en")), "Price", n(x.get("price"))));
            }
            return rows;
        });
        on("fairs/getreport", r -> {
            Map<String, Object> s = sellable.get(r.l("pid"));
            if (s == null || !"report".equals(s.get("kind"))) return err(-3, "report not found");
            Map<String, Object> paid = paidOrder(r.uid(), r.l("pid")), open = openOrder(r.uid(), r.l("pid"));
            Map<String, Object> lines = m(m(s.get("report")).get("lines"));
            return ok("Report", li(lines.get(r.zh ? "zh" : "en")), "OrderNumber", paid != null ? str(paid.get("onum")) : open != null ? str(open.get("onum")) : "",
                    "Price", n(s.get("price")), "PaymentStatus", paid != null);
        });
    }

    private Map<String, Object> boothSearchRow(Req r, Map<String, Object> b) {
        Map<String, Object> row = obj("BoothID", str(b.get("id")), "SiteID", str(b.get("site")), "HallNum", hall(r, b), "Booth", str(b.get("num")),
                "CompanyName", r.t(b.get("name")), "CompanyLogo", r.img("booth-" + b.get("id")));
        row.putAll(loc(b, expoOf.get(b), 0));
        return row;
    }

    private List<Map<String, Object>> findBooths(Req r, Map<String, Object> e) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> b : e == null ? List.<Map<String, Object>>of() : ml(e.get("booths"))) {
            Map<String, Object> nm = m(b.get("name"));
            if (matches(r.s("text"), str(nm.get("zh")), str(nm.get("en")), str(b.get("num")))) l.add(b);
        }
        return l;
    }

    private void booths() {
        on("fairs/getboothhomedata", r -> {
            Map<String, Object> b = booths.get(r.l("bid"));
            if (b == null) return err(-3, "booth not found");
            Map<String, Object> e = expoOf.get(b);
            List<Object> imgs = new ArrayList<>(), prods = new ArrayList<>();
            for (int i = 1; i <= n(b.get("imgs")); i++) imgs.add(r.img("booth-" + b.get("id") + "-" + i));
            for (Map<String, Object> p : ml(b.get("products"))) {
                prods.add(obj("ProductName", r.t(p.get("name")), "BoothProductID", n(p.get("id")), "ProductIMG", r.img("product-" + p.get("id") + "-1")));
            }
            List<Map<String, Object>> staff = boothUsers(b);
            Map<String, Object> o = ok("Booth", str(b.get("num")), "CompanyLogo", r.img("booth-" + b.get("id")), "CompanyName", r.t(b.get("name")),
                    "CompanyAdd", r.t(b.get("add")), "CompanyIntroduction", r.t(b.get("intro")), "SiteID", str(b.get("site")),
                    "UserID", staff.isEmpty() ? 0 : n(staff.get(0).get("id")), "ExpoHallID", n(e.get("hallId")),
                    "IsRegistration", reg(r.uid(), n(e.get("id")), 0) != null, "CompanyImg", imgs, "Product", prods);
            o.putAll(loc(b, e, 0));
            visit(r, 3, b.get("id"), e);
            return o;
        });
        on("fairs/gethostpotdatauserinfo", r -> {
            Map<String, Object> b = booths.get(r.l("bid"));
            if (b == null) return err(-3, "booth not found");
            // the visitors whose phones met the booth's hotspot, then those who opened the booth's page
            Set<Long> ids = new LinkedHashSet<>();
            for (Object id : li(b.get("hotspot"))) ids.add(n(id));
            for (Map<String, Object> v : visits) if (n(v.get("vt")) == 3 && n(v.get("id")) == n(b.get("id"))) ids.add(n(v.get("uid")));
            for (Map<String, Object> u : boothUsers(b)) ids.remove(n(u.get("id")));
            List<Object> rows = new ArrayList<>();
            for (Long id : ids) {
                Map<String, Object> u = user(id);
                if (u == null) continue;
                rows.add(obj("ViewerID", str(id), "Name", str(u.get("name")), "Email", str(u.get("email")), "Phone", str(u.get("mobile")),
                        "JobAndDepartment", (names(r, u.get("jobs")) + " " + names(r, u.get("departments"))).trim(),
                        "CompanyName", str(u.get(r.zh ? "company" : "ecompany")), "Industry", names(r, u.get("products"))));
            }
            return ok("HostpotData", page(rows, r, 10));
        });
        on("fairs/getboothcontact", r -> {
            Map<String, Object> b = booths.get(r.l("bid"));
            if (b == null) return err(-3, "booth not found");
            Map<String, Object> e = expoOf.get(b);
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> u : boothUsers(b)) {
                rows.add(obj("UserID", str(u.get("id")), "Email", str(u.get("email")), "Avatar", avatar(r, u), "Phone", str(u.get("code")) + str(u.get("mobile")),
                        "Job", names(r, u.get("jobs")), "Department", names(r, u.get("departments")), "ContactsName", str(u.get("name"))));
            }
            return ok("ContactsList", rows, "StartNo", !started(e), "IsJoin", reg(r.uid(), n(e.get("id")), 0) != null, "IsOpenMessage", b(e.get("openMessage")));
        });
        on("fairs/getfindboothhomedata", r -> {
            Map<String, Object> e = expo(r.l("eid"));
            if (e == null) return err(-2, "fair not found");
            long hall = r.l("hallnumid");
            List<Object> rows = new ArrayList<>(), halls = new ArrayList<>();
            for (Map<String, Object> b : page(ml(e.get("booths")).stream().filter(b -> hall == 0 || n(b.get("hall")) == hall).collect(Collectors.toList()), r, 10)) {
                Map<String, Object> row = obj("Name", r.t(b.get("name")), "HallNumName", hall(r, b), "BoothNum", str(b.get("num")),
                        "Logo", r.img("booth-" + b.get("id")), "BoothID", str(b.get("id")));
                row.putAll(loc(b, e, 0));
                rows.add(row);
            }
            halls.add(obj("HallNumID", "0", "HallNumName", r.zh ? "全部" : "All"));
            for (Map<String, Object> h : ml(e.get("halls"))) halls.add(obj("HallNumID", str(h.get("id")), "HallNumName", r.t(h)));
            return ok("findbooths", rows, "halllist", halls);
        });
        on("fairs/findboothinfobycompanynameorbooth", r -> ok("BoothInfo", page(findBooths(r, expo(r.l("eid"))), r, 100).stream()
                .map(b -> obj("CompanyName", r.t(b.get("name")), "BoothID", str(b.get("id")))).collect(Collectors.toList())));
        on("fairs/findboothinfofornavigation", r -> ok("BoothInfo", page(findBooths(r, expo(r.l("eid"))), r, 10).stream()
                .map(b -> boothSearchRow(r, b)).collect(Collectors.toList())));
        on("fairs/bindcompany", r -> {
            Map<String, Object> b = booths.get(r.l("bid")), e = expo(r.l("eid"));
            if (user(r.uid()) == null) return err(-1, "please log in");
            if (b == null || e == null || expoOf.get(b) != e || (!r.s("sid").isEmpty() && !r.s("sid").equals(str(b.get("site"))))) {
                return err(-5, "the exhibitor is not in this fair");
            }
            for (Map<String, Object> g : regs) {
                if (n(g.get("role")) == 1 && n(g.get("bid")) == n(b.get("id")) && n(g.get("uid")) != r.uid()) return err(-6, "booth bound by another user");
            }
            Map<String, Object> mine = reg(r.uid(), n(e.get("id")), 1);
            if (mine != null && n(mine.get("bid")) != n(b.get("id"))) return err(-6, "already bound to another booth");
            if (mine == null) regs.add(obj("uid", r.uid(), "eid", e.get("id"), "role", 1L, "bid", b.get("id"), "time", System.currentTimeMillis()));
            return ok();
        });
    }

    private Map<String, Object> mapPoint(Req r, Map<String, Object> e, Map<String, Object> p, boolean booth) {
        Map<String, Object> row = obj("BoothID", str(p.get("id")), "Name", booth ? r.t(p.get("name")) : r.t(p), "HallNum", booth ? hall(r, p) : "",
                "Booth", str(p.get("num")), "Logo", r.img((booth ? "booth-" : "facility-") + p.get("id")), "IsFavorite", false);
        row.putAll(loc(p, e, booth ? 0 : n(p.get("type"))));
        return row;
    }

    private byte[] zip(long eid, String which) throws IOException {
        Map<String, Object> e = expo(eid);
        if (e == null || e.get("map") == null) return null;
        String key = "zip-" + eid + "-" + which;
        if (!files.containsKey(key)) {
            files.put(key, which.equals("map") ? MapPack.mapZip(eid, m(e.get("map")), ml(e.get("booths"))) : MapPack.dataZip(m(e.get("map"))));
        }
        return files.get(key);
    }

    private void productsAndMap() {
        on("fairs/getproducthomedata", r -> {
            Map<String, Object> p = products.get(r.l("bpid"));
            if (p == null) return err(-3, "product not found");
            Map<String, Object> b = boothOf.get(n(p.get("id"))), e = expoOf.get(p);
            List<Object> imgs = new ArrayList<>(), rec = new ArrayList<>();
            for (int i = 1; i <= Math.max(1, n(p.get("imgs"))); i++) imgs.add(obj("ProductIMG", r.img("product-" + p.get("id") + "-" + i)));
            Set<String> mine = tagWords(li(p.get("tags")));
            for (Map<String, Object> q : productsOf(e)) {
                Set<String> t = tagWords(li(q.get("tags")));
                t.retainAll(mine);
                if (q != p && (!t.isEmpty() || boothOf.get(n(q.get("id"))) == b)) {
                    rec.add(obj("ProductIMG", r.img("product-" + q.get("id") + "-1"), "ProductName", r.t(q.get("name")), "BoothProductID", str(q.get("id"))));
                }
            }
            Map<String, Object> o = ok("Booth", str(b.get("num")), "BoothID", str(b.get("id")), "CompanyLogo", r.img("booth-" + b.get("id")),
                    "CompanyName", r.t(b.get("name")), "Price", str(p.get("price")), "ProductName", r.t(p.get("name")), "Unit", r.t(p.get("unit")),
                    "ExternalLink", b(p.get("link")) ? r.base + "/h5/product/" + p.get("id") : "", "IMG", imgs,
                    "Introduction", List.of(obj("ProductIMG", r.img("product-" + p.get("id") + "-1"), "ProductIntroduction", r.t(p.get("intro")))),
                    "RecommendProduct", rec);
            o.putAll(loc(b, e, 0));
            visit(r, 4, p.get("id"), e);
            return o;
        });
        on("fairs/getfindproducthomedata", r -> {
            Map<String, Object> e = expo(r.l("expoid"));
            if (e == null) return err(-2, "fair not found");
            List<Object> tagRows = new ArrayList<>(), rows = new ArrayList<>();
            tagRows.add(obj("TagName", r.zh ? "全部" : "All", "TagGuid", "all"));
            Set<Object> used = new LinkedHashSet<>();
            for (Map<String, Object> p : productsOf(e)) used.addAll(li(p.get("tags")));
            for (Object g : used) tagRows.add(obj("TagName", tagName(r, str(g)), "TagGuid", str(g)));
            for (Map<String, Object> p : page(productsOf(e), r, 50)) {
                rows.add(obj("ProductID", str(p.get("pid")), "BoothProductID", str(p.get("id")), "IMG", r.img("product-" + p.get("id") + "-1"),
                        "CompanyName", r.t(boothOf.get(n(p.get("id"))).get("name")), "ProductName", r.t(p.get("name"))));
            }
            return ok("TagInfo", tagRows, "ProductInfo", rows);
        });
        on("fairs/findproductbytagnameandtagguid", r -> {
            Map<String, Object> e = expo(r.l("eid"));
            if (e == null) return err(-2, "fair not found");
            String guid = r.s("tagguid"), name = r.s("tagname");
            Map<String, Object> t = tag(guid.isEmpty() ? name : guid);
            Set<String> want = t != null ? tagWords(List.of(str(t.get("guid")))) : new HashSet<>(List.of(guid.toLowerCase(Locale.ROOT), name.toLowerCase(Locale.ROOT)));
            List<Map<String, Object>> l = new ArrayList<>();
            for (Map<String, Object> p : productsOf(e)) {
                Set<String> has = tagWords(li(p.get("tags")));
                has.retainAll(want);
                if (guid.equals("all") || !has.isEmpty() || want.contains(str(p.get("model")).toLowerCase(Locale.ROOT))) l.add(productRow(r, p));
            }
            return ok("ProductList", page(l, r, 50));
        });
        on("fairs/getallexhibitorsinfo", r -> {
            Map<String, Object> e = expo(r.l("eid"));
            if (e == null) return err(-2, "fair not found");
            Map<String, Object> map = hasMap(e) ? m(e.get("map")) : null;
            List<Object> points = new ArrayList<>(), levels = new ArrayList<>();
            for (Map<String, Object> b : ml(e.get("booths"))) points.add(mapPoint(r, e, b, true));
            if (map != null) {
                for (Map<String, Object> f : ml(map.get("facilities"))) {
                    if (n(e.get("mode")) == 3 || n(f.get("type")) == 2) points.add(mapPoint(r, e, f, false));
                }
            }
            List<Map<String, Object>> lv = map == null ? List.of(obj("zh", "一层", "en", "1F")) : ml(map.get("levels"));
            for (int i = 0; i < lv.size(); i++) levels.add(obj("Name", r.t(lv.get(i)), "ID", str(i + 1)));
            String at = r.base + "/api4/fairs/mapinfo/" + e.get("id") + "/";
            String picInfo = Json.write(obj("TransverseCount", str(map == null ? 0 : MapPack.cols(map)), "LongitudinalCount", str(map == null ? 0 : MapPack.rows(map)),
                    "MapWidth", str(map == null ? 0 : n(map.get("w"))), "MapHeight", str(map == null ? 0 : n(map.get("h"))),
                    "Width", str(MapPack.TILE), "Height", str(MapPack.TILE)));
            return ok("AllExhibitors", obj("AllExhibitorsInfo", points),
                    "ImgMap", obj("Map", map == null ? "" : at + "map.zip", "Pic", r.img("map-" + e.get("id")),
                            "Data", map == null ? "" : at + "data.zip", "PicInfo", picInfo),
                    "LevelName", levels, "Version", str(map == null ? 0 : Math.max(1, n(map.get("version")))));
        });
    }

    private Map<String, Object> eventRow(Req r, Map<String, Object> ev) {
        Map<String, Object> b = booths.get(n(ev.get("booth")));
        return obj("EventID", str(ev.get("id")), "EventMode", "1", "Name", r.t(ev.get("name")), "IMG", r.img("event-" + ev.get("id")),
                "SignUpCount", str(ev.get("signups")), "CompanyName", b == null ? r.t(m(expoOf.get(ev).get("owner")).get("name")) : r.t(b.get("name")),
                "StartDate", ev.get("_start"), "EndDate", ev.get("_end"), "IsHaveSignUp", b(ev.get("signup")),
                "UserIsHvaeSignUp", signups.contains(r.uid() + ":" + ev.get("id")));
    }

    private void eventsAndPayment() {
        on("event/geteventhomedata", r -> {
            Map<String, Object> e = expo(r.l("eid"));
            if (e == null) return err(-2, "fair not found");
            long etp = r.l("etp") == 0 ? 1 : r.l("etp");
            return ok("Event", page(ml(e.get("events")).stream().filter(ev -> n(ev.get("etp")) == etp).map(ev -> eventRow(r, ev))
                    .collect(Collectors.toList()), r, 50));
        });
        on("event/getevent", r -> {
            Map<String, Object> ev = events.get(r.l("eventid"));
            if (ev == null) return err(-3, "event not found");
            Map<String, Object> row = eventRow(r, ev);
            return ok("EventName", row.get("Name"), "EventID", row.get("EventID"), "EventBody", r.t(ev.get("body")), "EventAdd", r.t(ev.get("place")),
                    "CompanyName", row.get("CompanyName"), "ExpoID", str(expoOf.get(ev).get("id")), "Organizers", n(ev.get("etp")),
                    "StartDate", ev.get("_start"), "EndDate", ev.get("_end"), "IsHaveSignUp", b(ev.get("signup")),
                    "UserIsHaveSignUp", row.get("UserIsHvaeSignUp"), "IMG", List.of(r.img("event-" + ev.get("id"))),
                    "CompanyLogo", ev.get("booth") == null ? r.img("owner-" + expoOf.get(ev).get("id")) : r.img("booth-" + ev.get("booth")),
                    "Works", ml(ev.get("works")).stream().map(w -> obj("WorkID", str(w.get("id")), "Title", r.t(w.get("title")),
                            "AttachedIMG", r.img("work-" + w.get("id")), "ApprovalCount", str(w.get("votes")),
                            "IsApproval", votes.contains(r.uid() + ":" + w.get("id")))).collect(Collectors.toList()));
        });
        on("event/approvaleventwork", r -> {
            if (user(r.uid()) == null) return err(-1, "please log in");
            Map<String, Object> w = works.get(r.l("workid"));
            if (w == null || n(w.get("event")) != r.l("eventid")) return err(-3, "work not found");
            return vote(r, w);
        });
        on("event/seteventsignup", r -> {
            if (user(r.uid()) == null) return err(-1, "please log in");
            if (!r.s("workid").isEmpty()) {
                Map<String, Object> w = works.get(r.l("workid"));
                if (w == null) return err(-3, "work not found");
                return vote(r, w);
            }
            Map<String, Object> ev = events.get(r.l("eventid"));
            if (ev == null) return err(-3, "event not found");
            if (!b(ev.get("signup"))) return err(-2, "this event takes no sign-ups");
            if (!signups.add(r.uid() + ":" + ev.get("id"))) return err(-4, "already signed up");
            ev.put("signups", n(ev.get("signups")) + 1);
            return ok();
        });
        on("event/geteventwork", r -> {
            Map<String, Object> w = works.get(r.l("workid"));
            if (w == null) return err(-3, "work not found");
            return ok("UserID", n(w.get("uid")), "Title", r.t(w.get("title")), "IMG", r.img("work-" + w.get("id")), "Body", r.t(w.get("body")),
                    "ApprovalCount", n(w.get("votes")), "IsApproval", votes.contains(r.uid() + ":" + w.get("id")));
        });
        on("event/uploadeventworks", r -> {
            Map<String, Object> ev = events.get(r.l("eventid"));
            if (user(r.uid()) == null) return err(-1, "please log in");
            if (ev == null) return err(-3, "event not found");
            if (r.s("title").isEmpty()) return err(-2, "title empty");
            Map<String, Object> w = obj("id", nextWork++, "uid", r.uid(), "votes", 0L, "title", r.s("title"), "body", r.s("body"), "event", ev.get("id"));
            li(ev.computeIfAbsent("works", k -> new ArrayList<>())).add(w);
            works.put(n(w.get("id")), w);
            return okMsg(str(w.get("id")));
        });
        on("payment/selecttickettype", r -> {
            Map<String, Object> e = expo(r.l("expoid"));
            if (e == null) return err(-2, "fair not found");
            List<Object> rows = new ArrayList<>();
            List<Map<String, Object>> ts = ml(e.get("tickets"));
            for (Map<String, Object> t : page(ts, r, ts.size())) {
                List<Object> dates = new ArrayList<>();
                for (Map<String, Object> d : ml(t.get("dates"))) {
                    dates.add(obj("ProductID", str(d.get("pid")), "Date", fmt(n(e.get("_day0")) + n(d.get("day")) * DAY, "yyyy-MM-dd"),
                            "SurplusCount", str(d.get("stock"))));
                }
                rows.add(obj("Img", r.img("ticket-" + e.get("id") + "-" + t.get("type")), "Name", r.t(t.get("name")), "Description", r.t(t.get("desc")),
                        "Price", str(t.get("price")), "TicketType", str(t.get("type")), "BriefDescription", r.t(t.get("brief")), "TimeAndSurplusCount", dates));
            }
            return ok("Product", rows);
        });
        on("payment/buy", r -> {
            long pid = r.l("pid"), count = r.s("count").isEmpty() ? 1 : r.l("count");
            Map<String, Object> s = sellable.get(pid);
            if (user(r.uid()) == null) return err(-4, "please log in");
            if (s == null) return err(-3, "product does not exist");
            if (count < 1 || (!"ticket".equals(s.get("kind")) && count != 1)) return err(-5, "count not correct");
            if (s.get("date") != null && n(m(s.get("date")).get("stock")) < count) return err(-6, "sold out");
            if (!"ticket".equals(s.get("kind"))) {
                if (paidOrder(r.uid(), pid) != null) return err(-7, "already bought");
                Map<String, Object> open = openOrder(r.uid(), pid);
                if (open != null) return okMsg(str(open.get("onum")));
            }
            long fid = nextFid++, now = System.currentTimeMillis();
            Map<String, Object> o = obj("fid", fid, "onum", "FF" + fmt(now, "yyyyMMdd") + fid, "uid", r.uid(), "pid", pid, "eid", m(s.get("expo")).get("id"),
                    "count", count, "price", n(s.get("price")) * count, "status", 1L, "created", now, "paid", 0L, "certs", new ArrayList<>());
            orders.add(o);
            if (n(o.get("price")) == 0) pay(o);
            return okMsg(str(o.get("onum")));
        });
        on("payment/getreportinfo", r -> {
            Map<String, Object> e = expo(r.l("expoid"));
            if (e == null) return err(-2, "fair not found");
            Map<String, Object> x = ml(e.get("reports")).stream().filter(p -> n(p.get("ptype")) == r.l("ptype")).findFirst().orElse(null);
            if (x == null) return ok("Price", 0, "PaymentStatus", 0, "ProductID", 0, "ProductName", "", "ProductEnglishName", "");
            Map<String, Object> nm = m(x.get("name"));
            return ok("Price", n(x.get("price")), "PaymentStatus", paidOrder(r.uid(), n(x.get("pid"))) != null ? 2 : 1, "ProductID", n(x.get("pid")),
                    "ProductName", str(nm.get("zh")), "ProductEnglishName", str(nm.get("en")));
        });
        on("payment/updatepaymentstatus", r -> {
            Map<String, Object> o = order(r.s("onum"));
            if (o == null || n(o.get("uid")) != r.uid() || b(o.get("deleted"))) return err(-6, "order not found");
            // only a free order is confirmed here; a priced one is paid through alipaynotify
            if (n(o.get("price")) > 0 && n(o.get("status")) != 2) return err(-6, "not paid");
            return pay(o) ? ok() : err(-6, "sold out");
        });
        on("payment/alipaynotify", r -> {
            Map<String, Object> o = order(r.s("out_trade_no"));
            if (o == null || b(o.get("deleted"))) return err(-6, "order not found");
            return "TRADE_SUCCESS".equals(r.s("trade_status")) && pay(o) ? ok() : err(-6, "not paid");
        });
        on("payment/getform", r -> {
            List<Map<String, Object>> mine = orders.stream().filter(o -> n(o.get("uid")) == r.uid() && !b(o.get("deleted"))
                    && (r.l("ps") != 1 || n(o.get("status")) == 1)).sorted(Comparator.comparingLong(o -> -n(o.get("fid")))).collect(Collectors.toList());
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> o : page(mine, r, 10)) {
                Map<String, Object> s = sellable.get(n(o.get("pid")));
                rows.add(obj("FormID", n(o.get("fid")), "Img", r.img("order-" + o.get("pid")), "OrderNumber", o.get("onum"), "ProductName", r.t(s.get("name")),
                        "GetFormDate", str(o.get("created")), "PaymentDate", n(o.get("paid")) == 0 ? "" : str(o.get("paid")), "BuyCount", str(o.get("count")),
                        "BriefDescription", r.t(s.get("brief")), "Price", n(o.get("price")), "PaymentStatus", n(o.get("status")),
                        "ProductType", n(s.get("ptype")), "ExpoID", n(o.get("eid"))));
            }
            return ok("FormInfo", rows);
        });
        on("payment/deleteform", r -> {
            Map<String, Object> o = order(r.s("onum"));
            if (o == null || n(o.get("uid")) != r.uid() || b(o.get("deleted"))) return err(-3, "order not found");
            o.put("deleted", true);
            return ok();
        });
        on("payment/getformdetailed", r -> {
            Map<String, Object> o = orders.stream().filter(x -> n(x.get("fid")) == r.l("fid")).findFirst().orElse(null);
            if (o == null) return err(-3, "order not found");
            Map<String, Object> s = sellable.get(n(o.get("pid"))), e = m(s.get("expo"));
            List<Object> certs = li(o.get("certs")).stream().map(c -> (Object) obj("Certificate", c)).collect(Collectors.toList()), ads = new ArrayList<>();
            for (Map<String, Object> x : byStart()) {
                if (x != e && !ended(x)) ads.add(obj("ObjID", n(x.get("id")), "AdType", 1, "Img", r.img("expo-" + x.get("id")), "AdName", r.t(x.get("name"))));
            }
            List<Object> matched = new ArrayList<>();
            Map<String, Object> bound = reg(n(o.get("uid")), n(e.get("id")), 1);
            if ("match".equals(s.get("kind")) && bound != null) {
                for (Map<String, Object> u : matchedViewers(booths.get(n(bound.get("bid"))))) {
                    matched.add(obj("Name", str(u.get("name")), "CompanyName", str(u.get(r.zh ? "company" : "ecompany")), "Job", names(r, u.get("jobs")),
                            "Department", names(r, u.get("departments")), "UserID", n(u.get("id"))));
                }
            }
            return ok("OrderNumber", o.get("onum"), "ProductImg", r.img("order-" + o.get("pid")), "ProductName", r.t(s.get("name")),
                    "StartDate", fmt(n(s.get("day") == null ? e.get("_start") : s.get("day")), "yyyy.MM.dd"), "ProductDescription", r.t(s.get("brief")),
                    "BuyCount", str(o.get("count")), "CreateWhen", o.get("created"), "PaymentDate", o.get("paid"), "PaymentStatus", n(o.get("status")),
                    "CertificateList", certs, "FFExpoAd", ads, "MatchedToTheNotificationService", matched);
        });
    }

    /** The people uid has talked to or exchanged cards with, newest first: other user id -> last time. */
    private Map<Long, Long> counterparts(long uid) {
        Map<Long, Long> last = new HashMap<>();
        for (Map<String, Object> x : messages) {
            long a = n(x.get("from")), c = n(x.get("to"));
            if (a == uid || c == uid) last.merge(a == uid ? c : a, n(x.get("time")), Math::max);
        }
        for (Map<String, Object> x : cards) {
            long a = n(x.get("a")), c = n(x.get("b"));
            if (a == uid || c == uid) last.merge(a == uid ? c : a, n(x.get("time")), Math::max);
        }
        return last.entrySet().stream().sorted(Map.Entry.<Long, Long>comparingByValue().reversed())
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (x, y) -> x, LinkedHashMap::new));
    }

    private void exchangeCards(long a, long c, Object eid) {
        for (Map<String, Object> x : cards) {
            if ((n(x.get("a")) == a && n(x.get("b")) == c) || (n(x.get("a")) == c && n(x.get("b")) == a)) {
                x.put("time", System.currentTimeMillis());
                return;
            }
        }
        cards.add(obj("a", a, "b", c, "eid", eid, "time", System.currentTimeMillis()));
    }

    /** Pushes that reach uid (sent to uid, or to everybody), newest first. */
    private List<Map<String, Object>> pushesTo(long uid) {
        List<Map<String, Object>> mine = pushes.stream().filter(p -> n(p.get("to")) == 0 || n(p.get("to")) == uid).collect(Collectors.toList());
        newestFirst(mine);
        return mine;
    }

    /** Sorts by time, newest first; of two equal times the later entry comes first. */
    private static void newestFirst(List<Map<String, Object>> l) {
        Collections.reverse(l); // a stable sort then keeps the later of two equal times first
        l.sort(Comparator.comparingLong(x -> -n(x.get("time"))));
    }

    /** One vote of the user for work w; a second one is refused. */
    private Object vote(Req r, Map<String, Object> w) {
        if (!votes.add(r.uid() + ":" + w.get("id"))) return err(-4, "already voted");
        w.put("votes", n(w.get("votes")) + 1);
        return ok();
    }

    /** A message between users a and b, either way. */
    private static boolean between(Map<String, Object> x, long a, long b) {
        return n(x.get("from")) == a && n(x.get("to")) == b || n(x.get("from")) == b && n(x.get("to")) == a;
    }

    private void messagesAndRest() {
        on("getimtoken", r -> user(r.uid()) == null ? obj("code", -1, "token", "") : obj("code", 200, "token", "token-" + r.uid()));
        on("message/getmessageinfo", r -> {
            List<Object> rows = new ArrayList<>();
            for (Map.Entry<Long, Long> c : counterparts(r.uid()).entrySet()) {
                Map<String, Object> u = user(c.getKey());
                if (u == null) continue;
                Map<String, Object> lastMsg = null;
                long lastMine = 0, unread = 0;
                for (Map<String, Object> x : messages) {
                    if (n(x.get("from")) == r.uid() && n(x.get("to")) == c.getKey()) lastMine = Math.max(lastMine, n(x.get("time")));
                }
                for (Map<String, Object> x : messages) {
                    if (between(x, r.uid(), c.getKey()) && (lastMsg == null || n(x.get("time")) >= n(lastMsg.get("time")))) lastMsg = x;
                    if (n(x.get("from")) == c.getKey() && n(x.get("to")) == r.uid() && n(x.get("time")) > lastMine) unread++;
                }
                String body = lastMsg == null ? "" : str(lastMsg.get("text"));
                if (lastMsg != null && body.isEmpty() && !str(lastMsg.get("img")).isEmpty()) body = r.zh ? "[图片]" : "[image]";
                rows.add(obj("UserID", str(u.get("id")), "Name", str(u.get("name")), "MessageSubject", str(u.get(r.zh ? "company" : "ecompany")),
                        "MessageBody", body, "CreateWhen", str(c.getValue()), "Img", avatar(r, u), "Job", names(r, u.get("jobs")), "MessageUnReadCount", unread));
            }
            return ok("Message", rows);
        });
        on("message/sendmessage", r -> {
            if (user(r.uid()) == null || user(r.l("friendid")) == null || r.uid() == r.l("friendid")) return err(-1, "unknown user");
            byte[] img = r.files.get("Img");
            String text = r.s("text");
            if (text.isEmpty() && (img == null || img.length == 0)) return err(-2, "empty message");
            messages.add(obj("from", r.uid(), "to", r.l("friendid"), "text", text, "img", img == null ? "" : upload(r, img), "time", System.currentTimeMillis()));
            if (text.endsWith(CARD_MARK)) {
                Map<String, Object> g = regs.stream().filter(x -> n(x.get("uid")) == r.uid()).reduce((x, y) -> y).orElse(null);
                exchangeCards(r.uid(), r.l("friendid"), g == null ? 0 : g.get("eid"));
            }
            return ok();
        });
        on("message/inbox", r -> {
            List<Object> rows = new ArrayList<>();
            for (Map.Entry<Long, Long> c : counterparts(r.uid()).entrySet()) {
                Map<String, Object> u = user(c.getKey());
                if (u == null) continue;
                Map<String, Object> last = null; int count = 0;
                for (Map<String, Object> x : messages) {
                    if (between(x, r.uid(), c.getKey())) { count++; last = x; }
                }
                if (last == null) continue;
                rows.add(obj("UserID", str(u.get("id")), "UserGUID", str(u.get("id")), "Avatar", avatar(r, u), "UserName", str(u.get("name")),
                        "TextUser", str(last.get("from")), "Text", str(last.get("text")), "DateTime", n(last.get("time")), "DialogCount", count, "Job", names(r, u.get("jobs"))));
            }
            return ok("inbox", page(rows, r, 10));
        });
        on("message/talkrecord", r -> {
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> x : messages) {
                if (between(x, r.uid(), r.l("friendid"))) rows.add(obj("TextUser", n(x.get("from")), "Text", str(x.get("text")), "IMG", str(x.get("img")), "DateTime", str(x.get("time")), "IsOrNoRead", "1"));
            }
            return ok("talkrecord", rows);
        });
        on("message/getpushhistory", r -> {
            List<Object> rows = new ArrayList<>();
            for (Long id : counterparts(r.uid()).keySet()) {
                Map<String, Object> u = user(id);
                if (u != null) rows.add(obj("UserID", str(u.get("id")), "ContactsName", str(u.get("name")), "Phone", str(u.get("mobile")), "Email", str(u.get("email")), "Avatar", avatar(r, u), "Job", "", "Department", ""));
            }
            return ok("ContactsList", rows);
        });
        on("message/getpush_one", r -> {
            Map<Long, Map<String, Object>> latest = new LinkedHashMap<>();
            for (Map<String, Object> p : pushesTo(r.uid())) latest.putIfAbsent(n(p.get("from")), p);
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> p : page(new ArrayList<>(latest.values()), r, 10)) {
                Map<String, Object> e = expo(n(p.get("from")));
                rows.add(obj("Push", r.t(p.get("text")), "CreateWhen", fmt(n(p.get("time")), "yyyy-MM-dd HH:mm"),
                        "Company", r.t(m(e.get("owner")).get("name")), "Avatar", r.img("owner-" + e.get("id")), "Uid", str(e.get("id"))));
            }
            return rows;
        });
        on("message/getpush_two", r -> {
            List<Map<String, Object>> mine = pushesTo(r.uid()).stream().filter(p -> str(p.get("from")).equals(r.s("createby"))).collect(Collectors.toList());
            List<Map<String, Object>> pg = page(mine, r, 10);
            java.util.Collections.reverse(pg);
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> p : pg) {
                Map<String, Object> e = expo(n(p.get("from")));
                Map<String, Object> fn = obj("ExpoID", str(e.get("id")), "FairName", r.t(e.get("name")), "ComeFrom", "18");
                fn.putAll(m(p.getOrDefault("fn", obj())));
                String when = fmt(n(p.get("time")), "yyyy-MM-dd HH:mm"), pic = r.img("notice-" + p.get("id"));
                rows.add(obj("CreateWhen", when, "PushContent", r.t(p.get("text")), "PushImg", "2".equals(p.get("type")) ? pic : "",
                        "TemplateTitle", r.t(p.get("text")), "TemplateDtae", fmt(n(p.get("time")), "yyyy-MM-dd"), "TemplateTitlePage", pic,
                        "TemplateSummary", r.t(p.get("summary")), "TemplateLink", r.base + "/h5/notice/" + p.get("id"), "PushType", str(p.get("type")),
                        "Avatar", r.img("owner-" + e.get("id")), "JsonPatameter", Json.write(fn)));
            }
            return rows;
        });
        on("businesscard/qrcodescanning", r -> {
            Map<String, Object> to = user(r.l("to"));
            if (user(r.uid()) == null) return err(-1, "please log in");
            if (to == null || r.l("to") == r.uid()) return err(-7, "card not correct");
            exchangeCards(r.uid(), r.l("to"), r.l("eid"));
            return ok("CardInfo", List.of(obj("Avatar", avatar(r, to), "Name", str(to.get("name")), "CompanyName", str(to.get(r.zh ? "company" : "ecompany")),
                    "Email", str(to.get("email")), "Mobile", str(to.get("code")) + str(to.get("mobile")), "Department", names(r, to.get("departments")),
                    "Job", names(r, to.get("jobs")))));
        });
        on("businesscard/getcards", r -> {
            List<Map<String, Object>> mine = cards.stream().filter(x -> n(x.get("a")) == r.uid() || n(x.get("b")) == r.uid()).collect(Collectors.toList());
            newestFirst(mine);
            List<Object> rows = new ArrayList<>();
            for (Map<String, Object> x : page(mine, r, 10)) {
                Map<String, Object> u = user(n(x.get("a")) == r.uid() ? n(x.get("b")) : n(x.get("a"))), e = expo(n(x.get("eid")));
                if (u == null) continue;
                Map<String, Object> p = profile(r, u);
                rows.add(obj("UserID", n(u.get("id")), "UserGUID", p.get("UserGUID"), "ExpoName", e == null ? "" : r.t(e.get("name")), "Avatar", p.get("Avatar"),
                        "Name", p.get("UserName"), "Email", p.get("Email"), "Mobile", str(u.get("code")) + str(u.get("mobile")),
                        "CompanyName", str(u.get(r.zh ? "company" : "ecompany")), "UserCulture", p.get("UserCulture"),
                        "Department", names(r, u.get("departments")), "Job", names(r, u.get("jobs"))));
            }
            return ok("businesscard", rows);
        });
        on("tag/hottag", r -> {
            Map<String, Object> e = expo(r.l("expoid"));
            Map<Object, Long> use = new HashMap<>();
            for (Map<String, Object> x : e == null ? expos : List.of(e)) {
                for (Object g : li(x.get("tags"))) use.merge(g, 0L, Long::sum);
                for (Map<String, Object> p : productsOf(x)) for (Object g : li(p.get("tags"))) use.merge(g, 1L, Long::sum);
            }
            long top = r.l("top") > 0 ? r.l("top") : 10;
            return ok("tag", use.entrySet().stream().sorted(Map.Entry.<Object, Long>comparingByValue().reversed()).limit(top)
                    .map(t -> obj("TagName", tagName(r, str(t.getKey())), "TagGUID", str(t.getKey()))).collect(Collectors.toList()));
        });
        on("tag/gettagsbyinput", r -> {
            List<Map<String, Object>> l = tags.stream().filter(t -> "industry".equals(t.get("type"))
                    && matches(r.s("txt"), str(t.get("zh")), str(t.get("en")))).map(t -> obj("TagGUID", str(t.get("guid")), "TagName", r.t(t)))
                    .collect(Collectors.toList());
            // product models are tags too: a model typed in full or in part is suggested as itself
            for (Map<String, Object> e : expos) {
                for (Map<String, Object> p : productsOf(e)) {
                    if (!r.s("txt").isEmpty() && matches(r.s("txt"), str(p.get("model")))) l.add(obj("TagGUID", str(p.get("model")), "TagName", str(p.get("model"))));
                }
            }
            return ok("TagsList", page(l, r, 10));
        });
        on("getversion", r -> ok("Version", n(seed.get("appVersion")), "Update", b(seed.get("appUpdate"))));
        on("agreement", r -> {
            Map<String, Object> a = m(m(seed.get("agreements")).get(r.s("type")));
            if (a == null) return err(-1, "no such agreement");
            return obj("result", obj("code", 1, "msg", r.t(a), "ver", str(a.get("ver"))));
        });
        on("preferential/getpreferential", r -> {
            Map<String, Object> e = expo(r.l("eid"));
            if (e == null) return err(-2, "fair not found");
            Map<String, Object> g = reg(r.uid(), n(e.get("id")), 0);
            return ok("ExpoPreferential", ml(e.get("preferential")).stream().map(p -> obj("PreferentialID", n(p.get("id")), "Price", str(p.get("price")),
                    "PreferentialName", r.t(p.get("name")), "CompanyName", r.t(p.get("company")),
                    "Link", r.base + "/h5/preferential/" + e.get("id") + "/" + p.get("id"), "IsOpen", g == null ? 0 : n(g.get("invited")),
                    "NeedInviteCount", n(p.get("need")))).collect(Collectors.toList()));
        });
        on("preferential/addpreferentialtraffic", r -> {
            Map<String, Object> e = expo(r.l("eid"));
            Map<String, Object> p = e == null ? null : ml(e.get("preferential")).stream().filter(x -> n(x.get("id")) == r.l("pid")).findFirst().orElse(null);
            if (p == null) return err(-3, "offer not found");
            p.put("clicks", n(p.get("clicks")) + 1);
            record("addpreferentialtraffic", r);
            return ok();
        });
    }

    // ------------------------------------------------------------------ web pages

    /** The pages links point at: /h5/preferential/{expoId}/{id}, /h5/notice/{id}, /h5/product/{boothProductId}. */
    private String page(Req r, String[] p) {
        String title = null, body = "";
        if (p.length == 3 && p[0].equals("preferential")) {
            Map<String, Object> e = expo(n(p[1]));
            Map<String, Object> o = e == null ? null : ml(e.get("preferential")).stream().filter(x -> str(x.get("id")).equals(p[2])).findFirst().orElse(null);
            if (o == null) return null;
            title = r.t(o.get("name"));
            body = "<p>" + r.t(o.get("company")) + " " + str(o.get("price")) + "</p><p id='phone'></p>"
                    + "<script>function Insert(p){document.getElementById('phone').innerHTML=String(p);}</script>";
        } else if (p.length == 2 && p[0].equals("notice")) {
            Map<String, Object> n = pushes.stream().filter(x -> str(x.get("id")).equals(p[1])).findFirst().orElse(null);
            if (n == null) return null;
            title = r.t(n.get("text"));
            body = "<p>" + r.t(n.get("summary")) + "</p>";
        } else if (p.length == 2 && p[0].equals("product")) {
            Map<String, Object> x = products.get(n(p[1]));
            if (x == null) return null;
            title = r.t(x.get("name"));
            body = r.t(x.get("intro")) + "<p>" + str(x.get("price")) + "</p>";
        }
        return title == null ? null : "<html><head><meta charset='utf-8'><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }
}
