// Part of the stand-in for the app's fairs server (see FairsServer): builds, from a fair's hall and
// booth data in seed.json, the two map packages the app downloads from its map host
// (/api4/fairs/mapinfo/{expoId}/map.zip and data.zip), and the solid placeholder images.
// map.zip holds map/tiles-800/{floor}/{expoId}-{floor}-{row}-{col}.gif (800x800 tiles of the floor
// plan at scale 1), map/tiles-125/... (the same at scale 0.25) and map/samples/{floor}/hall.gif,
// as NaviActivity reads them after unzipping into {expoId}/.nomedia/. data.zip holds data/data.js
// (the aisle grid) and data/astar.js, whose FindPath(x1,y1,x2,y2,startPathNum,endPathNum,floor)
// MapFindPathData calls; it returns the JSON string {"path":[{"X":..,"Y":..},...]}.
// The aisles are the lines x = xs[i] and y = ys[j] of the seed's map; their crossings are the path
// nodes, and a point's PathNum is floor * 100 + the index of its nearest node.
package fairsserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;

final class MapPack {
    static final int TILE = 800;

    private MapPack() { }

    /** Index of the aisle crossing nearest to (x, y): row * xs.length + column. */
    static int nearest(Map<String, Object> map, long x, long y) {
        List<Object> xs = FairsServer.li(map.get("xs")), ys = FairsServer.li(map.get("ys"));
        int best = 0;
        long bestD = Long.MAX_VALUE;
        for (int j = 0; j < ys.size(); j++) {
            for (int i = 0; i < xs.size(); i++) {
                long dx = FairsServer.n(xs.get(i)) - x, dy = FairsServer.n(ys.get(j)) - y;
                if (dx * dx + dy * dy < bestD) { bestD = dx * dx + dy * dy; best = j * xs.size() + i; }
            }
        }
        return best;
    }

    static String node(Map<String, Object> map, int k) {
        List<Object> xs = FairsServer.li(map.get("xs")), ys = FairsServer.li(map.get("ys"));
        return FairsServer.n(xs.get(k % xs.size())) + "," + FairsServer.n(ys.get(k / xs.size()));
    }

    static int cols(Map<String, Object> map) { return (int) ((FairsServer.n(map.get("w")) + TILE - 1) / TILE); }

    static int rows(Map<String, Object> map) { return (int) ((FairsServer.n(map.get("h")) + TILE - 1) / TILE); }

    static int floors(Map<String, Object> map) { return Math.max(3, FairsServer.li(map.get("levels")).size()); }

