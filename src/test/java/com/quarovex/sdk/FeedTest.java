/*
 * Opens seeded events through the base class's open, which starts the example host against the
 * backend stub and returns once the feed replaces the spinner, then reads rows with row, text and
 * visibility and checks what the LiveBlog drew. Because row waits until a post's holder is bound,
 * scrolling as needed, each check sees a bound view. Each test starts from fresh stub state, so
 * the post ids and values asserted here are the seed's.
 */
package com.quarovex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarovex.sdk.utils.LiveBlogDTUtils;
import com.youth.banner.Banner;

import cn.jzvd.JzvdStd;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J1 (show an event's live blog) and J8 (post types), through the stub. */
public class FeedTest extends LiveBlogTestBase {

    @Test
    public void showsFirstPageWithEventSettings() {
        open("E1");
        // open returns once the container is visible, so the loading layout must already be
        // hidden.
        assertEquals(View.GONE, view(R.id.news_list_loading_ll).getVisibility());
        View halfTime = row("p11");
        assertEquals("Half-time", text(halfTime, R.id.item_news_list_title_tv));
        // The expected text is built with LiveBlogDTUtils from the same seconds value and pattern
        // rather than written literally.
        assertEquals(LiveBlogDTUtils.timeStampToString(1735692000, "MMM dd, HH:mm"),
                text(halfTime, R.id.item_news_list_created_tv));
        // This post has no author, so its name field is hidden, unlike p12 below.
        assertEquals(View.GONE, visibility(halfTime, R.id.item_news_list_uname_tv));
        // The row's background is a plain ColorDrawable holding the exact ARGB value the event
        // supplies.
        assertEquals(0xFFFFF4E0, ((android.graphics.drawable.ColorDrawable)
                halfTime.findViewById(R.id.item_news_list_item_ll).getBackground()).getColor());
        View talking = row("p12");
        assertEquals("Anna Editor", text(talking, R.id.item_news_list_uname_tv));
        assertEquals("15", text(talking, R.id.item_news_list_clap_count_tv));
        assertEquals("7", text(talking, R.id.item_news_list_cmt_count_tv));
        assertEquals(View.VISIBLE, visibility(talking, R.id.item_news_list_cmt_ll));
        // positionOf returns -1 for any nid absent from the adapter list, so p04 is not on the
        // first page.
        assertEquals(-1, positionOf("p04"));
    }

    @Test
    public void eventWithoutPostsShowsEmptyRowAndNoScoreBar() {
        open("E2");
        // An event with no posts still yields one child, and it lacks the title view that post
        // rows have.
        waitUntil("empty row", () -> feed().getChildCount() == 1
                && feed().getChildAt(0).findViewById(R.id.item_news_list_title_tv) == null);
        assertEquals(View.GONE, view(R.id.news_list_score_ll).getVisibility());
    }

    @Test
    public void viewBuiltInCodeShowsItsEvent() {
        open("E1");
        // Both code constructors are checked. setContentView swaps out the host's own view, and
        // setEvent alone must load E3 into the new one.
        for (LiveBlog own : new LiveBlog[] {new LiveBlog(activity), new LiveBlog(activity, null, 0)}) {
            activity.setContentView(own);
            own.setEvent("E3");
            waitUntil("p31 shown", () -> positionOf("p31") == 0
                    && view(R.id.news_list_container_ll).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void unknownEventShowsServerMessage() {
        open("E9");
        // The toast comes after the asynchronous error reply, so its text is polled before it is
        // compared.
        waitUntil("toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Unknown event: E9", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsEachPostType() {
        open("E1");
        View article = row("p01");
        String html = shadowOf((WebView) article.findViewById(R.id.item_news_list_contents_wv))
                .getLastLoadDataWithBaseURL().data;
        // The image src in the HTML loaded into the WebView must carry a scheme; no
        // protocol-relative form is left.
        assertTrue(html.contains("src=\"https://127.0.0.1:1/stadium.jpg\""));
        assertFalse(html.contains("src=\"//"));

        View goal = row("p13");
        assertEquals("2nd 67'30\"", text(goal, R.id.item_news_list_action_period_tv));
        assertEquals("Home FC", text(goal, R.id.item_news_list_action_team_name_tv));
        assertEquals("Max Striker", text(goal, R.id.item_news_list_action_player_name_tv));
        assertEquals("(FW)", text(goal, R.id.item_news_list_action_player_position_tv));

        View widget = row("p09");
        assertEquals("Get every goal in your inbox", text(widget, R.id.item_news_list_widget_content_tv));
        assertEquals("Subscribe", text(widget, R.id.item_news_list_widget_confirm_btn));
        assertEquals("Thanks, you are subscribed!", text(widget, R.id.item_news_list_widget_subscription_tv));

        // getRealCount counts the slides without any copies the banner adds for looping.
        Banner<?, ?> slides = row("p08").findViewById(R.id.item_news_list_slideshow_banner);
        assertEquals(3, slides.getRealCount());

        View answer = row("p07");
        assertEquals("The winger felt his hamstring, so we took no risk.",
                text(answer, R.id.item_news_list_qa_answer_content_tv));
        assertEquals(View.VISIBLE, visibility(row("p06"), R.id.item_news_list_qa_hint_ll));

        RecyclerView options = row("p05").findViewById(R.id.item_news_list_vote_options_rv);
        assertEquals(3, options.getAdapter().getItemCount());

        // p02 and p03 are on the next page; loadMore triggers the refresh layout's load-more and
        // waits until p02 is in the list.
        loadMore("p02");
        // 02:05 is the 125_000 ms duration that the base class gives every audio source: 125 s is
        // 2 min 5 s.
        assertEquals("02:05", text(row("p02"), R.id.item_news_list_audio_time_tv));
        JzvdStd video = row("p03").findViewById(R.id.item_news_list_video_view);
        assertEquals("http://127.0.0.1:1/video/highlight.mp4", video.jzDataSource.getCurrentUrl());
    }
}
