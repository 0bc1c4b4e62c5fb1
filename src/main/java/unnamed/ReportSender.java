package unnamed;

/**
 * One name for several senders (map H): here the page loader of an engine window; the report,
 * plug-in and post senders are added by the config/stats part.
 */
public class ReportSender {
    public static int state;
    public static long lastSession;

    public boolean failed;
    public int attempt;
    public int status;
    public int stage;
    private boolean done;

    /**
     * Page loader of an engine window: the engine (re)loads the page when the window takes this
     * loader (PageWindow.setLoader); start() marks it done.
     */
    public ReportSender(Object engine, Object window, Object page, String url, int mode, Object a, Object b,
            Object c, Object d, Object e, int flags, Object f, int g, int h) {
        this.stage = 1;
    }

    private String url;
    private String saveDir;
    private DownloadListener listener;
    private volatile int control;

    /** File download of url into saveDir (the plug-in package), reported to listener from its own thread. */
    public ReportSender(String url, String saveDir, DownloadListener listener) {
        this.url = url;
        this.saveDir = saveDir;
        this.listener = listener;
    }

    public void pause() {
        control = 1;
    }

    public void cancel() {
        control = 2;
    }

    /** Fetches url into saveDir, resuming a partial file with a Range request after a pause. */
    private void download() {
        java.io.File file = new java.io.File(saveDir, url.substring(url.lastIndexOf('/') + 1));
        try {
            file.getParentFile().mkdirs();
            long have = file.exists() ? file.length() : 0;
            java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            if (code != 200 && code != 206) {
                throw new java.io.IOException("HTTP " + code);
            }
            boolean append = code == 206;
            long total = conn.getContentLength() + (append ? have : 0);
            long done = append ? have : 0;
            java.io.InputStream in = conn.getInputStream();
            java.io.FileOutputStream out = new java.io.FileOutputStream(file, append);
            try {
                byte[] buf = new byte[8192];
                int n;
                while (control == 0 && (n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    listener.onDownloadProgress((int) done, (int) Math.max(total, done));
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
            if (control == 2) {
                listener.onDownloadCancelled(file.getPath());
            } else if (control == 0) {
                listener.onDownloadFinished(url, file.getPath());
            }
        } catch (java.io.IOException e) {
            listener.onDownloadFailed(file.getPath());
        }
    }

    public static void reset() {
        state = 0;
    }

    public void start() {
        if (listener != null) {
            control = 0;
            new Thread(this::download).start();
            return;
        }
        done = true;
        status = 5;
    }

    public boolean hasState(int s) {
        return status == s;
    }

    public boolean isDone() {
        return done;
    }

    /**
     * POSTs body to scheme + host + path (the tile-icon sync) and returns the reply, or null when
     * the server cannot be reached.
     */
    public static NetResponse post(String scheme, String host, String path, byte[] body) {
        try {
            java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(scheme + host + path).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            java.io.OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            return new NetResponse(conn);
        } catch (java.io.IOException e) {
            return null;
        }
    }
}
