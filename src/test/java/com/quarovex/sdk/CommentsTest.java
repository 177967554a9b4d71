/*
 * Exercises the comment panel of a post row end to end against the backend stub. It covers
 * anonymous and account sign-in with their input hints, sending comments and replies with the
 * progress icon and the blocked-text hint, paging through comments and replies, and the like and
 * dislike cycle. Tests act only through the row's views: they click, type and fire the IME send
 * action, then poll with waitUntil and check both the views and the stub's stored state. The
 * sign-in token lives in the userInfo preferences, which tests read, clear or overwrite to act as
 * signed out or holding a stale token. Rows are found by post id and comment views by adapter
 * position, after waiting until each is bound.
 */
package com.quarovex.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.quarovex.stub.BackendStub;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** J13 sign in, J14 comment and reply, J15 more comments, J16 likes, J17 more replies (E1, p12). */
public class CommentsTest extends LiveBlogTestBase {

    @Test
    public void signsInAnonymouslyOrWithAccount() {
        open("E1");
        View r = openComments("p11");
        focusInput(r);
        // When signed out, focusing the input swaps the comment panel for the sign-in panel;
        // cancel swaps them back.
        assertEquals(View.GONE, visibility(r, R.id.item_news_list_cmts_ll));
        assertEquals(View.VISIBLE, visibility(r, R.id.item_news_list_auth_ll));
        r.findViewById(R.id.item_news_list_auth_cancel_tv).performClick();
        assertEquals(View.VISIBLE, visibility(r, R.id.item_news_list_cmts_ll));
        assertEquals(View.GONE, visibility(r, R.id.item_news_list_auth_ll));

        focusInput(r);
        r.findViewById(R.id.item_news_list_auth_anonymous_btn).performClick();
        // Submitting anonymously without a name only shows the name hint and stores no token.
        r.findViewById(R.id.item_news_list_auth_anonymous_submit_btn).performClick();
        assertEquals(View.VISIBLE, visibility(r, R.id.item_news_list_auth_anony_uname_hint_tv));
        assertEquals("", token());
        setText(r, R.id.item_news_list_auth_anonymous_uname_et, "Kim");
        r.findViewById(R.id.item_news_list_auth_anonymous_avatar3_iv).performClick();
        // With a name and the third avatar, the stub creates the user, and the token in
        // preferences belongs to that user.
        r.findViewById(R.id.item_news_list_auth_anonymous_submit_btn).performClick();
        waitUntil("comment panel", () -> visibility(r, R.id.item_news_list_cmts_ll) == View.VISIBLE);
        assertEquals(View.GONE, visibility(r, R.id.item_news_list_auth_ll));
        BackendStub.User kim = stub.userByToken(token());
        assertEquals("Kim", kim.uname());
        assertEquals(Constants.CMT_AVATAR3, kim.avatar());

        // Clearing the preferences drops the token, so the next row asks for sign-in again.
        prefs().edit().clear().commit();
        View a = openComments("p12");
        focusInput(a);
        account(a, "fan@example", "goal2024");
        assertEquals(View.VISIBLE, visibility(a, R.id.item_news_list_auth_blog_email_hint_tv));
        // With the e-mail accepted, the password goal brings up the password hint while the e-mail
        // hint goes away.
        account(a, "fan@example.com", "goal");
        assertEquals(View.GONE, visibility(a, R.id.item_news_list_auth_blog_email_hint_tv));
        assertEquals(View.VISIBLE, visibility(a, R.id.item_news_list_auth_blog_pwd_hint_tv));
        // The backend refuses a wrong password: this shows only as a log line, the sign-in panel
        // stays open and no token is kept.
        account(a, "fan@example.com", "goal2025");
        waitUntil("login refused", () -> ShadowLog.getLogsForTag("24LiveBlog").stream()
                .anyMatch(l -> l.msg.contains("Wrong e-mail or password")));
        assertEquals(View.VISIBLE, visibility(a, R.id.item_news_list_auth_ll));
        assertEquals("", token());
        account(a, "fan@example.com", "goal2024");
        waitUntil("comment panel", () -> visibility(a, R.id.item_news_list_cmts_ll) == View.VISIBLE);
        // The seed account's token belongs to the stub user u-fan.
        assertEquals("u-fan", stub.userByToken(token()).uid());
    }

