/*
 * Exercises the actions readers take on single rows of the E1 feed: clapping, sending a question,
 * subscribing through an email widget, opening a link widget, voting in polls and following links
 * inside a post's web view. Each test acts on the row's views, then checks both what the row shows
 * and what BackendStub recorded through read methods such as clapCount, questions, emails and
 * optionVotes. To see a spinner that only lasts while a request is open, a test holds the monitor
 * from stubState while it clicks and checks. The now, textNow and percentNow helpers return null
 * instead of waiting, so they can be polled inside waitUntil while rows are rebound.
 */
package com.quarovex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarovex.stub.BackendStub;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** J9 (clap), J10 (ask a question), J11 (widget), J12 (poll) and J19 (links in posts). */
public class PostActionsTest extends LiveBlogTestBase {

    @Test
    public void clapRaisesCountByOnePerTap() {
        open("E1");
        // Each tap is checked on screen and in the stub before the next one, so the seeded count
        // of 15 reads 16 after the first tap and 17 after the second.
        for (int n = 16; n <= 17; n++) {
            String want = String.valueOf(n);
            row("p12").findViewById(R.id.item_news_list_clap_ll).performClick();
            // textNow looks the row up again at each poll, since the answer can rebind it; null
            // never equals want, so an unbound row just keeps the wait going.
            waitUntil("clap count " + want, () -> want.equals(textNow("p12", R.id.item_news_list_clap_count_tv)));
            assertEquals(n, stub.clapCount("E1", "p12"));
        }
    }

    @Test
    public void questionNeedsNameAndQuestionThenSends() throws Exception {
        open("E1");
        View qa = row("p06");
        EditText name = qa.findViewById(R.id.item_news_list_qa_hint_name_et);
        EditText question = qa.findViewById(R.id.item_news_list_qa_hint_question_et);
        ImageView send = qa.findViewById(R.id.item_news_list_qa_hint_question_send_iv);
        // With both fields empty, only the name hint appears. Once a name is set, the name hint
        // goes and the question hint appears, and the stub still has no question.
        send.performClick();
        assertEquals(View.VISIBLE, visibility(qa, R.id.item_news_list_qa_hint_name_hint_tv));
        name.setText("Lena");
        send.performClick();
        assertEquals(View.GONE, visibility(qa, R.id.item_news_list_qa_hint_name_hint_tv));
        assertEquals(View.VISIBLE, visibility(qa, R.id.item_news_list_qa_hint_question_hint_tv));
        assertTrue(stub.questions().isEmpty());

        question.setText("Who starts in goal?");
        synchronized (stubState()) { // holds the stub's answer while the spinner is checked
            send.performClick();
            waitUntil("send spinner", () -> send.getAnimation() != null);
            // Robolectric's shadow records which resource the drawable was made from, here the
            // progress icon shown while the request is open.
            assertEquals(R.mipmap.ic_progressing, shadowOf(send.getDrawable()).getCreatedFromResId());
        }
        waitUntil("success text", () -> visibility(qa, R.id.item_news_list_qa_hint_success_tv) == View.VISIBLE);
        assertEquals(List.of(new BackendStub.Question("E1", "p06", "Lena", "Who starts in goal?")), stub.questions());
        assertEquals("", question.getText().toString());
        assertNull(send.getAnimation());
    }

    @Test
    public void refusedQuestionAndAddressShowNoSuccess() {
        open("E1");
        // A name of spaces passes the row's check; the server refuses it.
        View qa = row("p06");
        ImageView send = qa.findViewById(R.id.item_news_list_qa_hint_question_send_iv);
        ((EditText) qa.findViewById(R.id.item_news_list_qa_hint_name_et)).setText("  ");
        EditText question = qa.findViewById(R.id.item_news_list_qa_hint_question_et);
        question.setText("Who starts in goal?");
        send.performClick();
        // The stub answers a refused call with HTTP 200 and its error code inside the envelope, so
        // the client logs it through onNext, not onError.
        waitUntil("refused", () -> refusal("sendQuestion"));
        assertNull(send.getAnimation());
        assertEquals(R.mipmap.ic_send, shadowOf(send.getDrawable()).getCreatedFromResId());
        assertEquals("Who starts in goal?", question.getText().toString());
        assertEquals(View.GONE, visibility(qa, R.id.item_news_list_qa_hint_success_tv));

        // Without the live channel, the editor removes the widget post: its address is refused.
        View mail = row("p09");
        // The row was bound before the live channel was dropped, so after the editor deletes p09
        // it stays on screen and its form still sends to a post the stub no longer has.
        disconnect();
        editor("E1/news/p09/delete", "");
        ((EditText) mail.findViewById(R.id.item_news_list_widget_input_et)).setText("fan@example.com");
        mail.findViewById(R.id.item_news_list_widget_confirm_btn).performClick();
        waitUntil("refused", () -> refusal("sendWidgetEmail"));
        assertEquals(View.GONE, visibility(mail, R.id.item_news_list_widget_subscription_tv));
        assertEquals(View.VISIBLE, visibility(mail, R.id.item_news_list_widget_confirm_ll));
    }

