/*
 * The README's example command: starts the backend stub (stubs/) and the example host under
 * Robolectric, lets the blog of an event (-Deid=, E1 by default) load, and prints what the
 * LiveBlog shows.
 */
package com.quarovex.example;

import android.view.View;
import android.view.ViewGroup;

import com.quarovex.sdk.LiveBlogTestBase;
import com.quarovex.sdk.R;
import com.quarovex.sdk.model.bean.NewsBean;

import org.junit.Test;

/**
 * Extends the test base for its open, view, text, posts and waitUntil helpers; the one test only
 * prints what the LiveBlog shows and makes no assertions of its own.
 */
public class ExampleRun extends LiveBlogTestBase {

    @Test
    public void show() {
        String eid = System.getProperty("eid", "E1");
        open(eid);
        View scoreBar = view(R.id.news_list_score_ll);
        // open can return before the score text is filled, so a visible bar is polled until team
        // a's score has text; a hidden bar is not polled, as it may never get one.
        if (scoreBar.getVisibility() == View.VISIBLE) {
            waitUntil("score", () -> text(liveBlog, R.id.news_list_teama_score_tv).length() > 0);
        }
        System.out.println("Live blog of " + eid + ":");
        for (NewsBean news : posts()) {
            System.out.println("  post " + news.getNid() + " type " + news.getNewsType()
                    + (news.getIsTopNews() ? " (pinned)" : "") + ": " + news.getNewsTitle());
        }
        System.out.println("  score bar: " + (scoreBar.getVisibility() == View.VISIBLE
                ? text(liveBlog, R.id.news_list_teama_score_tv) + " - "
                + text(liveBlog, R.id.news_list_teamb_score_tv) : "hidden"));
        // The key event count adds up the children of both timeline rows; for example, 3 and 2
        // print "with 5 key events".
        System.out.println("  vote buttons: " + shown(R.id.news_list_score_vote_rl)
                + ", timeline: " + shown(R.id.news_list_match_timeline_ll) + " with "
                + (((ViewGroup) view(R.id.news_list_match_timeline_first_rl)).getChildCount()
                + ((ViewGroup) view(R.id.news_list_match_timeline_second_rl)).getChildCount()) + " key events");
    }

    /**
     * INVISIBLE and GONE both print hidden.
     */
    private String shown(int id) {
        return view(id).getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