    /**
     * For event E3 the anonymous details open directly, while the anonymous button, the divider
     * and the account form stay hidden.
     */
    @Test
    public void eventWithoutAccountSignInOffersOnlyAnonymous() {
        open("E3");
        View r = openComments("p31");
        focusInput(r);
        assertEquals(View.VISIBLE, visibility(r, R.id.item_news_list_auth_anonymous_details_ll));
        assertEquals(View.GONE, visibility(r, R.id.item_news_list_auth_anonymous_btn));
        assertEquals(View.GONE, visibility(r, R.id.item_news_list_auth_or_ll));
        assertEquals(View.GONE, visibility(r, R.id.item_news_list_auth_blog_ll));
    }

    @Test
    public void postsCommentAndReply() {
        open("E1");
        // The new comment reaches the list by push, so the live channel has to be up before
        // sending.
        awaitLive("E1");
        View r = signIn("p12");
        EditText input = r.findViewById(R.id.item_news_list_cmts_input_et);
        // An empty text is not sent, so the progress icon never shows.
        send(r, "");
        assertEquals(View.GONE, visibility(r, R.id.item_news_list_cmt_progress_iv));

        send(r, "What a match");
        assertEquals(View.VISIBLE, visibility(r, R.id.item_news_list_cmt_progress_iv));
        // The progress icon stays until the comment arrives at position 0; after that the input is
        // empty and the count has gone from 7 to 8.
        waitUntil("comment pushed", () -> "What a match".equals(text(cmt(r, 0), R.id.item_comment_content_tv))
                && visibility(r, R.id.item_news_list_cmt_progress_iv) == View.GONE);
        assertEquals("Fan Account", text(cmt(r, 0), R.id.item_comment_uname_tv));
        assertEquals("", input.getText().toString());
        assertEquals("8", text(r, R.id.item_news_list_cmt_count_tv));
        assertEquals("What a match", stub.comments("E1", "p12").get(0).content());

        // The reply icon of comment 1 aims the next send at Mia's comment, which the input hint
        // shows.
        cmt(r, 1).findViewById(R.id.item_comment_reply_iv).performClick();
        assertEquals("@Mia", input.getHint().toString());
        send(r, "Agreed, Mia");
        // A reply adds a row under comment 1, not to the comment list, which grows only from 5 to
        // 6 with the earlier comment; the post's count stays 8, and the stub stores the reply with
        // reply_cid c127.
        waitUntil("reply pushed", () -> cmts(r).getChildCount() == 6
                && cmt(r, 1).<RecyclerView>findViewById(R.id.item_comment_sub_cmt_rv).getChildCount() == 1);
        assertEquals("Agreed, Mia", text(sub(cmt(r, 1), 0), R.id.item_sub_cmt_content_tv));
        assertEquals("c127", stub.comments("E1", "p12").get(2).replyCid());
        assertEquals("8", text(r, R.id.item_news_list_cmt_count_tv));

        send(r, "Big spoiler");
        waitUntil("blocked hint", () -> visibility(r, R.id.item_news_list_cmts_hint_tv) == View.VISIBLE);
        // The blocked hint is still up after 4900 ms and gone after 5100 ms, so it hides about 5 s
        // after it shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(View.VISIBLE, visibility(r, R.id.item_news_list_cmts_hint_tv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, visibility(r, R.id.item_news_list_cmts_hint_tv));
        // The 17 stored comments are the 15 seeded plus the comment and the reply; the blocked
        // text was not stored.
        assertEquals(17, stub.comments("E1", "p12").size());
    }

    @Test
    public void answerDecidesHintAndCountWithoutPush() throws Exception {
        open("E1");
        View r = signIn("p12");
        // Without the live channel, the send's answer alone has to settle the row.
        disconnect();
        String token = token();
        // A stale token makes the backend refuse the send: progress stops, no hint shows and the
        // count stays 7.
        prefs().edit().putString("token", "expired").commit();
        send(r, "Hello");
        waitUntil("refused", () -> visibility(r, R.id.item_news_list_cmt_progress_iv) == View.GONE);
        assertEquals(View.GONE, visibility(r, R.id.item_news_list_cmts_hint_tv));
        assertEquals("7", text(r, R.id.item_news_list_cmt_count_tv));

        prefs().edit().putString("token", token).commit();
        send(r, "Hello");
        waitUntil("answered", () -> visibility(r, R.id.item_news_list_cmt_progress_iv) == View.GONE);
        // With the real token, the answer alone lifts the count to 8, and the stub holds 15 + 1 =
        // 16 comments.
        assertEquals("8", text(r, R.id.item_news_list_cmt_count_tv));
        assertEquals(View.GONE, visibility(r, R.id.item_news_list_cmts_hint_tv));
        assertEquals(16, stub.comments("E1", "p12").size());
    }

