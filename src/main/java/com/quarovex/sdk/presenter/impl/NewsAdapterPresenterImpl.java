/*
 * Performs the network actions behind news list rows: liking news, sending a question or widget
 * email, loading and posting comments, and logging in. Each method builds a Retrofit Observable
 * from RetrofitManager and attaches a one-off Subscriber. It subscribes on an IO thread and
 * observes on the main thread, reporting back through NewsAdapterView with the row position it was
 * given. The comment methods read the token from the user-info preferences, while the login
 * methods obtain a token and pass it to the view. A response counts as success only when its
 * errCode is 100; addComments also handles code 805.
 */
package com.quarovex.sdk.presenter.impl;

import android.content.Context;
import android.util.Log;

import com.quarovex.sdk.Constants;
import com.quarovex.sdk.model.bean.BaseBean;
import com.quarovex.sdk.model.bean.CommentBean;
import com.quarovex.sdk.model.bean.CommentsBean;
import com.quarovex.sdk.model.bean.LoginBean;
import com.quarovex.sdk.model.http.api.RetrofitManager;
import com.quarovex.sdk.presenter.NewsAdapterPresenter;
import com.quarovex.sdk.utils.LiveBlogSPUtils;
import com.quarovex.sdk.view.NewsAdapterView;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewsAdapterPresenterImpl implements NewsAdapterPresenter {

    private static final String TAG = "24LiveBlog";
    /**
     * Target of every callback; observeOn makes all of them run on the main thread.
     */
    private NewsAdapterView mNewsAdapterView;
    /**
     * Needed only by the comment methods, to open the preference file holding the token.
     */
    private Context mContext;

    public NewsAdapterPresenterImpl (NewsAdapterView newsAdapterView, Context context) {
        mNewsAdapterView = newsAdapterView;
        mContext = context;
    }

    /**
     * Sends no token header. On success the view receives only the nid, not a row position.
     */
    @Override
    public void likeNews(String eid, final String nid) {
        Observable<BaseBean> likeNewsObservable = RetrofitManager.getInstance().getService()
                .likeNews(eid, nid);

        // BaseBean subscriber
        Subscriber<BaseBean> likeNewsSubscriber = new Subscriber<BaseBean>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "likeNews, onError: " + e.getMessage());
            }

            @Override
            public void onNext(BaseBean baseBean) {
                if (baseBean == null) {
                    return;
                }

                if (baseBean.getErrCode() != 100) {
                    Log.e(TAG, "likeNews, onNext: " + baseBean.getErrMsg());
                    return;
                }

                mNewsAdapterView.finishLikeNews(nid);
            }
        };

        likeNewsObservable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(likeNewsSubscriber);
    }

    /**
     * startSendQuestion runs in onStart. A question taken ends in finishSendQuestion; one refused
     * with a non-100 code, or a failed request, ends in failSendQuestion.
     */
    @Override
    public void sendQuestion(final int position, String eid, String nid, String name, String question) {
        Observable<BaseBean> sendQuestionObservable = RetrofitManager.getInstance().getService()
                .sendQuestion(eid, nid, name, question);

        // BaseBean subscriber
        Subscriber<BaseBean> sendQuestionSubscriber = new Subscriber<BaseBean>() {

            private boolean refused = false;

            @Override
            public void onCompleted() {
                if (refused) mNewsAdapterView.failSendQuestion(position);
                else mNewsAdapterView.finishSendQuestion(position);
            }

            @Override
            public void onError(Throwable e) {
                mNewsAdapterView.failSendQuestion(position);
                Log.e(TAG, "sendQuestion, onError: " + e.getMessage());
            }

            @Override
            public void onNext(BaseBean baseBean) {
                if (baseBean == null) {
                    return;
                }

                if (baseBean.getErrCode() != 100) {
                    refused = true;
                    Log.e(TAG, "sendQuestion, onNext: " + baseBean.getErrMsg());
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                mNewsAdapterView.startSendQuestion(position);
            }
        };

        sendQuestionObservable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(sendQuestionSubscriber);
    }

    //============ E-MAIL =============
    // 24LiveBlog新闻项的email
    @Override
    public void sendWidgetEmail(final int position, String wId, String pushId, String email) {
        // finishSendWidgetEmail shows the subscribed message once the server has taken the address;
        // a refused address or a failed request leaves the form as it is, to send again.
        Observable<BaseBean> emailObservable = RetrofitManager.getInstance().getService()
                .sendWidgetEmail(wId, pushId, email);

        // BaseBean subscriber
        Subscriber<BaseBean> emailSubscriber = new Subscriber<BaseBean>() {

            private boolean refused = false;

            @Override
            public void onCompleted() {
                if (!refused) mNewsAdapterView.finishSendWidgetEmail(position);
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG, "sendWidgetEmail, onError: " + e.getMessage());
            }

            @Override
            public void onNext(BaseBean baseBean) {
                if (baseBean == null) {
                    return;
                }
                Log.e(TAG, "onNext: " + baseBean.getErrMsg());

                if (baseBean.getErrCode() != 100) {
                    refused = true;
                    Log.e(TAG, "sendWidgetEmail, onNext: " + baseBean.getErrMsg());
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }
        };

        emailObservable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(emailSubscriber);
    }

    /**
     * lastCid selects the page through the last_cid query and is echoed back with the comments.
     */
    @Override
    public void getComments(final int position, String eid, String nid, final String lastCid) {
        // sp
        LiveBlogSPUtils spUtil = new LiveBlogSPUtils(mContext, Constants.SP_USER_INFO);
        String token = spUtil.getSP(Constants.SP_TOKEN, "").toString();

        Observable<CommentsBean> cmtListObservable = RetrofitManager.getInstance().getService()
                .getComments(token, eid, nid, lastCid);
        // CommentsBean subscriber
        Subscriber<CommentsBean> cmtListSubscriber = new Subscriber<CommentsBean>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // This error path and a refused page call hideCmtLoadMoreProgress. On success the
                // page goes to finishFetchComments instead, and onCompleted does nothing.
                mNewsAdapterView.hideCmtLoadMoreProgress(position);
                Log.e(TAG, "getComments, onError: " + e.getMessage());
            }

            @Override
            public void onNext(CommentsBean commentsBean) {
                if (commentsBean == null) {
                    return;
                }

                if (commentsBean.getErrCode() != 100) {
                    mNewsAdapterView.hideCmtLoadMoreProgress(position);
                    Log.e(TAG, "getComments, onNext: " + commentsBean.getErrMsg());
                    return;
                }

                // getData() is assumed to be non-null whenever errCode is 100.
                List<CommentBean> comments = commentsBean.getData().getComments();

                mNewsAdapterView.finishFetchComments(position, comments, lastCid);

            }

            @Override
            public void onStart() {
                super.onStart();
                mNewsAdapterView.showCmtLoadMoreProgress(position);
            }
        };

        cmtListObservable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cmtListSubscriber);
    }

    /**
     * fieldMaps becomes the form body unchanged, so its keys must match the fields the comments
     * endpoint reads.
     */
    @Override
    public void addComments(final int position, String eid, Map<String, String> fieldMaps) {
        // sp
        LiveBlogSPUtils spUtil = new LiveBlogSPUtils(mContext, Constants.SP_USER_INFO);
        String token = spUtil.getSP(Constants.SP_TOKEN, "").toString();

        Observable<BaseBean> addCmtsObservable = RetrofitManager.getInstance().getService()
                .addComments(token, eid, fieldMaps);

        // BaseBean subscriber
        Subscriber<BaseBean> addCmtsSubscriber = new Subscriber<BaseBean>() {
            @Override
            public void onCompleted() {
                // showCmtProgress in onStart is undone here or in onError, so exactly one hide
                // follows each show.
                mNewsAdapterView.hideCmtProgress(position);
            }

            @Override
            public void onError(Throwable e) {
                mNewsAdapterView.hideCmtProgress(position);
                Log.e(TAG, "addComments, onError: " + e.getMessage());
            }

            @Override
            public void onNext(BaseBean baseBean) {
                if (baseBean == null) {
                    return;
                }

                // Outcome by code: 100 calls finishAddComment(position, ""), and 805 calls it with
                // the server's message. Any other code, such as 500, is only logged, and the view
                // then gets just the hideCmtProgress from onCompleted.
                if (baseBean.getErrCode() != 100) {
                    // 805: the server rejected the comment and explains why in the message
                    if (baseBean.getErrCode() == 805) {
                        mNewsAdapterView.finishAddComment(position, baseBean.getErrMsg());
                        return;
                    }
                    Log.e(TAG, "addComments, onNext: " + baseBean.getErrMsg());
                    return;
                }

                // The empty message is what separates this success call from the 805 call, which
                // passes the server's text.
                mNewsAdapterView.finishAddComment(position, "");
            }

            @Override
            public void onStart() {
                super.onStart();
                mNewsAdapterView.showCmtProgress(position);
            }
        };

        addCmtsObservable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(addCmtsSubscriber);
    }

    //================= login ================
    //24LiveBlog
    @Override
    public void loginLiveBlog(final int position, String email, String pwd) {
        // This is the only call made through getWebsiteService rather than getService. The token
        // from the response goes to finishLogin with the row position. This class never writes the
        // token to preferences, even though the comment methods read their token from there.
        Observable<LoginBean> loginObservable = RetrofitManager.getInstance().getWebsiteService()
                .loginLiveBlog(email, pwd);

        Subscriber<LoginBean> loginSubscriber = new Subscriber<LoginBean>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A failed login is only logged; the view gets no callback, so any waiting state
                // it shows is not cleared here.
                Log.e(TAG, "loginLiveBlog, onError: " + e.getMessage());
            }

            @Override
            public void onNext(LoginBean fastLoginBean) {
                if (fastLoginBean == null) {
                    return;
                }

                if (fastLoginBean.getErrCode() != 100) {
                    Log.e(TAG, "loginLiveBlog, onNext: " + fastLoginBean.getErrMsg());
                    return;
                }

                // getData() is assumed to be present once errCode is 100.
                String token = fastLoginBean.getData().getToken();
                mNewsAdapterView.finishLogin(position, token);
            }
        };

        loginObservable.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginSubscriber);
    }

    //anonymous login
    @Override
    public void loginAnonymous(final int position, String uname, String avatar) {
        // The anonymous user is sent as a JSON string in the single form field user. For uname
        // "guest" it becomes
        // {"id":"","displayName":"guest","photo":<avatar>,"provider":"anonymity"}. org.json
        // removes a key whose value is null, so a null avatar leaves out photo.
        try {
            JSONObject json = new JSONObject();
            json.put("id", "");
            json.put("displayName", uname);
            json.put("photo", avatar);
            json.put("provider", "anonymity");
            String user = json.toString();

            // Unlike loginLiveBlog this goes through getService, yet success is reported through
            // the same finishLogin.
            Observable<LoginBean> loginObservable = RetrofitManager.getInstance().getService()
                    .loginAnonymous(user);

            Subscriber<LoginBean> loginSubscriber = new Subscriber<LoginBean>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    Log.e(TAG, "loginAnonymous, onError: " + e.getMessage());
                }

                @Override
                public void onNext(LoginBean fastLoginBean) {
                    if (fastLoginBean == null) {
                        return;
                    }

                    if (fastLoginBean.getErrCode() != 100) {
                        Log.e(TAG, "loginAnonymous, onNext: " + fastLoginBean.getErrMsg());
                        return;
                    }

                    String token = fastLoginBean.getData().getToken();
                    mNewsAdapterView.finishLogin(position, token);
                }
            };

            loginObservable.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(loginSubscriber);

        } catch (JSONException e) {
            // If building the JSON fails, no request is sent and the view receives no callback.
            e.printStackTrace();
        }
    }


}
