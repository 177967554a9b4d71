/*
 * Carries out comment row actions: liking or unliking a comment and fetching a page of its
 * sub-comments. Each method reads the saved token from the user-info preferences, gets the
 * matching Observable from RetrofitManager's shared service and subscribes a one-off Subscriber.
 * That Subscriber runs the request on an IO thread and delivers results on the Android main
 * thread. Only a response whose errCode is 100 reaches the CommentAdapterView; other codes are
 * logged under TAG. The position arguments are never sent to the server and are only echoed back.
 */
package com.quarovex.sdk.presenter.impl;

import android.content.Context;
import android.util.Log;

import com.quarovex.sdk.Constants;
import com.quarovex.sdk.model.bean.BaseBean;
import com.quarovex.sdk.model.bean.SubCmtBean;
import com.quarovex.sdk.model.bean.SubCmtInfoBean;
import com.quarovex.sdk.model.http.api.RetrofitManager;
import com.quarovex.sdk.presenter.CommentAdapterPresenter;
import com.quarovex.sdk.utils.LiveBlogSPUtils;
import com.quarovex.sdk.view.CommentAdapterView;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommentAdapterPresenterImpl implements CommentAdapterPresenter {

    private static final String TAG = "24LiveBlog";
    /**
     * Receives every result callback, and all of them arrive on the main thread because of
     * observeOn.
     */
    private CommentAdapterView mCommentAdapterView;
    /**
     * Used only to open the preference file that holds the token.
     */
    private Context mContext;

    public CommentAdapterPresenterImpl(CommentAdapterView commentAdapterView, Context context) {
        mCommentAdapterView = commentAdapterView;
        mContext = context;
    }

    @Override
    public void likeComment(final int position, String eid, String cid, final int likeStatus,
                            final String replyCid,
                            final int subCmtPosition) {
        // sp
        LiveBlogSPUtils spUtil = new LiveBlogSPUtils(mContext, Constants.SP_USER_INFO);
        // The token is read again on every call, so a token stored after this presenter was built
        // is picked up. When nothing is stored, the token is the empty string and is still sent as
        // the header.
        String token = spUtil.getSP(Constants.SP_TOKEN, "").toString();

        Observable<BaseBean> likeCmtObservable = RetrofitManager.getInstance().getService()
                .likeComment(token, eid, cid, likeStatus);

        Subscriber<BaseBean> likeCmtSubscriber = new Subscriber<BaseBean>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "likeComment, onError: " + e.getMessage());
            }

            @Override
            public void onNext(BaseBean baseBean) {
                if (baseBean == null) {
                    return;
                }

                // 100 is the only code treated as success. For any other code the like is not
                // reported, and the view keeps its previous like state.
                if (baseBean.getErrCode() != 100) {
                    Log.e(TAG, "likeComment, onNext: " + baseBean.getErrMsg());
                    return;
                }

                // Only likeStatus goes to the server. position, replyCid and subCmtPosition come
                // back unchanged so the view can locate the comment or sub-comment to update.
                mCommentAdapterView.finishLikeComment(position, likeStatus, replyCid,
                        subCmtPosition);
            }
        };

        // subscribeOn moves the network call off the caller's thread, and observeOn brings the
        // callbacks back to the main thread, where the view may be touched. The returned
        // Subscription is not kept, so nothing here can cancel the request.
        likeCmtObservable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(likeCmtSubscriber);
    }

    /**
     * Works like likeComment but sends a DELETE with the same like_status form field. Success is
     * reported through finishDelLikeComment with the same echoed arguments.
     */
    @Override
    public void deleteLikeComment(final int position, String eid, String cid, final int likeStatus,
                                  final String replyCid,
                                  final int subCmtPosition) {
        // sp
        LiveBlogSPUtils spUtil = new LiveBlogSPUtils(mContext, Constants.SP_USER_INFO);
        String token = spUtil.getSP(Constants.SP_TOKEN, "").toString();

        Observable<BaseBean> delLikeCmtObservable = RetrofitManager.getInstance().getService()
                .deleteLikeComment(token, eid, cid, likeStatus);

        Subscriber<BaseBean> delLikeCmtSubscriber = new Subscriber<BaseBean>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "deleteLikeComment, onError: " + e.getMessage());
            }

            @Override
            public void onNext(BaseBean baseBean) {
                if (baseBean == null) {
                    return;
                }

                if (baseBean.getErrCode() != 100) {
                    Log.e(TAG, "deleteLikeComment, onNext: " + baseBean.getErrMsg());
                    return;
                }

                mCommentAdapterView.finishDelLikeComment(position, likeStatus, replyCid,
                        subCmtPosition);
            }
        };

        delLikeCmtObservable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(delLikeCmtSubscriber);
    }

    @Override
    public void fetchSubCmts(final int position, String eid, String cid, final String lastCid) {
        // sp
        LiveBlogSPUtils spUtil = new LiveBlogSPUtils(mContext, Constants.SP_USER_INFO);
        String token = spUtil.getSP(Constants.SP_TOKEN, "").toString();

        Observable<SubCmtInfoBean> subCmtsObservable = RetrofitManager.getInstance().getService()
                .getSubComments(token, eid, cid, lastCid);

        Subscriber<SubCmtInfoBean> subCmtsSubscriber = new Subscriber<SubCmtInfoBean>() {

            @Override
            public void onCompleted() {
                // The stream ends in exactly one of onCompleted or onError, so the progress shown
                // in onStart is hidden once either way, even when onNext returned early on a bad
                // errCode.
                mCommentAdapterView.hideSubCmtLoadMoreProgress(position);
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "fetchSubCmts, onError: " + e.getMessage());
                mCommentAdapterView.hideSubCmtLoadMoreProgress(position);
            }

            @Override
            public void onNext(SubCmtInfoBean subCmtInfoBean) {
                if (subCmtInfoBean == null) {
                    return;
                }

                if (subCmtInfoBean.getErrCode() != 100) {
                    Log.e(TAG, "fetchSubCmts, onNext: " + subCmtInfoBean.getErrMsg());
                    return;
                }

                // getData() is used without a null check, so a success response has to carry a
                // data object. The comment list is passed on as received, whether or not it is
                // empty.
                List<SubCmtBean> subComments = subCmtInfoBean.getData().getComments();

                // lastCid is handed back exactly as it was given, alongside the page it requested.
                mCommentAdapterView.finishFetchSubCmts(position, subComments, lastCid);

            }

            @Override
            public void onStart() {
                super.onStart();
                // RxJava calls onStart synchronously inside subscribe, on the thread that called
                // fetchSubCmts, before the request starts on the IO scheduler. The view's show
                // call therefore runs on the caller's thread.
                mCommentAdapterView.showSubCmtLoadMoreProgress(position);
            }
        };

        subCmtsObservable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subCmtsSubscriber);
    }
}
