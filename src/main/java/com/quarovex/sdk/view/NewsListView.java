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
	 * Team ids and logos arrive as separate strings alongside the key events.
	 */
	void finishFetchEventMatchTimeline(String homeId, String awayId, String homeLogo, String awayLogo, List<KeyEventBean> keyEvents);
	void finishFetchTopNews(NewsBean newsBean);
	
	//news list
	void finishFetchNewsList(int count, List<NewsBean> newsList);
	void loadMoreNewsList(List<NewsBean> newsList);
	
	//event match
	void finishFetchEventScore(EventScoreBean eventScoreBean);
	
	//refresh
	void finishRefresh(Boolean isSuccess);
	
	void showToast(String msg);
}
