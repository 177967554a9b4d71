/*
 * Declares the event-level requests of a news list screen: detail, score, match timeline, score
 * voting, news pages and single news.
 */
package com.quarovex.sdk.presenter;

public interface NewsListPresenter {

    void getEventDetail(String eid);

    void getEventScore(String eid);

    void getEventMatchTimeline(String eid);

    void postScoreVote(String eid, String team);

    void getNewsList(String eid, String lastNid, boolean showProgress);

    void getSingleNews(String eid, String nid);




}
