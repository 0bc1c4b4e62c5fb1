package unnamed;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.uc.platform.StorageInfo;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The downloads as the browser builds them (BaseHandler bound to an activity, then
 * new DownloadHandler() and INIT_MANAGER), against a JDK HttpServer on 127.0.0.1. Paths: /r*
 * redirects to /f.bin; /norange* answers 200 to any Range; /fail* answers 500 while failures > 0;
 * paths with "slow" are paced; others honour Range with 206.
 */
public abstract class DownloadTestBase {
    static final byte[] DATA = new byte[1000000];

    static {
        for (int i = 0; i < DATA.length; i++) {
            DATA[i] = (byte) ((i * 31 + 7) % 251 + 1);
        }
    }

    HttpServer server;
    String base;
    final List<String> requests = new CopyOnWriteArrayList<String>();
    final AtomicInteger failures = new AtomicInteger();
    Activity activity;
    DownloadHandler handler;
    String dir;

    @Before
    public void setUpDownloads() throws Exception {
        resetStatic(DownloadManager.class, "instance");
        resetStatic(DownloadTaskManager.class, "instance");
        resetStatic(com.uc.browser.DownloadNotification.class, "receiver");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.uc.platform.PlatformContext.init(activity);
        com.uc.bordcast.CardFactory.init(activity);
        BaseHandler.init(activity, null);
        hostController(activity);
        dir = (String) StorageInfo.getInstance(activity).getAllDownloadDirs().get(0);
        deleteTree(new File(dir));
        new File(dir).mkdirs();
        // Saved state of an earlier test (the data dir can outlive it).
        DataStore store = DataStore.createUnencrypted();
        store.delete("downloadtaskdata", "data");
        store.delete("downloadingtaskdata", "data");
        new File(activity.getApplicationInfo().dataDir + "/files/uc/dlStatName").delete();
        com.uc.platform.DownloadPrefs.setSilentState(0);
        com.uc.platform.DownloadPrefs.setInsufficientSpaceTipsShown(false);
        setFreeSpace(dir, 1L << 30);
        SettingsManager.get().setDownloadPath(dir);
        handler = new DownloadHandler();
        MessageSender.send(MessageCodes.INIT_MANAGER);
        idle();
    }

    @After
    public void tearDownDownloads() {
        // This test's engine stops its tasks, so nothing of it writes into the next test.
        if (handler != null && handler.downloadManager != null) {
            handler.downloadManager.queue.clearAll();
        }
        server.stop(0);
    }

    /**
     * The page views read the activity from BrowserController (built by ActivityBrowser, which
     * these tests do not start): a bare controller on this activity stands in for it.
     */
    static void hostController(Activity activity) throws Exception {
        Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object controller = ((sun.misc.Unsafe) unsafeField.get(null)).allocateInstance(com.uc.browser.BrowserController.class);
        Field host = com.uc.browser.BrowserController.class.getDeclaredField("browserActivity");
        host.setAccessible(true);
        host.set(controller, activity);
        Field instance = com.uc.browser.BrowserController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, controller);
    }

    /** The device is on Wi-Fi (the engine then runs up to 3 pieces per task). */
    void wifi() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) activity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
    }

    static void deleteTree(File f) {
        File[] children = f.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteTree(children[i]);
        }
        f.delete();
    }

    static void resetStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    static void setFreeSpace(String path, long bytes) {
        for (File f = new File(path); f != null; f = f.getParentFile()) {
            ShadowStatFs.registerStats(f, (int) Math.max(bytes / 4096 * 2, 1024), (int) (bytes / 4096), (int) (bytes / 4096));
        }
    }

    private void serve(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath();
        String range = ex.getRequestHeaders().getFirst("Range");
        requests.add(path + " " + range);
        if (path.startsWith("/r")) {
            ex.getResponseHeaders().add("Location", "/f.bin");
            ex.sendResponseHeaders(302, -1);
            ex.close();
            return;
        }
        if (path.startsWith("/fail") && failures.getAndDecrement() > 0) {
            ex.sendResponseHeaders(500, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().add("Content-Type", path.endsWith(".png") ? "image/png" : "application/octet-stream");
        int from = 0;
        int to = DATA.length - 1;
        if (range != null && !path.startsWith("/norange")) {
            String[] fromTo = range.substring(6).split("-", -1);
            from = Integer.parseInt(fromTo[0]);
            to = fromTo[1].isEmpty() ? to : Math.min(to, Integer.parseInt(fromTo[1]));
            ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + DATA.length);
            ex.sendResponseHeaders(206, to - from + 1);
        } else {
            ex.sendResponseHeaders(200, DATA.length);
        }
        try (OutputStream out = ex.getResponseBody()) {
            for (int at = from; at <= to; at += 8192) {
                out.write(DATA, at, Math.min(8192, to - at + 1));
                if (path.contains("slow")) {
                    Thread.sleep(15);
                }
            }
        } catch (Exception e) {
            // the client went away (a pause)
        }
        ex.close();
    }

    /** Receives the given codes the way another controller would. */
    static final class Recorder extends BaseHandler {
        final List<Message> got = new CopyOnWriteArrayList<Message>();

        Recorder(int... codes) {
            for (int code : codes) {
                registerMessage(code);
            }
        }

        @Override
        public void handleMessage(Message message) {
            got.add(Message.obtain(message));
        }
    }

    /** All text a dialog shows. */
    static String texts(android.app.Dialog dialog) {
        StringBuilder sb = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(android.view.View view, StringBuilder sb) {
        if (view instanceof android.widget.TextView) {
            sb.append(((android.widget.TextView) view).getText()).append('\n');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the engine works on its own threads). */
    static void waitFor(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    TaskRecord task(String name) {
        try {
            for (TaskRecord t : handler.downloadManager.getAllTasks()) {
                if (name.equals(t.getFileName())) {
                    return t;
                }
            }
        } catch (java.util.ConcurrentModificationException e) {
            return task(name); // the engine's thread moved a task between its lists meanwhile
        }
        return null;
    }

    TaskRecord waitFinished(String name) throws InterruptedException {
        waitFor(() -> task(name) != null && task(name).getState() == 2, 20000);
        // The engine's completion callbacks reach the main thread just after the state.
        Thread.sleep(200);
        idle();
        return task(name);
    }

    byte[] file(String name) throws java.io.IOException {
        return Files.readAllBytes(new File(dir + name).toPath());
    }

    /** A new start of the browser's download part: a fresh engine that loads the saved list. */
    void restartEngine() throws Exception {
        resetStatic(DownloadManager.class, "instance");
        resetStatic(DownloadTaskManager.class, "instance");
        BaseHandler.init(activity, null);
        handler = new DownloadHandler();
        MessageSender.send(MessageCodes.INIT_MANAGER);
        idle();
    }

    /** DOWNLOAD_REQUEST as a page link sends it: {url, referrer, cookies, name}. */
    static void request(String url, String name, int arg1) {
        MessageSender.sendData(MessageCodes.DOWNLOAD_REQUEST, arg1, 0, new String[] {url, null, null, name});
        idle();
    }
}