    @Test
    public void loadsMoreComments() {
        open("E1");
        awaitLive("E1");
        View r = openComments("p12");
        assertEquals(5, cmts(r).getChildCount());
        assertEquals(View.VISIBLE, visibility(r, R.id.item_news_list_cmt_list_more_iv));
        // A post above p12 is deleted meanwhile: p12 moves up, and its row stays as it is.
        int before = positionOf("p12");
        editor("E1/news/p13/delete", "");
        waitUntil("p12 moved up", () -> positionOf("p12") == before - 1);
        // The next page still has to load for the moved row: 5 + 2 = 7 comments, and the more icon
        // hides because none remain.
        r.findViewById(R.id.item_news_list_cmt_list_more_iv).performClick();
        waitUntil("next page", () -> cmts(r).getChildCount() == 7);
        assertEquals("Tom", text(cmt(r, 5), R.id.item_comment_uname_tv));
        assertEquals("Clear penalty.", text(cmt(r, 6), R.id.item_comment_content_tv));
        assertEquals(View.GONE, visibility(r, R.id.item_news_list_cmt_list_more_iv));
    }

    @Test
    public void refusedCommentPageStopsItsSpinner() {
        open("E1");
        View r = openComments("p12");
        // Without the live channel, the last comment shown is removed: its cid is no cursor now.
        disconnect();
        editor("E1/comment/c123/delete", "");
        ImageView more = r.findViewById(R.id.item_news_list_cmt_list_more_iv);
        more.performClick();
        // On refusal the spinner animation is cleared and the more icon hidden, and the five
        // comments already shown stay.
        waitUntil("spinner stopped", () -> more.getVisibility() == View.GONE && more.getAnimation() == null);
        assertEquals(5, cmts(r).getChildCount());
    }

    @Test
    public void likesAndDislikesCommentsAndReplies() {
        open("E1");
        View r = openComments("p12");
        // A like while signed out opens the sign-in panel instead of liking.
        cmt(r, 0).findViewById(R.id.item_comment_like_iv).performClick();
        assertEquals(View.VISIBLE, visibility(r, R.id.item_news_list_auth_ll));
        r.findViewById(R.id.item_news_list_auth_cancel_tv).performClick();
        signIn("p12");
        // c127 is comment 0 itself, and r125 is reply 0 of comment 1.
        likeCycle(r, 0, -1, "c127");
        likeCycle(r, 1, 0, "r125");
    }

    @Test
    public void loadsMoreReplies() {
        open("E1");
        View r = openComments("p12");
        RecyclerView replies = cmt(r, 1).findViewById(R.id.item_comment_sub_cmt_rv);
        assertEquals(3, replies.getChildCount());
        assertEquals(View.VISIBLE, visibility(cmt(r, 1), R.id.item_comment_sub_cmt_more_iv));
        cmt(r, 1).findViewById(R.id.item_comment_sub_cmt_more_iv).performClick();
        waitUntil("more replies", () -> replies.getChildCount() == 6);
        assertEquals("Agreed.", text(sub(cmt(r, 1), 4), R.id.item_sub_cmt_content_tv));
        // 6 of 8 loaded: the icon stays for the third page, which loads after the last reply shown.
        assertEquals(View.VISIBLE, visibility(cmt(r, 1), R.id.item_comment_sub_cmt_more_iv));
        cmt(r, 1).findViewById(R.id.item_comment_sub_cmt_more_iv).performClick();
        waitUntil("third page", () -> replies.getChildCount() == 8);
        assertEquals("Check the replay.", text(sub(cmt(r, 1), 7), R.id.item_sub_cmt_content_tv));
        // After the third page, 8 of 8 replies are loaded and the more icon hides.
        assertEquals(View.GONE, visibility(cmt(r, 1), R.id.item_comment_sub_cmt_more_iv));
    }

