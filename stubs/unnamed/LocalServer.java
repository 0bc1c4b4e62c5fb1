// Stand-in for the maker's remote servers (config/stats exchange, icons, suggestions, update check, download reports, cloud disk, plug-in package, codec library, card files): one local HTTP server on 127.0.0.1.
package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Paths: POST /usquery.php (US exchange, command 92), POST /icons (command 98), GET /suggest?q=
 * (one suggestion a line), POST /update (update check: a codec package), POST /vdc1 and /vdc2
 * (download reports), GET /nd/index.php (cloud disk page), GET /plugins/flash.upp, GET
 * /codec/apollo.zip, GET /files/NAME (files of the folder a run gives; "ID.card" files are
 * announced as cards, "{server}" in them becomes this server's host:port). Every request is
 * logged as "METHOD PATH BODYLENGTH".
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
        byte[] reply;
        String type = "application/octet-stream";
        if (path.equals("/usquery.php")) {
            reply = usReply();
        } else if (path.equals("/icons")) {
            reply = iconReply();
        } else if (path.equals("/suggest")) {
            String q = ex.getRequestURI().getRawQuery();
            q = q == null ? "" : URLDecoder.decode(q.substring(q.indexOf('=') + 1), "UTF-8");
            reply = (q + "\n" + q + " news\n" + q + " weather\n" + q + " map\n").getBytes("UTF-8");
            type = "text/plain; charset=utf-8";
        } else if (path.equals("/update")) {
            reply = codecPackage();
        } else if (path.equals("/vdc1") || path.equals("/vdc2")) {
            reply = new byte[0];
        } else if (path.startsWith("/nd/")) {
            reply = "<html><head><title>Cloud disk</title></head><body>Cloud disk (empty)</body></html>".getBytes("UTF-8");
            type = "text/html; charset=utf-8";
        } else if (path.equals("/plugins/flash.upp")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(1);
            out.write(zip("flash.apk", "PK".getBytes()));
            reply = out.toByteArray();
        } else if (path.equals("/codec/apollo.zip")) {
            reply = codecZip();
        } else if (path.startsWith("/files/") && files != null && new File(files, path.substring(7)).isFile()) {
            reply = Files.readAllBytes(new File(files, path.substring(7)).toPath());
            if (path.endsWith(".card")) {
                reply = new String(reply, "UTF-8").replace("{server}", host).getBytes("UTF-8");
            }
            ex.getResponseHeaders().add("ETag", "\"" + reply.length + "\"");
            type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "text/plain; charset=utf-8";
        } else {
            ex.sendResponseHeaders(404, -1);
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

    private static NodeRecord pair(String name, String key, String value) {
        NodeRecord r = new NodeRecord(1, name, 1, 0);
        r.set(1, "key", key);
        r.set(2, "value", value);
        return r;
    }

    private static NodeRecord item(String name, byte[] data) {
        NodeRecord r = new NodeRecord(1, "UsItem", 1, 0);
        r.set(1, "name", name);
        r.set(2, "md5", Integer.toHexString(java.util.Arrays.hashCode(data)));
        r.set(3, "recycle", Integer.valueOf(86400));
        r.set(4, "packageSize", Integer.valueOf(data.length));
        r.set(5, "compressType", Integer.valueOf(0));
        r.set(7, "data", data);
        return r;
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

    private byte[] usReply() throws IOException {
        String h = "http://" + host;
        NodeRecord params = new NodeRecord(0, "ClientParamList", 1, 0);
        String[][] keys = {{"vip_download_interurl1", h + "/vdc1"}, {"vip_download_interurl2", h + "/vdc2"},
                {"vdc_stat", "1"}, {"association_url", h + "/suggest?q="}, {"association_count", "8"},
                {"navi_icon_addr", h + "/icons"}, {"navi_icon_flag", "1"}, {"soft_update_url", h + "/update"},
                {"soft_update_interval", "24"}, {"apollo_update", "1"}};
        for (String[] k : keys) {
            params.add(1, "items", pair("ClientParam", k[0], k[1]));
        }
        StringBuilder xml = new StringBuilder("<ucfs>");
        xml.append("<ucf type=\"show_sites\" foldername=\"\" value=\"Local\" url=\"").append(h)
                .append("/files/index.html\" img_front=\"\" isdeletable=\"1\" ismovable=\"1\"/>");
        String[] names = files == null ? null : files.list();
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].endsWith(".card")) {
                String id = names[i].substring(0, names[i].length() - 5);
                xml.append("<ucf type=\"show_card\" id=\"").append(id).append("\" url=\"").append(h).append("/files/")
                        .append(names[i]).append("\" title=\"").append(id).append("\" update=\"1\" style=\"0\"/>");
            }
        }
        xml.append("<ucf type=\"fb_keyword\" host=\"").append(host).append("\" value=\"local\"/></ucfs>");
        NodeRecord keyword = new NodeRecord(0, "Detail", 1, 0);
        keyword.set(1, "data", xml.toString().getBytes("UTF-8"));
        NodeRecord content = new NodeRecord(1, "content", 1, 0);
        content.set(1, "data", "Welcome".getBytes("UTF-8"));
        content.set(2, "source", h + "/files/index.html");
        NodeRecord msg = new NodeRecord(1, "BroadcastItem", 1, 0);
        msg.set(1, "content", content);
        msg.set(2, "type", Integer.valueOf(1));
        msg.set(7, "msgId", Integer.valueOf(1));
        msg.set(9, "title", "Welcome");
        NodeRecord broadcasts = new NodeRecord(0, "BroadcastList", 1, 0);
        broadcasts.add(1, "items", msg);

        NodeRecord banner = new NodeRecord(1, "BannerMessage", 1, 0);
        banner.set(1, "lkname", "Local".getBytes("UTF-8"));
        banner.set(2, "lkurl", (h + "/files/index.html").getBytes("UTF-8"));
        banner.set(3, "lkdata", PNG);
        banner.set(4, "lkid", "1".getBytes("UTF-8"));
        NodeRecord banners = new NodeRecord(0, "BannerBean", 2, 0);
        banners.add(1, "BannerMessage", banner);

        NodeRecord r = new NodeRecord(0, "UsResponse", 1, 0);
        r.add(1, "items", item("leftnavi_banner", banners.toBytes()));
        r.add(1, "items", item("sl_uc_param", params.toBytes()));
        r.add(1, "items", item("fb_keyword", keyword.toBytes()));
        r.add(1, "items", item("bc_msg", broadcasts.toBytes()));
        r.set(3, "userId", "local-user");
        r.set(4, "sessionId", "local-session");
        r.add(7, "params", pair("UsParam", "statistic_switch", "1"));
        return reply(92, r);
    }

    private byte[] iconReply() throws IOException {
        NodeRecord icon = new NodeRecord(1, "IconItem", 1, 0);
        icon.set(1, "format", "png");
        icon.set(2, "url", "http://" + host + "/files/index.html");
        icon.set(3, "image", PNG);
        NodeRecord list = new NodeRecord(0, "IconList", 1, 0);
        list.add(1, "icons", icon);
        return reply(98, list);
    }

    private static byte[] zip(String name, byte[] data) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    private static byte[] codecZip() throws IOException {
        return zip("libu3player.so", new byte[16]);
    }

    /** Size 96, a byte, marker 11, type 208, twelve bytes, then url, size, version, name, no items. */
    private byte[] codecPackage() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(new byte[] {96, 0, 11, (byte) 208});
        out.write(new byte[12]);
        out.writeUTF("http://" + host + "/codec/apollo.zip");
        out.writeLong(codecZip().length);
        out.writeUTF("1.0");
        out.writeUTF("apollo.zip");
        out.writeInt(0);
        return bytes.toByteArray();
    }

    /** A 1x1 PNG. */
    private static final byte[] PNG = png();

    private static byte[] png() {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_ARGB), "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            return new byte[0];
        }
    }
}
