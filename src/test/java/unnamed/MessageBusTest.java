/*
 * Checks the message bus under Robolectric: handlers built on BaseHandler register message codes,
 * MessageSender queues messages on the main looper for each handler registered for a code or
 * answers at once through sendSync, EventCenter events arrive as messages, and the shared
 * viewManager lays views over the content and routes the back key. setUp calls BaseHandler.init
 * with a fresh activity before any handler is created, and the tests idle the looper to deliver
 * what was queued.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.uc.browser.ActionCallback;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageBusTest {
    private Activity activity;

    /** A controller that records what reaches it. */
    static class Recorder extends BaseHandler {
        /**
         * Each delivered message is stored as what:arg1:obj, so a whole run can be compared as one
         * string.
         */
        final List<String> got = new ArrayList<String>();

        Recorder(int... codes) {
            for (int code : codes) {
                registerMessage(code);
            }
        }

        @Override
        public void handleMessage(Message message) {
            got.add(message.what + ":" + message.arg1 + ":" + message.obj);
        }

        @Override
        public Object handleMessageSync(Message message) {
            // Answers sendSync calls with a value built from the code.
            return "sync" + message.what;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BaseHandler.init(activity, null);
    }

    @Test
    public void aMessageReachesOnlyTheHandlersThatRegisteredItsCode() {
        Recorder bookmarks = new Recorder(MessageCodes.SHOW_BOOKMARKS);
        Recorder settings = new Recorder(MessageCodes.SHOW_SETTINGS, MessageCodes.OPEN_URL);
        Recorder alsoUrl = new Recorder(MessageCodes.OPEN_URL);

        // arg1 is 1, arg2 is 2 and the URL is obj; arg2 is not recorded.
        MessageSender.send(MessageCodes.OPEN_URL, 1, 2, "http://a.example/");
        Globals.messageSender.send(MessageCodes.SHOW_BOOKMARKS);
        assertTrue("queued, not run on the sender's call", settings.got.isEmpty());
        // Idling the main looper delivers what both sends queued.
        shadowOf(Looper.getMainLooper()).idle();

        // A code sent with no extras arrives with arg1 0 and obj null.
        assertEquals("[" + MessageCodes.SHOW_BOOKMARKS + ":0:null]", bookmarks.got.toString());
        assertEquals("[" + MessageCodes.OPEN_URL + ":1:http://a.example/]", settings.got.toString());
        // Both handlers registered for OPEN_URL get the same message.
        assertEquals(settings.got, alsoUrl.got);

        // a code nobody registered reaches nobody; a sync send answers at once
        MessageSender.send(MessageCodes.SHOW_DOWNLOAD_PAGE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, bookmarks.got.size());
        assertEquals(1, settings.got.size());
        // sendSync returns the registered handler's answer directly; with no handler registered
        // for the code it gives null.
        assertEquals("sync" + MessageCodes.SHOW_BOOKMARKS, MessageSender.sendSync(MessageCodes.SHOW_BOOKMARKS));
        assertNull(MessageSender.sendSync(MessageCodes.SHOW_DOWNLOAD_PAGE));
    }

    @Test
    public void initForANewActivityDropsTheOldHandlersAndEventsTravelAsMessages() {
        Recorder old = new Recorder(MessageCodes.CLIP_SET_ORIENTATION);
        // Calling init again drops handlers made before it, so old never hears the events below.
        BaseHandler.init(activity, null);
        Recorder clipboard = new Recorder(MessageCodes.CLIP_SET_ORIENTATION, MessageCodes.ACTIVITY_VISIBLE);

        // An ORIENTATION event with 2 arrives as CLIP_SET_ORIENTATION with arg1 2 and obj 2; a
        // visibility event with false arrives as ACTIVITY_VISIBLE with arg1 0 and obj false.
        EventCenter.getInstance().post(EventCenter.buildEvent(EventCenter.ORIENTATION, 2));
        EventCenter.getInstance().post(EventCenter.buildEvent(EventCenter.KEY_ACTIVITY_VISIBLE, Boolean.FALSE));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(old.got.isEmpty());
        assertEquals("[" + MessageCodes.CLIP_SET_ORIENTATION + ":2:2, " + MessageCodes.ACTIVITY_VISIBLE + ":0:false]",
                clipboard.got.toString());
    }

    @Test
    public void viewManagerLaysViewsOverTheContentAndTakesThemAwayAfterTheAnimation() {
        final View page = new View(activity);
        final int[] backKeys = new int[1];
        new BaseHandler() {
            {
                // An instance initializer registers the code, as an anonymous class has no
                // constructor to do it in.
                registerMessage(MessageCodes.SHOW_BOOKMARKS);
            }

            @Override
            public void handleMessage(Message message) {
                // Shows page over the content with a fade-in when the message is handled.
                viewManager.showView(page, new AlphaAnimation(0f, 1f));
            }

            @Override
            public boolean onBackKey(int keyCode) {
                backKeys[0] = keyCode;
                return true;
            }
        };
        // 4 is KeyEvent.KEYCODE_BACK.
        assertFalse("no view shown: the key is not taken", BaseHandler.dispatchBackKey(4));
        MessageSender.send(MessageCodes.SHOW_BOOKMARKS);
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        assertEquals(content, page.getParent());
        assertTrue("the back key goes to the handler that showed the top view", BaseHandler.dispatchBackKey(4));
        assertEquals(4, backKeys[0]);

        final boolean[] after = new boolean[1];
        AlphaAnimation out = new AlphaAnimation(1f, 0f);
        out.setDuration(300L);
        BaseHandler.viewManager.hideView(page, out, new ActionCallback() {
            @Override
            public void onTrigger() {
                after[0] = true;
            }
        });
        // hideView waits for the 300 ms fade before removing the view and firing the callback.
        assertFalse("removed only when the fade has run", after[0]);
        assertEquals(content, page.getParent());
        // Advancing the looper clock by the fade's length lets the animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        assertTrue(after[0]);
        assertNull(page.getParent());
        // Once the view is gone the back key is no longer claimed.
        assertFalse(BaseHandler.dispatchBackKey(4));
    }
}