    /** Like, undo, dislike, undo on comment i (or its reply sub): count, icon and the stub's count follow. */
    private void likeCycle(View r, int i, int sub, String cid) {
        // The id prefix picks the comment or the reply layout, and res then resolves each id by
        // name.
        String p = sub < 0 ? "item_comment_" : "item_sub_cmt_";
        for (int k = 0; k < 4; k++) {
            String kind = k < 2 ? "like" : "dislike";
            // Steps k = 0 to 3 run like 1, undo 0, dislike 1, undo 0, since want = 1 - k % 2; the
            // icon is the blue one only when want is 1.
            int want = 1 - k % 2;
            // The row is looked up again at every step, because a rebind can give the position a
            // different view.
            item(r, i, sub).findViewById(res(p + kind + "_iv", "id")).performClick();
            waitUntil(cid + " " + kind + " " + want,
                    () -> text(item(r, i, sub), res(p + kind + "_count_tv", "id")).equals(String.valueOf(want)));
            ImageView icon = item(r, i, sub).findViewById(res(p + kind + "_iv", "id"));
            assertEquals(res("ic_" + kind + (want == 1 ? "_blue" : ""), "mipmap"),
                    shadowOf(icon.getDrawable()).getCreatedFromResId());
            BackendStub.StoredComment s = stub.comments("E1", "p12").stream()
                    .filter(c -> c.cid().equals(cid)).findFirst().orElseThrow();
            // The stub's like count is checked for k = 0 and 1, and its dislike count for k = 2
            // and 3.
            assertEquals(want, k < 2 ? s.like() : s.dislike());
        }
    }

    /**
     * getIdentifier returns 0 for a name it doesn't know.
     */
    private int res(String name, String type) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    private View item(View r, int i, int sub) {
        return sub < 0 ? cmt(r, i) : sub(cmt(r, i), sub);
    }

    private View openComments(String nid) {
        View r = row(nid);
        r.findViewById(R.id.item_news_list_cmt_ll).performClick();
        // Done when every comment in the adapter has a laid-out child, that is, when the first
        // page is bound.
        waitUntil("comments of " + nid, () -> cmts(r).getChildCount() == cmts(r).getAdapter().getItemCount());
        return r;
    }

    /** Signs in with the seed account through the row's own form; the comment panel is open after. */
    private View signIn(String nid) {
        View r = row(nid);
        if (visibility(r, R.id.item_news_list_cmts_ll) != View.VISIBLE) {
            r.findViewById(R.id.item_news_list_cmt_ll).performClick();
        }
        focusInput(r);
        account(r, "fan@example.com", "goal2024");
        waitUntil("signed in", () -> !token().isEmpty() && visibility(r, R.id.item_news_list_cmts_ll) == View.VISIBLE);
        return r;
    }

    /**
     * Clearing focus first makes requestFocus a real focus change even when the field already has
     * focus; that change is what brings up the sign-in panel when signed out.
     */
    private static void focusInput(View r) {
        r.findViewById(R.id.item_news_list_cmts_input_et).clearFocus();
        r.findViewById(R.id.item_news_list_cmts_input_et).requestFocus();
    }

    private static void account(View r, String email, String pwd) {
        setText(r, R.id.item_news_list_auth_blog_email_et, email);
        setText(r, R.id.item_news_list_auth_blog_pwd_et, pwd);
        r.findViewById(R.id.item_news_list_auth_blog_btn).performClick();
    }

    private static void setText(View r, int id, String s) {
        ((EditText) r.findViewById(id)).setText(s);
    }

    /** Types and sends, then lays the window out at once, so row updates show before any answer. */
    private void send(View r, String s) {
        EditText input = r.findViewById(R.id.item_news_list_cmts_input_et);
        input.setText(s);
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // requestLayout alone waits for the next frame; measuring and laying out the decor view at
        // its current size runs the layout pass now.
        feed().requestLayout();
        View d = activity.getWindow().getDecorView();
        d.measure(View.MeasureSpec.makeMeasureSpec(d.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(d.getHeight(), View.MeasureSpec.EXACTLY));
        d.layout(0, 0, d.getWidth(), d.getHeight());
    }

    private SharedPreferences prefs() {
        // Mode 0 is MODE_PRIVATE; userInfo is the file whose token key the tests treat as the
        // sign-in state.
        return activity.getSharedPreferences("userInfo", 0);
    }

    private String token() {
        return prefs().getString("token", "");
    }

    private static RecyclerView cmts(View r) {
        return r.findViewById(R.id.item_news_list_cmt_list_rv);
    }

    private View cmt(View r, int i) {
        // findViewHolderForAdapterPosition returns null until position i is laid out, so this
        // waits for the bind.
        waitUntil("comment " + i, () -> cmts(r).findViewHolderForAdapterPosition(i) != null);
        return cmts(r).findViewHolderForAdapterPosition(i).itemView;
    }

    private View sub(View c, int i) {
        RecyclerView rv = c.findViewById(R.id.item_comment_sub_cmt_rv);
        waitUntil("reply " + i, () -> rv.findViewHolderForAdapterPosition(i) != null);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }
}
