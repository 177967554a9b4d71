/*
 * Host for the job tests: one backend stub for the JVM (fresh seed state per test), the example
 * Activity holding a LiveBlog pointed at it, and helpers that idle the main looper until a
 * condition holds and reach rows of the feed.
 */
package com.quarovex.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quarovex.example.ExampleActivity;
import com.quarovex.sdk.model.bean.NewsBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.quarovex.stub.BackendStub;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.jzvd.Jzvd;
import io.socket.client.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public abstract class LiveBlogTestBase {
    protected static BackendStub stub;
    private ActivityController<ExampleActivity> controller;
    protected ExampleActivity activity;
    protected LiveBlog liveBlog;

    @Before
    public void startStub() {
        if (stub == null) {
            stub = BackendStub.start(0, 0);
        } else {
            stub.reset();
        }
        // The host's media info for every audio URL: 125 s, prepared at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(125_000, 0));
    }

    @After
    public void tearDown() {
        close();
        Glide.tearDown();
        Jzvd.releaseAllVideos();
    }

    /** Ends this start of the host: the LiveBlog's socket, then the Activity. */
    protected void close() {
        if (liveBlog != null) {
            disconnect();
            liveBlog = null;
        }
        if (controller != null) {
            controller.pause().stop().destroy();
            controller = null;
        }
    }

    /** Disconnects the LiveBlog's socket now (the view itself closes it when it is detached). */
    protected void disconnect() {
        try {
            Field socket = LiveBlog.class.getDeclaredField("mSocket");
            socket.setAccessible(true);
            ((Socket) socket.get(liveBlog)).disconnect();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected SmartRefreshLayout refreshLayout() {
        return view(R.id.news_list_refresh_layout);
    }

    /** Starts the example host on an event and waits until the feed has replaced the spinner. */
    protected LiveBlog open(String eid) {
        Intent intent = new Intent()
                .putExtra(ExampleActivity.EXTRA_API, stub.baseUrl())
                .putExtra(ExampleActivity.EXTRA_SOCKET, stub.socketUrl())
                .putExtra(ExampleActivity.EXTRA_EID, eid);
        controller = Robolectric.buildActivity(ExampleActivity.class, intent).setup();
        activity = controller.get();
        liveBlog = (LiveBlog) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        waitUntil("feed shown", () -> view(R.id.news_list_container_ll).getVisibility() == View.VISIBLE);
        if (hasPin(eid)) {
            // The pinned post is fetched after the event detail; should it answer before the first
            // page, the adapter drops it (it pins only into a shown feed) until a pull to refresh.
            long end = System.currentTimeMillis() + 2_000;
            waitUntil("pin or timeout", () -> pinned() || System.currentTimeMillis() > end);
            if (!pinned()) {
                refreshLayout().autoRefresh();
                waitUntil("pinned post", this::pinned);
            }
        }
        return liveBlog;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    protected RecyclerView feed() {
        return view(R.id.news_list_rv);
    }

    /** Idles the main looper (and its clock) until the condition holds, 10 s at most. */
    protected void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The adapter's list of posts (the pin, when there is one, is at 0). */
    protected List<NewsBean> posts() {
        try {
            Field list = feed().getAdapter().getClass().getDeclaredField("mNewsList");
            list.setAccessible(true);
            @SuppressWarnings("unchecked")
            List<NewsBean> news = (List<NewsBean>) list.get(feed().getAdapter());
            return news;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static boolean hasPin(String eid) {
        try {
            return !stub.topId(eid).isEmpty();
        } catch (IllegalArgumentException unknownEvent) {
            return false;
        }
    }

    private boolean pinned() {
        return !posts().isEmpty() && posts().get(0).getIsTopNews();
    }

    protected int positionOf(String nid) {
        List<NewsBean> news = posts();
        for (int i = 0; i < news.size(); i++) {
            if (nid.equals(news.get(i).getNid())) {
                return i;
            }
        }
        return -1;
    }

    /** The bound row of a post, scrolled into view (its position is read again until it is bound). */
    protected View row(String nid) {
        waitUntil("row " + nid + " bound", () -> {
            int position = positionOf(nid);
            if (position < 0) {
                return false;
            }
            if (feed().findViewHolderForAdapterPosition(position) == null) {
                feed().scrollToPosition(position);
                return false;
            }
            return true;
        });
        return feed().findViewHolderForAdapterPosition(positionOf(nid)).itemView;
    }

    /** Pulls up for the next page, as the refresh layout's gesture does, and waits for it. */
    protected void loadMore(String expectedNid) {
        refreshLayout().autoLoadMore();
        waitUntil("post " + expectedNid + " loaded", () -> positionOf(expectedNid) >= 0);
    }

    protected static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    protected static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    /** Waits until the LiveBlog has joined its event's socket.io room. */
    protected void awaitLive(String eid) {
        waitUntil("socket joined " + eid, () -> stub.listeners(eid) > 0);
    }

    /** Plays the editor: POST to the stub's editor endpoint (path after /editor/), which pushes. */
    protected void editor(String path, String json) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection)
                    new java.net.URL(stub.baseUrl() + "editor/" + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            String answer = new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            org.junit.Assert.assertTrue(answer, answer.contains("\"errCode\":100"));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
