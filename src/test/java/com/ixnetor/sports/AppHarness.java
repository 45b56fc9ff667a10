package com.ixnetor.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnetor.sports.activity_fragment.ActivityMain;
import com.ixnetor.sports.activity_fragment.ActivityWelcome;
import com.ixnetor.sports.data.DataModel;
import com.ixnetor.sports.kernel.KernelManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.SportsServer;

/**
 * Runs the server replacement and starts the app as its launcher does, signed out.
 */
public class AppHarness {
    public SportsServer server;

    public void startServer() throws Exception {
        server = new SportsServer(SportsServer.DATA_FILE);
        System.setProperty("sports.server", "http://127.0.0.1:" + server.start(0));
    }

    public void stopServer() {
        server.stop();
        System.clearProperty("sports.server");
        System.clearProperty("sports.account");
    }

    /**
     * ActivityWelcome, then after a second the ActivityMain that it starts, with the home tab loaded.
     */
    public static ActivityMain start() {
        KernelManager._GetObject().setContext(RuntimeEnvironment.getApplication());
        DataModel.UserInfo.getUserInfo().logout();
        ActivityController<ActivityWelcome> welcome = Robolectric.buildActivity(ActivityWelcome.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(welcome.get().isFinishing());
        Intent intent = shadowOf(welcome.get()).getNextStartedActivity();
        assertEquals(ActivityMain.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityMain.class, intent).setup().get();
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void waitForText(View root, String text) {
        waitFor(() -> findText(root, text) != null);
    }

    /**
     * The first shown view whose text is text, or null.
     */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int index = 0; index < ((ViewGroup) root).getChildCount(); index++) {
                TextView found = findText(((ViewGroup) root).getChildAt(index), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The texts of the tree that are on the screen, in order.
     */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        if (root.getVisibility() == View.VISIBLE && root.getGlobalVisibleRect(new Rect())) {
            if (root instanceof TextView && ((TextView) root).getText().length() > 0) {
                texts.add(((TextView) root).getText().toString());
            }
            if (root instanceof ViewGroup) {
                for (int index = 0; index < ((ViewGroup) root).getChildCount(); index++) {
                    texts.addAll(texts(((ViewGroup) root).getChildAt(index)));
                }
            }
        }
        return texts;
    }
}
