package unnamed;

/**
 * One name for several senders (map H): the page loader of an engine window, the request sender
 * (US exchange, download report, update check), the suggestion fetcher, the plug-in package
 * download and the tile-icon POST.
 */
public class ReportSender {
    public static int state;
    public static long lastSession;

    public boolean failed;
    public int attempt;
    public int status;
    public int stage;
    private boolean done;
    public int progress;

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
    /** The thread of the latest start(); a thread left over from before a pause stops without a report. */
    private volatile Thread worker;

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
        if (control == 1 && listener != null) {
            // paused: its thread stops without a report, so the cancel is reported here
            control = 2;
            worker = null;
            listener.onDownloadCancelled(new java.io.File(saveDir, url.substring(url.lastIndexOf('/') + 1)).getPath());
            return;
        }
        control = 2;
    }

    /** Fetches url into saveDir, resuming a partial file with a Range request after a pause. */
    private void download() {
        java.io.File file = new java.io.File(saveDir, url.substring(url.lastIndexOf('/') + 1));
        try {
            file.getParentFile().mkdirs();
            long have;
            synchronized (this) {
                have = file.exists() ? file.length() : 0;
            }
            java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            if (code != 200 && code != 206) {
                conn.disconnect();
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
                while (control == 0 && worker == Thread.currentThread() && (n = in.read(buf)) > 0) {
                    synchronized (this) {
                        if (worker != Thread.currentThread()) {
                            break;
                        }
                        out.write(buf, 0, n);
                    }
                    done += n;
                    listener.onDownloadProgress((int) done, (int) Math.max(total, done));
                }
            } finally {
                out.close();
                in.close();
                conn.disconnect();
            }
            if (worker != Thread.currentThread()) {
                return;
            } else if (control == 2) {
                listener.onDownloadCancelled(file.getPath());
            } else if (control == 0) {
                listener.onDownloadFinished(url, file.getPath());
            }
        } catch (java.io.IOException e) {
            if (worker == Thread.currentThread()) {
                listener.onDownloadFailed(file.getPath());
            }
        }
    }

    private ReportListener reportListener;
    private Object body;
    private byte type;
    private RequestQueue queue;
    private String key;

    /**
     * Request of the given type to url ("http://" when it has no scheme): 62 the US config
     * exchange (body buildStatBytes, reply to UsDataManager.handleResponse), 123 a download report
     * (ReportManager's payload), otherwise an update check (body buildRequestBytes for the "t:"
     * command in body; the codec check's package reply goes to REQUEST_RESULT, any other check's
     * package to the listener as onReport(5, package)). The listener hears the outcome on the main
     * thread.
     */
    public ReportSender(String url, byte type, ReportListener listener, Object body) {
        this.url = url;
        this.type = type;
        this.reportListener = listener;
        this.body = body;
    }

    /** Suggestion fetcher; setRequest gives it the queue and the typed text. */
    public ReportSender(Object unused) {
    }

    public void setRequest(RequestQueue queue, String key) {
        this.queue = queue;
        this.key = key;
    }

    /** Reads one suggestion per line from association_url + the encoded text. */
    private void fetchSuggestions() {
        KeywordGroup group = new KeywordGroup(key);
        try {
            byte[] reply = exchange(StatsRequestBuilder.associationUrl + java.net.URLEncoder.encode(key, "UTF-8"), null);
            if (reply != null) {
                for (String line : new String(reply, "UTF-8").split("\n")) {
                    group.add(line.trim());
                }
            }
        } catch (Exception e) {
        }
        queue.postResult(group);
    }

    /** POSTs data (GET when null) and returns the 200 reply, or null. */
    private static byte[] exchange(String target, byte[] data) {
        try {
            java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(
                    target.indexOf("://") < 0 ? "http://" + target : target).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            if (data != null) {
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/octet-stream");
                java.io.OutputStream out = conn.getOutputStream();
                out.write(data);
                out.close();
            }
            try {
                return conn.getResponseCode() == 200 ? StringUtils.readBytes(new java.io.DataInputStream(conn.getInputStream()), -1, 4096) : null;
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }

    private void sendRequest(byte[] data) {
        final byte[] reply = exchange(url, data);
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (reply != null && type == 62) {
                    UsDataManager.getInstance().handleResponse(new java.io.DataInputStream(new java.io.ByteArrayInputStream(reply)), url);
                } else if (reply != null && type != 123 && String.valueOf(body).startsWith("t:")) {
                    ServerResponse r = UsDataManager.readPackage(new java.io.DataInputStream(new java.io.ByteArrayInputStream(reply)));
                    if (r != null && String.valueOf(body).startsWith("t:acp:apollo:")) {
                        MessageSender.sendWithObject(MessageCodes.REQUEST_RESULT, 0, 0, r);
                    } else if (r != null && reportListener != null) {
                        reportListener.onReport(5, r);
                    }
                }
                if (reportListener != null) {
                    // The exchange ends with onLoadingFinished and fails with event 1; a report
                    // is answered with event 1 and fails with onLoadingFinished (onReset).
                    if (type == 62 ? reply == null : reply != null) {
                        reportListener.onLoadEvent(1);
                    } else {
                        reportListener.onLoadingFinished();
                    }
                }
            }
        });
    }

    public static void reset() {
        state = 0;
    }

    public void start() {
        if (queue != null) {
            new Thread(this::fetchSuggestions).start();
            return;
        }
        if (type != 0) {
            final byte[] data = type == 62 ? StatsRequestBuilder.buildStatBytes(true)
                    : type == 123 ? ReportManager.getInstance().getPayload()
                    : StatsRequestBuilder.buildRequestBytes((byte) 0, (String) body);
            new Thread(() -> sendRequest(data == null ? new byte[0] : data)).start();
            return;
        }
        if (listener != null) {
            control = 0;
            worker = new Thread(this::download);
            worker.start();
            return;
        }
        done = true;
        status = 5;
    }

    public boolean hasState(int s) {
        return status == s;
    }

    /** True while this sender still runs (neither finished nor failed): a copy into it goes on. */
    public boolean isActive() {
        return !done && !failed;
    }

    /** A stream copy into this sender made progress by step units. */
    public void notifyProgress(int step) {
        progress += step;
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
