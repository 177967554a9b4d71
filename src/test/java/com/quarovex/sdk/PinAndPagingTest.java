/*
 * Checks the pinned post and paging of the E1 feed against the backend stub: a refresh that cannot
 * reach the API, the pinned row with its collapsed copy further down, and load more followed by a
 * refresh that brings back only the first page. Each pull gesture goes through the refresh
 * layout's autoRefresh or autoLoadMore, and only after awaitIdleGesture has seen the layout at
 * RefreshState.None. Rows are counted only after the gesture settles, and rows far down are
 * reached with bound.
 */
package com.quarovex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quarovex.sdk.model.http.api.RetrofitManager;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** J2 (pinned post) and J6 (refresh and load more), through the stub. */
public class PinAndPagingTest extends LiveBlogTestBase {

    /**
     * RecyclerView gives null for a position that is not laid out, so this scrolls first, waits
     * until a holder is bound there, and then looks it up again instead of reusing an earlier
     * result.
     */
    private View bound(int position) {
        feed().scrollToPosition(position);
        waitUntil("row " + position + " bound", () -> feed().findViewHolderForAdapterPosition(position) != null);
        return feed().findViewHolderForAdapterPosition(position).itemView;
    }

    private void awaitIdleGesture() {
        waitUntil("gesture finished", () -> refreshLayout().getState() == RefreshState.None);
    }

    @Test
    public void refreshWithBackendOutOfReachEndsAndKeepsTheFeed() throws Exception {
        open("E1");
        awaitIdleGesture();
        int rows = feed().getAdapter().getItemCount();
        Field manager = RetrofitManager.class.getDeclaredField("mRetrofitManager");
        manager.setAccessible(true);
        // The API is pointed at a closed port, so the refresh's requests fail.
        String api = Constants.BASE_URL_RETRIEVE;
        // Port 0 makes the system pick a free loopback port; the socket closes when the try block
        // ends, before any request, so nothing listens there.
        try (ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress())) {
            Constants.BASE_URL_RETRIEVE = "http://127.0.0.1:" + closed.getLocalPort() + "/";
        }
        // The field is static, hence the null receiver; it is cleared here after the URL change
        // and again in finally after the restore, so each change of BASE_URL_RETRIEVE is followed
        // by a cleared manager field.
        manager.set(null, null);
        try {
            assertTrue(refreshLayout().autoRefresh());
            waitUntil("request failed", () -> ShadowLog.getLogs().stream()
                    .anyMatch(l -> l.msg.startsWith("getNewsList, onError")));
            awaitIdleGesture();
            assertEquals(rows, feed().getAdapter().getItemCount());
        } finally {
            Constants.BASE_URL_RETRIEVE = api;
            manager.set(null, null);
        }
    }

    @Test
    public void pinnedPostAtTopAndItsCopyCollapsed() {
        open("E1");
        View pin = row("p01");
        assertEquals("Kick-off", text(pin, R.id.item_news_list_title_tv));
        assertEquals(View.VISIBLE, visibility(pin, R.id.item_news_list_top_iv));
        assertEquals(View.GONE, visibility(bound(1), R.id.item_news_list_top_iv));

        awaitIdleGesture();
        loadMore("p04");
        // One load more gives 15 rows, and the last is p01 again: the pinned post also sits in its
        // normal place in the list, and that copy is bound GONE with a 0 by 0 layout so it takes
        // no space.
        assertEquals(15, feed().getAdapter().getItemCount());
        assertEquals("p01", posts().get(14).getNid());
        View copy = bound(14);
        assertEquals(View.GONE, copy.getVisibility());
        assertEquals(0, copy.getLayoutParams().width);
        assertEquals(0, copy.getLayoutParams().height);
    }

    @Test
    public void loadMoreAppendsNextPagesAndRefreshReloadsFirstPageAndPin() throws Exception {
        open("E1");
        assertEquals(0, positionOf("p01"));
        assertEquals(10, positionOf("p05"));
        awaitIdleGesture();
        loadMore("p04");
        // Worked through: i = 0 expects p04 at 11, i = 1 p03 at 12, i = 2 p02 at 13, right after
        // p05 at 10 on the first page.
        for (int i = 0; i < 3; i++) {
            assertEquals(11 + i, positionOf("p0" + (4 - i)));
        }
        assertEquals(15, feed().getAdapter().getItemCount());
        // Twice past the end: each empty page keeps the cursor at p01, so nothing changes.
        for (int i = 0; i < 2; i++) {
            awaitIdleGesture();
            assertTrue(refreshLayout().autoLoadMore());
            // Waiting to leave None first keeps the next awaitIdleGesture from passing before the
            // load more has even begun.
            waitUntil("load more started", () -> refreshLayout().getState() != RefreshState.None);
            awaitIdleGesture();
            assertEquals(15, feed().getAdapter().getItemCount());
        }

        // Meanwhile: a new post (pushed too) and claps of another visitor on the pin and on p12 (not pushed).
        awaitLive("E1");
        editor("E1/publish", "{\"nid\":\"n1\",\"news_title\":\"Extra time\",\"contents\":\"<p>Five more minutes.</p>\"}");
        waitUntil("pushed post", () -> positionOf("n1") == 1);
        for (String nid : new String[] {"p01", "p12"}) {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    stub.baseUrl() + "v1/retrieve_server/event/E1/news/" + nid + "/likes/").openConnection();
            c.setRequestMethod("POST");
            // These claps go straight to the stub over HTTP, not through the app, so only the
            // refresh can bring their counts.
            assertEquals(200, c.getResponseCode());
        }
        awaitIdleGesture();
        assertTrue(refreshLayout().autoRefresh());
        waitUntil("refreshed", () -> feed().getAdapter().getItemCount() == 11
                && posts().get(0).getIsTopNews() && posts().get(0).getLikes() == 5);
        awaitIdleGesture();
        assertEquals("16", text(row("p12"), R.id.item_news_list_clap_count_tv));
        assertEquals("5", text(row("p01"), R.id.item_news_list_clap_count_tv));
        assertEquals(0, positionOf("p01"));
        assertEquals(1, positionOf("n1"));
        // The refresh keeps only the first page: with n1 now at position 1 it still holds 11 rows,
        // so p05, its last row before, is gone along with the loaded pages.
        assertEquals(-1, positionOf("p05"));
        assertEquals(11, feed().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, visibility(row("p01"), R.id.item_news_list_top_iv));
    }
}