    /** The server refused the call, and the rows show what followed (the answer's row updates are drawn). */
    private boolean refusal(String call) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith(call + ", onNext"))
                && !feed().hasPendingAdapterUpdates();
    }

    @Test
    public void widgetChecksEmailSubscribesAndOpensLink() {
        open("E1");
        View mail = row("p09");
        EditText input = mail.findViewById(R.id.item_news_list_widget_input_et);
        View confirm = mail.findViewById(R.id.item_news_list_widget_confirm_btn);
        confirm.performClick();
        // ShadowToast keeps the text of the latest toast; an empty field and an address without an
        // at sign each get their own message.
        assertEquals("Email is required.", ShadowToast.getTextOfLatestToast());
        input.setText("fan.example.com");
        confirm.performClick();
        assertEquals("Email is invalid.", ShadowToast.getTextOfLatestToast());
        input.setText("fan@example.com");
        confirm.performClick();
        waitUntil("subscribed", () -> visibility(mail, R.id.item_news_list_widget_subscription_tv) == View.VISIBLE);
        // The stub files the address under the workspace and push ids the widget sends, here w1
        // and push-mail, and the row then hides its input and confirm parts.
        assertEquals(List.of("fan@example.com"), stub.emails("w1", "push-mail"));
        assertEquals(View.GONE, visibility(mail, R.id.item_news_list_widget_input_ll));
        assertEquals(View.GONE, visibility(mail, R.id.item_news_list_widget_confirm_ll));

        row("p10").findViewById(R.id.item_news_list_widget_confirm_btn).performClick();
        // Robolectric records the Intent the p10 widget's button starts, an ACTION_VIEW on its
        // link.
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/tickets", open.getDataString());

        // A refresh binds the rows again: the subscribed one shows its form, as a new row does.
        List<?> before = posts();
        refreshLayout().autoRefresh();
        // posts() != before compares references: the refresh is done once the feed holds a new
        // list object and no layout is pending.
        waitUntil("refreshed", () -> posts() != before && !feed().isLayoutRequested());
        View again = row("p09");
        assertEquals(View.VISIBLE, visibility(again, R.id.item_news_list_widget_confirm_ll));
        assertEquals(View.VISIBLE, visibility(again, R.id.item_news_list_widget_content_tv));
        assertEquals(View.GONE, visibility(again, R.id.item_news_list_widget_subscription_tv));
    }

    @Test
    public void pollVoteIsKeptAndShowsNewPercentages() throws Exception {
        open("E1");
        awaitLive("E1");
        View poll = row("p05");
        // While the poll is open the countdown shows and the option percentages are blank.
        assertEquals(View.VISIBLE, visibility(poll, R.id.item_news_list_vote_countdown_tv));
        View o51 = option(poll, 0);
        assertEquals("", text(o51, R.id.item_vote_option_percent_tv));
        synchronized (stubState()) { // holds the stub's answer while the spinner is checked
            o51.findViewById(R.id.item_vote_option_rl).performClick();
            waitUntil("vote spinner", () -> visibility(o51, R.id.item_vote_option_progress_iv) == View.VISIBLE);
        }
        // After the vote the stub holds 7 votes on p05: o51 with 5 gives 5 / 7 = 71.43%, option 1
        // with 2 gives 28.57%, and an option with none shows 0% without decimals.
        waitUntil("results", () -> "71.43%".equals(percentNow("p05", 0)));
        assertEquals("28.57%", percentNow("p05", 1));
        assertEquals("0%", percentNow("p05", 2));
        assertEquals(5, stub.optionVotes("E1", "p05", "o51"));
        // The chosen option id is kept in the voteInfo preferences under the post id; the row is
        // then looked up afresh to see its countdown hidden.
        assertEquals("o51", activity.getSharedPreferences("voteInfo", Context.MODE_PRIVATE).getString("p05", null));
        assertEquals(View.GONE, visibility(row("p05"), R.id.item_news_list_vote_countdown_tv));
    }

    @Test
    public void pollWhoseTimeRunsOutShowsResultsAndTakesNoVote() {
        open("E1");
        awaitLive("E1");
        // created is the current time in seconds and duration is 2, so the poll closes while the
        // test waits; counts 1 and 3 then give 3 / 4 = 75.00% for option 1.
        editor("E1/publish", "{\"nid\":\"p21\",\"news_type\":8,\"created\":" + System.currentTimeMillis() / 1000
                + ",\"duration\":2,\"options\":[{\"pid\":\"o211\",\"desc\":\"Yes\",\"count\":1},"
                + "{\"pid\":\"o212\",\"desc\":\"No\",\"count\":3}]}");
        View poll = row("p21");
        assertEquals(View.VISIBLE, visibility(poll, R.id.item_news_list_vote_countdown_tv));
        waitUntil("results", () -> "75.00%".equals(percentNow("p21", 1)));
        assertEquals(View.GONE, visibility(poll, R.id.item_news_list_vote_countdown_tv));
        // View.performClick returns false when no click listener is set, so the closed poll's
        // options take no vote.
        assertFalse(option(poll, 0).findViewById(R.id.item_vote_option_rl).performClick());
    }

    @Test
    public void closedPollsShowResultsAtOnce() {
        open("E1");
        awaitLive("E1");
        loadMore("p04");
        View closed = row("p04");
        assertEquals(View.GONE, visibility(closed, R.id.item_news_list_vote_countdown_tv));
        assertEquals("70.00%", text(option(closed, 0), R.id.item_vote_option_percent_tv));
        assertEquals("30.00%", text(option(closed, 1), R.id.item_vote_option_percent_tv));

        // A fixed created time with duration 600 makes p20 closed on arrival; counts 3 and 0 give
        // 3 / 3, shown as 100%, and 0%, both without the two decimals that 70.00% has.
        editor("E1/publish", "{\"nid\":\"p20\",\"news_type\":8,\"news_title\":\"Penalty?\",\"created\":1735690000,"
                + "\"duration\":600,\"voting_count\":3,\"options\":[{\"pid\":\"o201\",\"desc\":\"Yes\",\"count\":3},"
                + "{\"pid\":\"o202\",\"desc\":\"No\",\"count\":0}]}");
        View allForOne = row("p20");
        assertEquals("100%", text(option(allForOne, 0), R.id.item_vote_option_percent_tv));
        assertEquals("0%", text(option(allForOne, 1), R.id.item_vote_option_percent_tv));
    }

    @Test
    public void linkInPostOpensOutside() {
        open("E1");
        WebView web = row("p01").findViewById(R.id.item_news_list_contents_wv);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("href=\"https://example.com/lineups\""));
        // shouldOverrideUrlLoading returning true means the WebView itself does not load the link;
        // instead the app starts an ACTION_VIEW Intent with FLAG_ACTIVITY_NEW_TASK.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.com/lineups"));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/lineups", open.getDataString());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** The stub's state: its request handlers wait while a test holds this monitor. */
    private static Object stubState() throws ReflectiveOperationException {
        // Returns whichever object the private state field holds right now; reset replaces it, so
        // a monitor taken before a reset is not the current one.
        Field state = BackendStub.class.getDeclaredField("state");
        state.setAccessible(true);
        return state.get(stub);
    }

    private View option(View row, int index) {
        RecyclerView options = row.findViewById(R.id.item_news_list_vote_options_rv);
        // Options live in a nested RecyclerView, so an option's holder may bind after the row
        // itself.
        waitUntil("option " + index, () -> options.findViewHolderForAdapterPosition(index) != null);
        return options.findViewHolderForAdapterPosition(index).itemView;
    }

    private View now(String nid) {
        RecyclerView.ViewHolder holder = feed().findViewHolderForAdapterPosition(positionOf(nid));
        return holder == null ? null : holder.itemView;
    }

    private String textNow(String nid, int id) {
        View row = now(nid);
        return row == null ? null : text(row, id);
    }

    /**
     * Null when either the row or the option's holder is not bound, so waitUntil keeps polling.
     */
    private String percentNow(String nid, int index) {
        View row = now(nid);
        RecyclerView.ViewHolder holder = row == null ? null
                : ((RecyclerView) row.findViewById(R.id.item_news_list_vote_options_rv)).findViewHolderForAdapterPosition(index);
        return holder == null ? null : text(holder.itemView, R.id.item_vote_option_percent_tv);
    }
}
