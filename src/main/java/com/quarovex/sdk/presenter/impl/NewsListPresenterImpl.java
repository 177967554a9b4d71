/*
 * Fetches live-event data for a news-list screen and hands each result to a NewsListView. Each
 * public method builds one request through the shared RetrofitManager service, runs it on the io
 * scheduler and delivers the response on the Android main thread. There an anonymous Subscriber
 * checks the response envelope and calls the matching view method. A null response is dropped, and
 * any errCode other than 100 stops processing, usually with the server's errMsg shown as a toast;
 * transport errors are only logged. The news requests read a token from shared preferences on
 * every call, and a successful postScoreVote chains into getEventScore.
 */
package com.quarovex.sdk.presenter.impl;

import android.content.Context;
import android.util.Log;

import com.quarovex.sdk.Constants;
import com.quarovex.sdk.model.bean.BaseBean;
import com.quarovex.sdk.model.bean.EventDetailBean;
import com.quarovex.sdk.model.bean.EventInfoBean;
import com.quarovex.sdk.model.bean.EventMatchTimelineBean;
import com.quarovex.sdk.model.bean.EventScoreBean;
import com.quarovex.sdk.model.bean.EventScoreInfoBean;
import com.quarovex.sdk.model.bean.KeyEventBean;
import com.quarovex.sdk.model.bean.NewsBean;
import com.quarovex.sdk.model.bean.NewsListBean;
import com.quarovex.sdk.model.bean.SingleNewsBean;
import com.quarovex.sdk.model.http.api.RetrofitManager;
import com.quarovex.sdk.presenter.NewsListPresenter;
import com.quarovex.sdk.utils.LiveBlogSPUtils;
import com.quarovex.sdk.view.NewsListView;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewsListPresenterImpl implements NewsListPresenter {
    /**
     * Same tag string as VoteOptionAdapterPresenterImpl, so the onError logs of both presenters
     * share one filter.
     */
    private static final String TAG = "24LiveBlog";

    /**
     * Receives every result; because each chain uses observeOn(mainThread), all calls into it
     * happen on the main thread.
     */
    private NewsListView mNewsListView;

    /**
     * Used only to open the preferences that hold the token for the news requests.
     */
    private Context mContext;

    public NewsListPresenterImpl(NewsListView newsListView, Context context) {
        this.mNewsListView = newsListView;
        this.mContext = context;
    }

    @Override
    public void getEventDetail(String eid) {
        // The Observable does nothing until it is subscribed at the end of this method, so the
        // request is sent only then.
        Observable<EventInfoBean> eventInfo = RetrofitManager.getInstance().getService().getEventDetail(eid);
        Subscriber<EventInfoBean> subscriber = new Subscriber<EventInfoBean>() {

            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "getEventDetail, onError: " + e.getMessage());
            }

            @Override
            public void onNext(EventInfoBean eventInfoBean) {
                if (eventInfoBean == null) {
                    return;
                }

                // Only errCode 100 lets data through; any other value shows the server's errMsg
                // and the view never receives an event detail.
                if (eventInfoBean.getErrCode() != 100) {
                    mNewsListView.showToast(eventInfoBean.getErrMsg());
                    return;
                }

                EventDetailBean eventDetail = eventInfoBean.getData().getEvent();
                mNewsListView.finishFetchEventDetail(eventDetail);
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        };

        // subscribeOn(io) runs the network call off the main thread, observeOn(mainThread) makes
        // the view calls in onNext safe for UI work, and unsubscribeOn(io) keeps teardown off the
        // main thread as well.
        eventInfo.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void getEventMatchTimeline(String eid) {
        Observable<EventMatchTimelineBean> matchTimeline = RetrofitManager.getInstance().getService().getEventMatchTimeline(eid);
        Subscriber<EventMatchTimelineBean> subscriber = new Subscriber<EventMatchTimelineBean>() {

            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "getEventMatchTimeline, onError: " + e.getMessage());
            }

            @Override
            public void onNext(EventMatchTimelineBean matchTimelineBean) {
                if (matchTimelineBean == null) {
                    return;
                }

                // Unlike the other fetches, a non-100 code here returns without a toast, so a
                // failed timeline leaves the view unchanged.
                if (matchTimelineBean.getErrCode() != 100) {
                    return;
                }

                // Home and away ids, logo URLs and key events all come from one data object and
                // reach the view in a single call.
                String homeId = matchTimelineBean.getData().getHomeId();
                String awayId = matchTimelineBean.getData().getAwayId();
                String homeLogo = matchTimelineBean.getData().getHomeUrl();
                String awayLogo = matchTimelineBean.getData().getAwayUrl();
                List<KeyEventBean> keyEvents = matchTimelineBean.getData().getKeyEvents();
                mNewsListView.finishFetchEventMatchTimeline(homeId, awayId, homeLogo, awayLogo, keyEvents);
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        };

        matchTimeline.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void getSingleNews(String eid, String nid) {
        // The token is re-read from the SP_USER_INFO preferences on every call, so a token stored
        // after this presenter was built is still used; a missing entry falls back to the
        // empty-string default.
        LiveBlogSPUtils liveBlogSPUtils = new LiveBlogSPUtils(mContext, Constants.SP_USER_INFO);
        String token = liveBlogSPUtils.getSP(Constants.SP_TOKEN, "").toString();

        Observable<SingleNewsBean> singleNews = RetrofitManager.getInstance().getService().getSingleNews(token, eid, nid);
        Subscriber<SingleNewsBean> subscriber = new Subscriber<SingleNewsBean>() {

            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "getSingleNews, onError: " + e.getMessage());
            }

            @Override
            public void onNext(SingleNewsBean singleNewsBean) {
                if (singleNewsBean == null) {
                    return;
                }

                if (singleNewsBean.getErrCode() != 100) {
                    mNewsListView.showToast(singleNewsBean.getErrMsg());
                    return;
                }

                // Only the news item inside data is forwarded, through finishFetchTopNews.
                NewsBean topNews = singleNewsBean.getData().getNews();
                mNewsListView.finishFetchTopNews(topNews);
            }
        };

        singleNews.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void getNewsList(String eid, String lastNid, boolean showProgress) {
        LiveBlogSPUtils liveBlogSPUtils = new LiveBlogSPUtils(mContext, Constants.SP_USER_INFO);
        // Same per-call token lookup as getSingleNews.
        String token = liveBlogSPUtils.getSP(Constants.SP_TOKEN, "").toString();

        // lastNid is both sent with the request and read again in onNext to choose the view
        // callback. The anonymous Subscriber captures it, so it must stay effectively final.
        Observable<NewsListBean> newsList = RetrofitManager.getInstance().getService().getNewsList(token, eid, lastNid);
        Subscriber<NewsListBean> subscriber = new Subscriber<NewsListBean>() {

            @Override
            public void onCompleted() {
                // RxJava 1 ends a stream with either onCompleted or onError, never both.
                // finishRefresh(true) is therefore reached only when the request completes, and an
                // error ends the refresh or load-more with finishRefresh(false).
                mNewsListView.finishRefresh(true);
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "getNewsList, onError: " + e.getMessage());
                mNewsListView.finishRefresh(false);
            }

            @Override
            public void onNext(NewsListBean newsListBean) {
                if (newsListBean == null) {
                    return;
                }
                if (newsListBean.getErrCode() != 100) {
                    mNewsListView.showToast(newsListBean.getErrMsg());
                    return;
                }

                int count = newsListBean.getData().getCount();
                // count reaches the view only on the first-page path; the other path forwards just
                // the list.
                List<NewsBean> newsList = newsListBean.getData().getNews();

                // An empty lastNid routes to finishFetchNewsList with count and list; any other
                // value goes to loadMoreNewsList.
                if (lastNid.equals("")) {
                    // 第一次获取数据
                    mNewsListView.finishFetchNewsList(count, newsList);
                }
                else {
                    // 加载更多时
                    mNewsListView.loadMoreNewsList(newsList);
                }
            }
        };

        newsList.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void getEventScore(String eid) {
        // A fresh millisecond timestamp goes with every score request, so calls one second apart
        // send values about 1000 apart and no two requests carry identical arguments.
        String ts = String.valueOf(System.currentTimeMillis());

        Observable<EventScoreInfoBean> eventScore = RetrofitManager.getInstance().getService().getEventScore(eid, ts);
        Subscriber<EventScoreInfoBean> subscriber = new Subscriber<EventScoreInfoBean>() {

            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "getEventScore, onError: " + e.getMessage());
            }

            @Override
            public void onNext(EventScoreInfoBean eventScoreInfoBean) {
                if (eventScoreInfoBean == null) {
                    return;
                }
                if (eventScoreInfoBean.getErrCode() != 100) {
                    mNewsListView.showToast(eventScoreInfoBean.getErrMsg());
                    return;
                }

                EventScoreBean eventScoreData = eventScoreInfoBean.getData().getScore();
                mNewsListView.finishFetchEventScore(eventScoreData);
            }
        };

        eventScore.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void postScoreVote(String eid, String team) {
        // eid must stay effectively final because onNext reuses it to refresh the score.
        Observable<BaseBean> voteResult = RetrofitManager.getInstance().getService().postScoreVote(eid, team);
        Subscriber<BaseBean> subscriber = new Subscriber<BaseBean>() {

            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "postScoreVote, onError: " + e.getMessage());
            }

            @Override
            public void onNext(BaseBean baseBean) {
                if (baseBean == null) {
                    return;
                }
                if (baseBean.getErrCode() != 100) {
                    mNewsListView.showToast(baseBean.getErrMsg());
                    return;
                }

                // An accepted vote triggers a score refetch from the main thread. That starts a
                // separate getEventScore request whose result reaches finishFetchEventScore. A
                // rejected vote shows errMsg and skips the refresh.
                getEventScore(eid);
            }
        };

        voteResult.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
