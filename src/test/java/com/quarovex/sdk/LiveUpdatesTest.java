/*
 * Drives the stub's editor endpoints and checks that the resulting socket.io pushes change an open
 * LiveBlog. openLive waits until the view has joined the event's room, so no push goes out before
 * anyone listens. Each change arrives asynchronously, so assertions first poll with waitUntil. The
 * tests cover publishing, editing, deleting, score and timeline pushes, pin moves, comment and
 * reply removal, switching rooms, and isolation between events.
 */
package com.quarovex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

/** J7 (live updates): editor actions on the stub reach the LiveBlog over socket.io. */
public class LiveUpdatesTest extends LiveBlogTestBase {

    /**
     * Template for a published post: format fills nid and title; the type and a fixed body are the
     * same for every post.
     */
    private static final String POST = "{\"nid\":\"%s\",\"news_type\":0,\"news_title\":\"%s\",\"contents\":\"<p>x</p>\"}";

    /**
     * open alone only waits for the feed; awaitLive also waits for the stub to count this view in
     * the room.
     */
    private void openLive(String eid) {
        open(eid);
        awaitLive(eid);
    }

    @Test
    public void editorActionsReachTheFeed() {
        openLive("E1");
        waitUntil("p01 pinned", () -> positionOf("p01") == 0);
        ViewGroup awayFirstHalf = view(R.id.news_list_match_timeline_teamb_first_rl);
        // The away first-half timeline row starts with exactly one icon from the seed.
        waitUntil("timeline drawn", () -> awayFirstHalf.getChildCount() == 1);
        // Offset of minute 20 in a 45-minute half: with a width of 450 px, 20 * 450 / 45 - 14 =
        // 186. The multiplication runs before the integer division.
        int minute20 = 20 * view(R.id.news_list_match_timeline_teama_first_rl).getWidth() / 45 - 14;
        assertFalse(hasIconAt(awayFirstHalf, minute20));

        editor("E1/publish", String.format(POST, "n1", "Corner"));
        // With a pin at 0, a new post goes to position 1, not to the top.
        waitUntil("n1 below the pin", () -> positionOf("n1") == 1);
        assertEquals("Corner", text(row("n1"), R.id.item_news_list_title_tv));
        assertEquals(View.VISIBLE, visibility(row("p01"), R.id.item_news_list_top_iv));

        editor("E1/news/p14/update", "{\"news_title\":\"Final whistle\"}");
        waitUntil("p14 redrawn", () -> "Final whistle".equals(text(row("p14"), R.id.item_news_list_title_tv)));

        // Delete actions take an empty body; the path names the post.
        editor("E1/news/p13/delete", "");
        waitUntil("p13 gone", () -> positionOf("p13") == -1);

        editor("E1/score", "{\"ascore\":3,\"bscore\":2}");
        waitUntil("score redrawn", () -> "3".equals(text(liveBlog, R.id.news_list_teama_score_tv)));
        assertEquals("2", text(liveBlog, R.id.news_list_teamb_score_tv));

        // Team 202 in period 1 is expected in the away first-half row at minute 20's offset.
        editor("E1/timeline", "{\"icon\":\"http://127.0.0.1:1/icon-card.png\",\"period\":1,\"team\":\"202\",\"time\":20}");
        waitUntil("key event drawn", () -> hasIconAt(awayFirstHalf, minute20));
    }

    @Test
    public void pinnedRowKeepsItsPlaceAndDecidesWhereNewsGoes() {
        openLive("E1");
        waitUntil("p01 pinned", () -> positionOf("p01") == 0);
        editor("E1/news/p01/update", "{\"news_title\":\"Kick-off!\"}");
        waitUntil("p01 redrawn", () -> "Kick-off!".equals(text(row("p01"), R.id.item_news_list_title_tv)));
        assertEquals(View.VISIBLE, row("p01").getVisibility());

        // Pinning p12 takes position 0 and removes p01 from the list altogether, not just its pin
        // mark.
        editor("E1/news/p12/pin", "");
        waitUntil("p12 pinned", () -> positionOf("p12") == 0);
        assertEquals(-1, positionOf("p01"));
        assertEquals(View.VISIBLE, visibility(row("p12"), R.id.item_news_list_top_iv));
        editor("E1/publish", String.format(POST, "n1", "Corner"));
        waitUntil("n1 below the pin", () -> positionOf("n1") == 1);

        // After the unpin, n1 returns to the top and p12 goes back among the ordinary posts at
        // position 3, without its top icon.
        editor("E1/news/p12/unpin", "");
        waitUntil("pin gone", () -> positionOf("n1") == 0);
        assertEquals(3, positionOf("p12"));
        assertEquals(View.VISIBLE, row("p12").getVisibility());
        assertEquals(View.GONE, visibility(row("n1"), R.id.item_news_list_top_iv));
        // With no pin left, a new post goes straight to position 0.
        editor("E1/publish", String.format(POST, "n2", "Free kick"));
        waitUntil("n2 on top", () -> positionOf("n2") == 0);
        assertEquals(1, positionOf("n1"));
    }