    /** A small PNG of one solid colour, picked from the name, so different pictures look different. */
    static byte[] placeholder(String name) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(colour(name));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        return encode(img, "png");
    }

    static Color colour(String name) {
        return Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
    }

    /** map.zip: the plan of each floor (aisles, booths and facilities as rectangles) cut into tiles. */
    static byte[] mapZip(long expoId, Map<String, Object> map, List<Map<String, Object>> booths) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            int w = (int) FairsServer.n(map.get("w")), h = (int) FairsServer.n(map.get("h"));
            for (int floor = 1; floor <= floors(map); floor++) {
                BufferedImage plan = plan(map, booths, floor, w, h);
                tiles(zip, plan, "map/tiles-800/" + floor + "/" + expoId + "-" + floor);
                tiles(zip, scale(plan, w / 4, h / 4), "map/tiles-125/" + floor + "/" + expoId + "-" + floor);
                put(zip, "map/samples/" + floor + "/hall.gif", encode(scale(plan, 200, Math.max(1, 200 * h / w)), "gif"));
            }
        }
        return out.toByteArray();
    }

    /** data.zip: the aisle grid (data/data.js) and the route search over it (data/astar.js). */
    static byte[] dataZip(Map<String, Object> map) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            put(zip, "data/data.js", ("var FF_MAP = " + Json.write(FairsServer.obj("xs", map.get("xs"), "ys", map.get("ys"),
                    "floors", floors(map))) + ";\n").getBytes("UTF-8"));
            put(zip, "data/astar.js", ASTAR.getBytes("UTF-8"));
        }
        return out.toByteArray();
    }

    private static final String ASTAR = String.join("\n",
            "// A* over the aisle crossings of FF_MAP; p1 and p2 are PathNums (floor * 100 + node).",
            "function FindPath(x1, y1, x2, y2, p1, p2, f) {",
            "  var xs = FF_MAP.xs, ys = FF_MAP.ys, nx = xs.length, n = nx * ys.length, s = p1 % 100, t = p2 % 100;",
            "  function pt(k) { return {X: xs[k % nx], Y: ys[Math.floor(k / nx)]}; }",
            "  function d(a, b) { var p = pt(a), q = pt(b); return Math.abs(p.X - q.X) + Math.abs(p.Y - q.Y); }",
            "  var g = {}, from = {}, done = {}, open = [s];",
            "  g[s] = 0;",
            "  while (open.length) {",
            "    open.sort(function (a, b) { return g[a] + d(a, t) - g[b] - d(b, t); });",
            "    var c = open.shift();",
            "    if (c == t) break;",
            "    if (done[c]) continue;",
            "    done[c] = true;",
            "    var nb = [];",
            "    if (c % nx > 0) nb.push(c - 1);",
            "    if (c % nx < nx - 1) nb.push(c + 1);",
            "    if (c - nx >= 0) nb.push(c - nx);",
            "    if (c + nx < n) nb.push(c + nx);",
            "    for (var i = 0; i < nb.length; i++) {",
            "      var m = nb[i], gm = g[c] + d(c, m);",
            "      if (g[m] === undefined || gm < g[m]) { g[m] = gm; from[m] = c; open.push(m); }",
            "    }",
            "  }",
            "  var path = [{X: x2, Y: y2}], k = t;",
            "  while (k !== undefined) { path.unshift(pt(k)); if (k == s) break; k = from[k]; }",
            "  path.unshift({X: x1, Y: y1});",
            "  return JSON.stringify({path: path});",
            "}", "");

    private static BufferedImage plan(Map<String, Object> map, List<Map<String, Object>> booths, int floor, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(224, 224, 224));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        for (Object x : FairsServer.li(map.get("xs"))) g.fillRect((int) FairsServer.n(x) - 20, 0, 40, h);
        for (Object y : FairsServer.li(map.get("ys"))) g.fillRect(0, (int) FairsServer.n(y) - 20, w, 40);
        List<Map<String, Object>> points = new java.util.ArrayList<>(booths);
        points.addAll(FairsServer.ml(map.get("facilities")));
        for (Map<String, Object> b : points) {
            if (FairsServer.n(b.get("level")) != floor) continue;
            int bw = (int) FairsServer.n(b.getOrDefault("w", 60L)), bh = (int) FairsServer.n(b.getOrDefault("h", 60L));
            int x = (int) FairsServer.n(b.get("x")) - bw / 2, y = (int) FairsServer.n(b.get("y")) - bh / 2;
            g.setColor(colour("booth-" + b.get("id")));
            g.fillRect(x, y, bw, bh);
            g.setColor(Color.DARK_GRAY);
            g.drawRect(x, y, bw - 1, bh - 1);
        }
        g.dispose();
        return img;
    }

    private static BufferedImage scale(BufferedImage src, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED);
        Graphics2D g = img.createGraphics();
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        return img;
    }

    /** Tiles {row}-{col}, one row and column beyond the plan too, so a one-based reader also finds them. */
    private static void tiles(ZipOutputStream zip, BufferedImage plan, String prefix) throws IOException {
        int cols = (plan.getWidth() + TILE - 1) / TILE, rows = (plan.getHeight() + TILE - 1) / TILE;
        for (int r = 0; r <= rows; r++) {
            for (int c = 0; c <= cols; c++) {
                BufferedImage t = new BufferedImage(TILE, TILE, BufferedImage.TYPE_BYTE_INDEXED);
                Graphics2D g = t.createGraphics();
                g.setColor(new Color(224, 224, 224));
                g.fillRect(0, 0, TILE, TILE);
                g.drawImage(plan, -c * TILE, -r * TILE, null);
                g.dispose();
                put(zip, prefix + "-" + r + "-" + c + ".gif", encode(t, "gif"));
            }
        }
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    private static byte[] encode(BufferedImage img, String format) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }
}
