// Stand-in for the maker's remote servers (config/stats exchange, icons, suggestions, update check, download reports, cloud disk, plug-in package, codec library, card files): one local HTTP server on 127.0.0.1 that computes each answer from the request and the folder it is given.
package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Paths, in the formats the browser's parsers read:
 * POST /usquery.php (config exchange, command 92): the server's addresses (sl_uc_param); the
 *   folder's pages NAME.html as tiles titled by their &lt;title&gt; and its cards ID.card, whose JSON
 *   also gives the card's title, content, update, style, ishide and more (fb_keyword); the banner
 *   banner.json (name, url, img: a file of the folder) and the messages ID.msg (a title line, then
 *   the text). An item the request holds with the same md5 is left out; the user id is the
 *   request's, or one made from its device id.
 * POST /icons (command 98): an icon for each site the request names: the folder's NAME.png for its
 *   page NAME.*, else a plain square coloured after the site.
 * POST /update: for the codec check (channel ApolloSo) the folder's apollo.zip, for the browser
 *   update check (ucmobile) its .apk, when the request's plugin_ver is not the package's version
 *   (its md5); otherwise 204.
 * POST /vdc1, /vdc2: a download report batch; 200 once every record reads, else 400.
 * GET /suggest?q= (the text, then the titles of the folder's pages that hold it, one a line), GET /nd/... (the folder's files as links), GET
 *   /files/NAME, /codec/NAME and /plugins/NAME (the folder's file NAME; "{server}" in its text
 *   files becomes this server's host:port). Every request is logged as "METHOD PATH BODYLENGTH".
 */
public final class LocalServer {
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;
    private final File files;
    private final String host;

    private LocalServer(int port, File files) throws IOException {
        this.files = files;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        host = "127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on port (0 = any free port), serving the files of folder (may be null). */
    public static LocalServer start(int port, File folder) throws IOException {
        return new LocalServer(port, folder);
    }

    public String getHost() {
        return host;
    }

    public void stop() {
        try {
            server.stop(0);
        } catch (IllegalStateException e) {
        }
    }

    public static void main(String[] args) throws IOException {
        LocalServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090, args.length > 1 ? new File(args[1]) : null);
        System.out.println("listening on " + s.getHost());
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        log.add(ex.getRequestMethod() + " " + path + " " + body.length);
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] reply = null;
        int code = 200;
        String type = "application/octet-stream";
        try {
            if (path.equals("/usquery.php")) {
                reply = usReply(request(body));
            } else if (path.equals("/icons")) {
                reply = iconReply(request(body));
            } else if (path.equals("/suggest")) {
                String q = ex.getRequestURI().getRawQuery();
                q = q == null ? "" : URLDecoder.decode(q.substring(q.indexOf('=') + 1), "UTF-8");
                StringBuilder lines = new StringBuilder(q).append('\n');
                for (String n : names()) {
                    String title = n.endsWith(".html") ? title(n) : "";
                    if (!q.isEmpty() && title.toLowerCase().contains(q.toLowerCase())) {
                        lines.append(title).append('\n');
                    }
                }
                reply = lines.toString().getBytes("UTF-8");
                type = "text/plain; charset=utf-8";
            } else if (path.equals("/update")) {
                reply = updateReply(request(body));
                code = reply == null ? 204 : 200;
            } else if (path.equals("/vdc1") || path.equals("/vdc2")) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(body));
                for (int n = in.readShort(); n > 0; n--) {
                    in.readUTF();
                    in.readUTF();
                    in.skipBytes(13);
                }
                code = in.available() == 0 ? 200 : 400;
            } else if (path.startsWith("/nd/")) {
                StringBuilder page = new StringBuilder("<html><head><title>Cloud disk</title></head><body>");
                for (String n : names()) {
                    page.append("<a href=\"/files/").append(n).append("\">").append(n).append("</a><br>");
                }
                reply = page.append("</body></html>").toString().getBytes("UTF-8");
                type = "text/html; charset=utf-8";
            } else if (path.matches("/(files|codec|plugins)/[^/]+") && file(name) != null) {
                reply = file(name);
                ex.getResponseHeaders().add("ETag", "\"" + md5(reply) + "\"");
                type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "text/plain; charset=utf-8";
            } else {
                code = 404;
            }
        } catch (Exception e) {
            code = 400;
        }
        if (reply == null || code != 200) {
            ex.sendResponseHeaders(code, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(200, reply.length == 0 ? -1 : reply.length);
        OutputStream out = ex.getResponseBody();
        out.write(reply);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private List<String> names() {
        String[] names = files == null ? null : files.list();
        List<String> list = names == null ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(names));
        Collections.sort(list);
        return list;
    }

    /** The folder's file, "{server}" in a text file made this server's host:port; null when absent. */
    private byte[] file(String name) throws IOException {
        File f = files == null || name.isEmpty() ? null : new File(files, name);
        if (f == null || !f.isFile()) {
            return null;
        }
        byte[] data = Files.readAllBytes(f.toPath());
        return name.matches(".*\\.(card|json|msg|html)") ? new String(data, "UTF-8").replace("{server}", host).getBytes("UTF-8") : data;
    }

    private static String md5(byte[] data) throws IOException {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /** The &lt;title&gt; of the folder's page, or "". */
    private String title(String page) throws IOException {
        Matcher title = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL).matcher(new String(file(page), "UTF-8"));
        return title.find() ? title.group(1).trim() : "";
    }

    private static String attr(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    /**
     * A request body (16 clear bytes, then a gzipped Parser.write tree) as its texts by tag path
     * ("0.1.1" the user id, "0.2.1" the device id, "0.6" the channel or the icon sites) and its
     * rows of two texts (name, value) under "row:" + name.
     */
    private static Map<String, List<String>> request(byte[] body) throws IOException {
        Map<String, List<String>> texts = new HashMap<String, List<String>>();
        walk(new DataInputStream(new GZIPInputStream(new ByteArrayInputStream(body, 16, body.length - 16))), "", texts);
        return texts;
    }

    /** One chain of nodes (int count; per node tag, label, type, value); returns its texts. */
    private static List<String> walk(DataInputStream in, String path, Map<String, List<String>> texts) throws IOException {
        List<String> found = new ArrayList<String>();
        for (int n = in.readInt(); n > 0; n--) {
            String at = path + in.readByte();
            in.readByte();
            int type = in.readByte();
            if (type == 1) {
                in.readInt();
            } else if (type == 13) {
                in.skipBytes(Math.max(0, in.readInt()));
            } else if (type == 14) {
                List<String> row = new ArrayList<String>();
                int slots = in.readInt();
                for (int s = 0; s < slots; s++) {
                    row.addAll(walk(in, at + ".", texts));
                }
                if (slots == 2 && row.size() == 2) {
                    texts.put("row:" + row.get(0), Collections.singletonList(row.get(1)));
                }
            } else {
                String text = in.readUTF();
                found.add(text);
                texts.computeIfAbsent(at, k -> new ArrayList<String>()).add(text);
            }
        }
        return found;
    }

    private static String first(Map<String, List<String>> texts, String key) {
        List<String> list = texts.get(key);
        return list == null || list.isEmpty() ? "" : list.get(0);
    }

    private static NodeRecord pair(String name, String key, String value) {
        NodeRecord r = new NodeRecord(1, name, 1, 0);
        r.set(1, "key", key);
        r.set(2, "value", value);
        return r;
    }

    /** Adds the item unless the request already holds it with the same md5. */
    private static void item(NodeRecord response, Map<String, List<String>> request, String name, byte[] data) throws IOException {
        String md5 = md5(data);
        if (!md5.equals(first(request, "row:" + name))) {
            NodeRecord r = new NodeRecord(1, "UsItem", 1, 0);
            r.set(1, "name", name);
            r.set(2, "md5", md5);
            r.set(3, "recycle", Integer.valueOf(86400));
            r.set(4, "packageSize", Integer.valueOf(data.length));
            r.set(5, "compressType", Integer.valueOf(0));
            r.set(7, "data", data);
            response.add(1, "items", r);
        }
    }

    /** Command, two bytes, state 200 and twelve zero bytes, then the record. */
    private static byte[] reply(int cmd, NodeRecord record) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[] {(byte) cmd, 0, 0, (byte) 200});
        out.write(new byte[12]);
        record.write(out);
        return bytes.toByteArray();
    }

    private byte[] usReply(Map<String, List<String>> request) throws Exception {
        String h = "http://" + host;
        NodeRecord r = new NodeRecord(0, "UsResponse", 1, 0);
        NodeRecord params = new NodeRecord(0, "ClientParamList", 1, 0);
        String[][] keys = {{"vip_download_interurl1", h + "/vdc1"}, {"vip_download_interurl2", h + "/vdc2"},
                {"vdc_stat", "1"}, {"association_url", h + "/suggest?q="}, {"association_count", "8"},
                {"navi_icon_addr", h + "/icons"}, {"navi_icon_flag", "1"}, {"soft_update_url", h + "/update"},
                {"soft_update_interval", "24"}, {"apollo_update", "1"}};
        for (String[] k : keys) {
            params.add(1, "items", pair("ClientParam", k[0], k[1]));
        }
        item(r, request, "sl_uc_param", params.toBytes());

        StringBuilder xml = new StringBuilder("<ucfs>");
        NodeRecord messages = new NodeRecord(0, "BroadcastList", 1, 0);
        for (String n : names()) {
            String id = n.substring(0, Math.max(0, n.lastIndexOf('.')));
            if (n.endsWith(".html")) {
                String title = title(n);
                xml.append("<ucf type=\"show_sites\" foldername=\"\" value=\"").append(attr(title.isEmpty() ? id : title))
                        .append("\" url=\"").append(h).append("/files/").append(n).append("\" img_front=\"\" isdeletable=\"1\" ismovable=\"1\"/>");
            } else if (n.endsWith(".card")) {
                JSONObject card = new JSONObject(new String(file(n), "UTF-8"));
                xml.append("<ucf type=\"show_card\" id=\"").append(id).append("\" url=\"").append(h).append("/files/").append(n).append('"');
                for (String key : new String[] {"title", "content", "update", "style", "ishide", "more"}) {
                    if (card.has(key)) {
                        xml.append(' ').append(key).append("=\"").append(attr(card.get(key).toString())).append('"');
                    }
                }
                xml.append("/>");
            } else if (n.matches("\\d+\\.msg")) {
                String text = new String(file(n), "UTF-8");
                NodeRecord content = new NodeRecord(1, "content", 1, 0);
                content.set(1, "data", text.substring(text.indexOf('\n') + 1).getBytes("UTF-8"));
                content.set(2, "source", h + "/files/" + n);
                NodeRecord msg = new NodeRecord(1, "BroadcastItem", 1, 0);
                msg.set(1, "content", content);
                msg.set(2, "type", Integer.valueOf(id)); // the browser keeps one message per type: each its own
                msg.set(7, "msgId", Integer.valueOf(id));
                msg.set(9, "title", text.split("\n", 2)[0].trim());
                messages.add(1, "items", msg);
            }
        }
        NodeRecord keyword = new NodeRecord(0, "Detail", 1, 0);
        keyword.set(1, "data", xml.append("</ucfs>").toString().getBytes("UTF-8"));
        item(r, request, "fb_keyword", keyword.toBytes());
        if (messages.count(1) > 0) {
            item(r, request, "bc_msg", messages.toBytes());
        }
        byte[] bannerFile = file("banner.json");
        JSONObject json = bannerFile == null ? null : new JSONObject(new String(bannerFile, "UTF-8"));
        byte[] image = json == null ? null : file(json.optString("img"));
        if (image != null) {
            NodeRecord banner = new NodeRecord(1, "BannerMessage", 1, 0);
            banner.set(1, "lkname", json.optString("name").getBytes("UTF-8"));
            banner.set(2, "lkurl", json.optString("url").getBytes("UTF-8"));
            banner.set(3, "lkdata", image);
            banner.set(4, "lkid", md5(bannerFile).getBytes("UTF-8"));
            NodeRecord banners = new NodeRecord(0, "BannerBean", 2, 0);
            banners.add(1, "BannerMessage", banner);
            item(r, request, "leftnavi_banner", banners.toBytes());
        }
        String user = first(request, "0.1.1");
        r.set(3, "userId", user.isEmpty() ? "u" + md5(first(request, "0.2.1").getBytes("UTF-8")).substring(0, 12) : user);
        return reply(92, r);
    }

    private byte[] iconReply(Map<String, List<String>> request) throws IOException {
        NodeRecord list = new NodeRecord(0, "IconList", 1, 0);
        for (String site : request.getOrDefault("0.6", Collections.<String>emptyList())) {
            String page = site.substring(site.lastIndexOf('/') + 1);
            byte[] image = site.contains(host + "/files/") && page.indexOf('.') > 0 ? file(page.substring(0, page.lastIndexOf('.')) + ".png") : null;
            NodeRecord icon = new NodeRecord(1, "IconItem", 1, 0);
            icon.set(1, "format", "png");
            icon.set(2, "url", site);
            icon.set(3, "image", image != null ? image : png(site.hashCode()));
            list.add(1, "icons", icon);
        }
        return reply(98, list);
    }

    /** Size 96, a byte, marker 11, type 208, twelve bytes, then url, size, version, name and, for an archive, its files' md5s (extract_md5). */
    private byte[] updateReply(Map<String, List<String>> request) throws IOException {
        String channel = first(request, "0.6");
        String name = null;
        for (String n : names()) {
            name = "ApolloSo".equals(channel) && n.equals("apollo.zip") || "ucmobile".equals(channel) && n.endsWith(".apk") ? n : name;
        }
        byte[] data = name == null ? null : file(name);
        String version = data == null ? null : md5(data).substring(0, 8);
        if (data == null || version.equals(first(request, "row:plugin_ver"))) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[] {96, 0, 11, (byte) 208});
        out.write(new byte[12]);
        out.writeUTF("http://" + host + (name.endsWith(".apk") ? "/files/" : "/codec/") + name);
        out.writeLong(data.length);
        out.writeUTF(version);
        out.writeUTF(name);
        out.writeInt(name.endsWith(".zip") ? 1 : 0);
        if (name.endsWith(".zip")) { // the archive's files and their md5s, checked once extracted
            StringBuilder digests = new StringBuilder("md5:");
            java.util.zip.ZipInputStream zip = new java.util.zip.ZipInputStream(new ByteArrayInputStream(data));
            for (java.util.zip.ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                digests.append(e.getName()).append(':').append(md5(readAll(zip))).append(';');
            }
            out.writeUTF("extract_md5");
            out.writeUTF(digests.toString());
        }
        return bytes.toByteArray();
    }

    /** A plain 16x16 PNG of one colour. */
    private static byte[] png(int rgb) throws IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[16 * 16];
        Arrays.fill(pixels, rgb);
        image.setRGB(0, 0, 16, 16, pixels, 0, 16);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
