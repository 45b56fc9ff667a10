package com.ixnetor.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calritia.cx.R;

import com.ixnetor.sports.activity_fragment.ActivityMain;
import com.ixnetor.sports.activity_fragment.ActivityWelcome;
import com.ixnetor.sports.data.DataModel;
import com.ixnetor.sports.kernel.KernelManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import server.SportsServer;

/**
 * Runs the server replacement around a test, and starts the app as its launcher does, signed out.
 */
public class AppHarness extends ExternalResource {
    public SportsServer server;

    @Override
    protected void before() throws Exception {
        server = new SportsServer(SportsServer.DATA_FILE);
        System.setProperty("sports.server", "http://127.0.0.1:" + server.start(0));
    }

    @Override
    protected void after() {
        waitForAnswers();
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
     * Points the app at a server that answers every request with body.
     */
    public static HttpServer answering(String body) throws IOException {
        return answering(body, new CountDownLatch(0));
    }

    /**
     * Points the app at a server that answers every request with body, one request at a time, once
     * hold is open.
     */
    public static HttpServer answering(String body, CountDownLatch hold) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.setProperty("sports.server", "http://127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    /**
     * Signs in as account through the My tab's login button.
     */
    public static void signIn(ActivityMain activity, String account) {
        System.setProperty("sports.account", account);
        activity.findViewById(R.id.ID_BTN_MY).performClick();
        activity.findViewById(R.id.BT_LOGIN).performClick();
        waitFor(() -> "注销".equals(((Button) activity.findViewById(R.id.BT_LOGIN)).getText().toString()));
    }

    /**
     * The view of the tab page at position: home 0, hot 1, vip 2, my 3.
     */
    public static View page(ActivityMain activity, int position) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.ID_VIEWPAGER);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /**
     * The page on top of R.id.container.
     */
    public static Fragment top(ActivityMain activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Runs the main looper until the condition holds, for twenty seconds at most (a refused
     * connection is tried again for some seconds).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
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

    /**
     * Runs the main looper until no page shows its loading dialog: a page shows it while it waits
     * for an answer. A test leaves a page, or ends, only after that.
     */
    public static void waitForAnswers() {
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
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
     * The shown texts of the tree, in order.
     */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        if (root.getVisibility() == View.VISIBLE) {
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
