/*
 * Callbacks for the screen showing an event's news list: event details, match timeline and score,
 * top news, paging and refresh results, plus toast messages.
 */
package com.quarovex.sdk.view;

import com.quarovex.sdk.model.bean.EventDetailBean;
import com.quarovex.sdk.model.bean.EventScoreBean;
import com.quarovex.sdk.model.bean.KeyEventBean;
import com.quarovex.sdk.model.bean.NewsBean;

import java.util.List;

public interface NewsListView {
	
	//event
	void finishFetchEventDetail(EventDetailBean eventDetailBean);
	/**
	 * Team names and flags arrive as separate strings alongside the key events.
	 */
	void finishFetchEventMatchTimeline(String home, String homeFlag, String away, String awayFlag, List<KeyEventBean> keyEventList);
	void finishFetchTopNews(NewsBean newsBean);
	
	//news list
	void finishFetchNewsList(int type, List<NewsBean> newsList);
	void loadMoreNewsList(List<NewsBean> newsList);
	
	//event match
	void finishFetchEventScore(EventScoreBean eventScoreBean);
	
	//refresh
	void finishRefresh(Boolean isSuccess);
	
	void showToast(String msg);
}