    @Test
    public void deletedReplyOrCommentLeavesItsPost() {
        openLive("E1");
        waitUntil("p01 pinned", () -> positionOf("p01") == 0);
        // A click on the comment block of p01 opens its comment list; comment() polls until
        // position 1 is bound.
        row("p01").findViewById(R.id.item_news_list_cmt_ll).performClick();
        waitUntil("comments shown", () -> comment(1) != null);
        assertEquals("1", text(comment(1), R.id.item_comment_reply_count_iv));

        // Deleting a reply zeroes the reply count and hides the reply block, while the post's
        // comment count stays at 2.
        editor("E1/comment/r101/delete", "");
        waitUntil("reply gone", () -> "0".equals(text(comment(1), R.id.item_comment_reply_count_iv)));
        assertEquals(View.GONE, visibility(comment(1), R.id.item_comment_sub_cmt_ll));
        assertEquals("2", text(row("p01"), R.id.item_news_list_cmt_count_tv));

        // Deleting a top-level comment lowers the post's count and leaves one entry, at position
        // 0.
        editor("E1/comment/c102/delete", "");
        waitUntil("comment gone", () -> "1".equals(text(row("p01"), R.id.item_news_list_cmt_count_tv)));
        RecyclerView list = row("p01").findViewById(R.id.item_news_list_cmt_list_rv);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Lena", text(comment(0), R.id.item_comment_uname_tv));
    }

    @Test
    public void emptyFeedTakesItsFirstPost() {
        openLive("E2");
        editor("E2/publish", String.format(POST, "n1", "Kick-off"));
        // No explicit wait is needed: row polls until n1 is in the list and bound.
        assertEquals("Kick-off", text(row("n1"), R.id.item_news_list_title_tv));
    }

    @Test
    public void socketFollowsTheEventAndLeavesWithTheView() {
        openLive("E1");
        // setEvent moves the socket: E3 gains a listener and E1 drops to none.
        liveBlog.setEvent("E3");
        awaitLive("E3");
        waitUntil("E1 left", () -> stub.listeners("E1") == 0);
        // Ending the Activity alone (not the host's own disconnect) detaches the view.
        liveBlog = null;
        close();
        waitUntil("E3 left", () -> stub.listeners("E3") == 0);
    }

    @Test
    public void otherEventGetsNoneOfTheseUpdates() {
        openLive("E2");
        editor("E1/publish", String.format(POST, "n1", "Corner"));
        // The E2 score push serves as a marker: once its 7 is shown, the E1 publish sent before it
        // must still be absent.
        editor("E2/score", "{\"ascore\":7,\"bscore\":0}");
        waitUntil("own score", () -> "7".equals(text(liveBlog, R.id.news_list_teama_score_tv)));
        assertEquals(-1, positionOf("n1"));
    }

    private static boolean hasIconAt(ViewGroup row, int marginStart) {
        for (int i = 0; i < row.getChildCount(); i++) {
            // An icon counts only if its start margin equals the offset exactly.
            if (((ViewGroup.MarginLayoutParams) row.getChildAt(i).getLayoutParams()).getMarginStart() == marginStart) {
                return true;
            }
        }
        return false;
    }

    /** The bound row of p01's comment at the position, or null. */
    private View comment(int position) {
        RecyclerView list = row("p01").findViewById(R.id.item_news_list_cmt_list_rv);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Returns null while the holder is not yet bound, so callers can poll with waitUntil.
        return holder == null ? null : holder.itemView;
    }
}
