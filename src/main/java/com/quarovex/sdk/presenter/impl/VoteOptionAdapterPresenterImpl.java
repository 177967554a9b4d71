/*
 * Posts a vote for one option of a news item and records the chosen option locally when the server
 * accepts it. postVote wires an anonymous Subscriber: onStart shows a progress indicator for the
 * list position, and onCompleted or onError hides it. On an accepted response, onNext saves
 * votePID under newsID in the SP_VOTE_INFO preferences.
 */
package com.quarovex.sdk.presenter.impl;

import android.content.Context;
import android.util.Log;

import com.quarovex.sdk.Constants;
import com.quarovex.sdk.model.bean.BaseBean;
import com.quarovex.sdk.model.http.api.RetrofitManager;
import com.quarovex.sdk.presenter.VoteOptionAdapterPresenter;
import com.quarovex.sdk.utils.LiveBlogSPUtils;
import com.quarovex.sdk.view.VoteOptionAdapterView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VoteOptionAdapterPresenterImpl implements VoteOptionAdapterPresenter {
    private static final String TAG = "24LiveBlog";

    private VoteOptionAdapterView mVoteOptionAdapterView;

    private Context mContext;

    public VoteOptionAdapterPresenterImpl(VoteOptionAdapterView voteOptionAdapterView, Context context) {
        this.mVoteOptionAdapterView = voteOptionAdapterView;
        this.mContext = context;
    }

    @Override
    public void postVote(final  int position, final String eventID, final String newsID, final String votePID) {
        Observable<BaseBean> voteResult = RetrofitManager.getInstance().getService().postVote(eventID, newsID, votePID);
        Subscriber<BaseBean> subscriber = new Subscriber<BaseBean>() {

            @Override
            public void onCompleted() {
                // Exactly one of onCompleted and onError ends a subscription, so the progress
                // shown in onStart is hidden on both paths.
                mVoteOptionAdapterView.hideVoteProgress(position);
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "postVote, onError: " + e.getMessage());

                mVoteOptionAdapterView.hideVoteProgress(position);
            }

            @Override
            public void onNext(BaseBean baseBean) {
                if (baseBean == null) {
                    return;
                }
                if (baseBean.getErrCode() != 100) {
                    // A non-100 code returns quietly: nothing is stored, and onCompleted still
                    // hides the progress.
                    return;
                }

                LiveBlogSPUtils liveBlogSPUtils = new LiveBlogSPUtils(mContext, Constants.SP_VOTE_INFO);
                // The entry is keyed by newsID, so a later accepted vote on the same news item
                // overwrites the stored option.
                liveBlogSPUtils.setSP(newsID, votePID);
            }

            @Override
            public void onStart() {
                super.onStart();

                // onStart runs synchronously inside subscribe on the caller's thread, before the
                // request moves to the io scheduler.
                mVoteOptionAdapterView.showVoteProgress(position);
            }
        };

        voteResult.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
