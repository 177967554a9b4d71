/*
 * Checks the score bar, the team vote and the match timeline drawn above the feed, reading them
 * from liveBlog through view and text. In E1 the vote buttons and the timeline show; in E3 the
 * vote and the timeline stay hidden. Tests wait with awaitScore before reading the bar, and the
 * vote test closes and reopens the blog to see its result kept. Timeline markers are checked row
 * by row in assertMarkers, which recomputes each expected margin from the row's size.
 */
package com.quarovex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;


import org.junit.Test;

/** J3 (score bar), J4 (score vote) and J5 (match timeline), through the stub. */
public class ScoreTest extends LiveBlogTestBase {

    private void awaitScore() {
        waitUntil("score", () -> text(liveBlog, R.id.news_list_teama_score_tv).equals("2"));
    }

    @Test
    public void showsScoresAndVoteButtons() {
        open("E1");
        awaitScore();
        assertEquals("1", text(liveBlog, R.id.news_list_teamb_score_tv));
        assertEquals(View.VISIBLE, view(R.id.news_list_score_ll).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.news_list_score_vote_rl).getVisibility());
        assertEquals(View.GONE, view(R.id.news_list_score_vote_ll).getVisibility());
    }

    @Test
    public void switchedOffVoteAndTimelineStayHidden() {
        open("E3");
        awaitLive("E3");
        waitUntil("score", () -> text(liveBlog, R.id.news_list_teama_score_tv).equals("1"));
        assertEquals(View.VISIBLE, view(R.id.news_list_score_ll).getVisibility());
        assertEquals(View.GONE, view(R.id.news_list_score_vote_rl).getVisibility());

        // match_timeline 0: a key event pushed after the detail brings a timeline answer with
        // key events (it loads the team logos), and the section stays hidden.
        editor("E3/timeline", "{\"icon\":\"http://127.0.0.1:1/icon-goal.png\",\"period\":1,\"team\":\"501\",\"time\":5}");
        // Glide sets this tag on a view it loads into, so it marks that the timeline answer
        // arrived and the logos were requested even though the section stays GONE.
        waitUntil("timeline answer", () -> view(R.id.news_list_match_timeline_teama_logo_iv)
                .getTag(R.id.glide_custom_view_target_tag) != null);
        assertEquals(View.GONE, view(R.id.news_list_match_timeline_ll).getVisibility());
    }

    @Test
    public void voteForTeamAShowsResultBarAndKeepsItOnNextStart() {
        open("E1");
        awaitScore();
        view(R.id.news_list_teama_vote_btn).performClick();
        // With the vote the stub counts 13 for A and 8 for B: 13 / 21 is about 61.9, shown as 62%,
        // and 8 / 21 about 38.1, shown as 38%.
        waitUntil("result bar", () -> view(R.id.news_list_score_vote_ll).getVisibility() == View.VISIBLE
                && text(liveBlog, R.id.news_list_teama_vote_tv).equals("62%"));
        assertEquals(13, stub.scoreVotes("E1", "a"));
        assertEquals(8, stub.scoreVotes("E1", "b"));
        assertResultBar();

        // Close this start (socket and Activity), then start the blog again on the same event.
        close();
        // The second start shows the result bar without another click, and the stub still counts
        // 13 for A, so reopening does not vote again.
        open("E1");
        awaitScore();
        waitUntil("result bar again", () -> view(R.id.news_list_score_vote_ll).getVisibility() == View.VISIBLE);
        assertResultBar();
        assertEquals(13, stub.scoreVotes("E1", "a"));
    }

    private void assertResultBar() {
        assertEquals(View.GONE, view(R.id.news_list_score_vote_rl).getVisibility());
        assertEquals("62%", text(liveBlog, R.id.news_list_teama_vote_tv));
        assertEquals("38%", text(liveBlog, R.id.news_list_teamb_vote_tv));
        View a = view(R.id.news_list_teama_vote_rl);
        View b = view(R.id.news_list_teamb_vote_rl);
        // The bar widths follow the raw counts as layout weights, 13 to 8, not the rounded
        // percentages.
        assertEquals(13f, ((LinearLayout.LayoutParams) a.getLayoutParams()).weight, 0f);
        assertEquals(8f, ((LinearLayout.LayoutParams) b.getLayoutParams()).weight, 0f);
        // The side voted for gets the selected colour and white text; the other keeps its plain
        // colour and black text.
        assertEquals(activity.getColor(R.color.vote_a_selected),
                ((GradientDrawable) a.getBackground()).getColor().getDefaultColor());
        assertEquals(activity.getColor(R.color.vote_b),
                ((GradientDrawable) b.getBackground()).getColor().getDefaultColor());
        assertEquals(0xFFFFFFFF, ((TextView) view(R.id.news_list_teama_vote_tv)).getCurrentTextColor());
        assertEquals(0xFF000000, ((TextView) view(R.id.news_list_teamb_vote_tv)).getCurrentTextColor());
    }

    @Test
    public void drawsKeyEventsPerHalfAndTeam() {
        open("E1");
        awaitLive("E1");
        assertEquals(View.VISIBLE, view(R.id.news_list_match_timeline_ll).getVisibility());
        ViewGroup dots2 = view(R.id.news_list_match_timeline_second_rl);
        // E1's seeded timeline has three second-half markers before anything is pushed.
        waitUntil("markers", () -> dots2.getChildCount() == 3);
        // A late second-half card for team B, pushed: 44 minutes is past the row end, so its
        // marker is clamped. The timeline is drawn again from the answer, each marker once. An
        // extra-time event (period 3), pushed first, has no row and is left out.
        editor("E1/timeline", "{\"icon\":\"http://127.0.0.1:1/icon-goal.png\",\"period\":3,\"team\":\"101\",\"time\":2}");
        editor("E1/timeline", "{\"icon\":\"http://127.0.0.1:1/icon-card.png\",\"period\":2,\"team\":\"202\",\"time\":44}");
        waitUntil("pushed marker", () -> dots2.getChildCount() == 4);
        View row = view(R.id.news_list_match_timeline_teama_first_rl);
        int w = row.getWidth();
        int h = row.getHeight();
        // Proves the 44-minute card really reaches the clamp: with w = 450 and h = 30, 44 * 450 /
        // 45 = 440, and 440 - 14 = 426 exceeds 450 - 30 = 420.
        assertTrue(44 * w / 45 - 14 > w - h);
        assertMarkers(R.id.news_list_match_timeline_first_rl, w, h, 12, 30);
        assertMarkers(R.id.news_list_match_timeline_second_rl, w, h, 8, 22, 40, 44);
        assertMarkers(R.id.news_list_match_timeline_teama_first_rl, w, h, 12);
        assertMarkers(R.id.news_list_match_timeline_teamb_first_rl, w, h, 30);
        assertMarkers(R.id.news_list_match_timeline_teama_second_rl, w, h, 22, 40);
        assertMarkers(R.id.news_list_match_timeline_teamb_second_rl, w, h, 8, 44);
    }

    /** Dots (in the half rows) start at time × w / 45, clamped to w - h; icons 14 px left of that. */
    private void assertMarkers(int rowId, int w, int h, int... minutes) {
        ViewGroup rowView = view(rowId);
        // The two half rows hold plain dots; the four team rows hold ImageView icons.
        boolean icons = rowId != R.id.news_list_match_timeline_first_rl && rowId != R.id.news_list_match_timeline_second_rl;
        // Children are expected in the order the minutes are given.
        assertEquals(minutes.length, rowView.getChildCount());
        for (int i = 0; i < minutes.length; i++) {
            // Integer division: minute 12 on w = 450 gives 120, so a dot at 120 and an icon at
            // 106.
            int margin = minutes[i] * w / 45;
            // The test on margin - 14 applies to dots as well, and a clamped marker gets w - h, so
            // in the example above the 44-minute dot sits at 420 and its icon at 406.
            if (margin - 14 > w - h) margin = w - h;
            View marker = rowView.getChildAt(i);
            assertEquals(icons, marker instanceof android.widget.ImageView);
            assertEquals(icons ? margin - 14 : margin,
                    ((RelativeLayout.LayoutParams) marker.getLayoutParams()).getMarginStart());
        }
    }
}
