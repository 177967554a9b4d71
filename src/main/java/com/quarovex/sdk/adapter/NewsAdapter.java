/*
 * Binds a live-blog feed of NewsBean posts into a RecyclerView. Each post is drawn by its news
 * type as HTML in a WebView, audio, video, a vote, a Q&A, a slideshow or a widget, and has a clap
 * counter and an inline comment and login panel under it. The host changes the list through the
 * public update methods, which keep an optional pinned post at index 0 and then fire the matching
 * notify call. Row actions go to NewsAdapterPresenterImpl, and the presenter answers through the
 * NewsAdapterView callbacks. Those callbacks send string payloads so that the partial
 * onBindViewHolder redraws only the widgets involved. The display options and the eid are read at
 * bind time, so they take effect only on rows bound after they are set.
 */
package com.quarovex.sdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.quarovex.sdk.Constants;
import com.quarovex.sdk.R;
import com.quarovex.sdk.model.bean.CommentBean;
import com.quarovex.sdk.model.bean.DeleteCmtBean;
import com.quarovex.sdk.model.bean.NewsBean;
import com.quarovex.sdk.model.bean.SubCmtBean;
import com.quarovex.sdk.model.bean.VisitorVoteBean;
import com.quarovex.sdk.model.bean.VoteOptionBean;
import com.quarovex.sdk.model.bean.WidgetBean;
import com.quarovex.sdk.presenter.impl.NewsAdapterPresenterImpl;
import com.quarovex.sdk.utils.HtmlUtil;
import com.quarovex.sdk.utils.LiveBlogDTUtils;
import com.quarovex.sdk.utils.LiveBlogSPUtils;
import com.quarovex.sdk.utils.sound.IMAudioManager;
import com.quarovex.sdk.view.NewsAdapterView;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * The adapter keeps the list object the caller hands in rather than a copy. Later inserts and
 * removals, including pinning the top post, therefore change the caller's list as well.
 */
public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements NewsAdapterView {
    private Context mContext;
    /**
     * Passed to the like, comment, question, comment-paging and vote calls. Lambdas read the field
     * when they run, but the CommentAdapter and VoteOptionAdapter get the value only at bind time.
     */
    private String mEid = "";
    /**
     * Backing list for every row: adapter position i is index i here. When the list is empty, a
     * single placeholder row is shown instead.
     */
    private List<NewsBean> mNewsList;
    /**
     * While this is non-null, the pinned post sits at index 0 of mNewsList. The same post may also
     * appear lower in the feed, and the full bind collapses that copy.
     */
    private NewsBean mTopNews = null;
    /**
     * Pattern passed to LiveBlogDTUtils.timeStampToString for post times. The exact value "now"
     * switches to relative times built by DateUtils.
     */
    private String mTimeFormat = "MMM dd, HH:mm";
    /**
     * Only the value 1 shows the clap section; any other value hides it.
     */
    private int mClapEnable = 1;
    /**
     * Only the value 1 allows the comment section, and even then at least one of the two login
     * options below must be enabled.
     */
    private int mCommentEnable = 1;
    /**
     * Anonymous login option; 0 hides it in the auth panel. When both this and mLiveBlogEnable are
     * 0, the comment section is hidden entirely.
     */
    private int mAnonymousEnable = 1;
    /**
     * Account login option with email and password; 0 hides it and the "or" divider between the
     * two options.
     */
    private int mLiveBlogEnable = 1;
    /**
     * Used only while mNewsList is empty; every real row uses VIEW_TYPE_ITEM.
     */
    private static final int VIEW_TYPE_EMPTY = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    /**
     * Payload tags passed to notifyItemChanged. The partial bind tests them with contains, so each
     * value must be unique, and several tags can arrive together in one payload list when updates
     * are merged.
     */
    private static final String VIEW_UPDATE_CLAP = "Clap";
    private static final String VIEW_FINISH_ADD_CMT = "FinishAddComment";
    private static final String VIEW_FINISH_ADD_CMT_WITH_HINT = "FinishAddCmtWithHint";
    private static final String VIEW_START_SEND_QUESTION = "StartSendQuestion";
    private static final String VIEW_FINISH_SEND_QUESTION = "FinishSendQuestion";
    private static final String VIEW_FAIL_SEND_QUESTION = "FailSendQuestion";
    private static final String VIEW_FINISH_SEND_WIDGET_EMAIL = "FinishSendWidgetEmail";
    private static final String VIEW_SHOW_CMT_PROGRESS = "ShowCmtProgress";
    private static final String VIEW_HIDE_CMT_PROGRESS = "HideCmtProgress";
    private static final String VIEW_SHOW_CMT_LOAD_MORE_PROGRESS = "ShowCmtLoadMoreProgress";
    private static final String VIEW_HIDE_CMT_LOAD_MORE_PROGRESS = "HideCmtLoadMoreProgress";
    private static final String VIEW_UPDATE_CMT_LIST = "UpdateCmtList";
    private static final String VIEW_UPDATE_CMT = "UpdateComment";
    private static final String VIEW_FINISH_LOGIN = "FinishLogin";

    /**
     * Receives every network action started from a row and calls back into this adapter through
     * NewsAdapterView.
     */
    private NewsAdapterPresenterImpl presenterImpl;

    /**
     * Initialises the shared IMAudioManager singleton before any audio row can call playSound. It
     * then creates the presenter with this adapter as its view, so the presenter's results come
     * back to the callbacks below.
     */
    public NewsAdapter(Context context, List<NewsBean> newsList) {
        this.mContext = context;
        this.mNewsList = newsList;
        IMAudioManager.instance().init(context);
        this.presenterImpl = new NewsAdapterPresenterImpl(this, mContext);
    }

    /**
     * These switches are read only during the full bind, so notifyDataSetChanged rebinds every
     * row. Example: clapEnable=1 with commentEnable=0 hides the comment section and moves the clap
     * section to the parent end.
     */
    public void updateDetails(String timeFormat, int clapEnable, int commentEnable, int anonymousEnable, int liveblogEnable) {
        this.mTimeFormat = timeFormat;
        this.mClapEnable = clapEnable;
        this.mCommentEnable = commentEnable;
        this.mAnonymousEnable = anonymousEnable;
        this.mLiveBlogEnable = liveblogEnable;

        notifyDataSetChanged();
    }

    /**
     * There is no notify call. Click handlers pick up the new eid right away, but comment and vote
     * adapters that were already bound keep the old one until their row is bound again.
     */
    public void updateEid(String eid) {
        this.mEid = eid;
    }

    /**
     * Replace the news list
     **/
    public void updateNewsListData(List<NewsBean> newsList) {
        // Inserts the pinned post into the caller's list object itself, so the caller sees it at
        // index 0 too. The order matters: assign the list first, then add the pin, then notify.
        mNewsList = newsList;
        //Keep the top news first if available
        if (mTopNews != null) mNewsList.add(0, mTopNews);
        notifyDataSetChanged();
    }

    /**
     * Replace the news list with refreshed data
     **/
    public void refreshData(List<NewsBean> newsList) {
        // A null list leaves the current rows untouched; no notify call is made.
        if (newsList == null) {
            return;
        }
        // Same aliasing as updateNewsListData: the pin is inserted into the caller's list, keeping
        // it first.
        mNewsList = newsList;
        //Keep the top news first if available
        if (mTopNews != null) mNewsList.add(0, mTopNews);
        notifyDataSetChanged();
    }

    /**
     * Append news to the end of the already loaded list
     **/
    public void loadMoreData(List<NewsBean> insertList) {
        // A null page is ignored, so a failed load-more does not clear the feed.
        if (insertList == null) {
            return;
        }
        // The size is read before addAll so the inserted range can be computed afterwards.
        // Example: 10 rows plus 5 new gives size 15, and the range starts at 15 - 5 = 10 with a
        // count of 5.
        // An empty feed counted its placeholder row, so its first rows redraw the whole list.
        int insertSize = insertList.size();
        mNewsList.addAll(insertList);
        if (mNewsList.size() == insertSize) notifyDataSetChanged();
        else notifyItemRangeInserted(mNewsList.size() - insertSize, insertSize);
    }

    /**
     * Removes a single news from the notify list
     **/
    public void removeItem(String nid) {
        // Linear search by nid, with the index counted by hand. The break right after remove
        // matters: continuing a for-each over a list that was just changed would throw
        // ConcurrentModificationException. Only a post found is notified.
        int position = 0;
        for (NewsBean news : mNewsList) {
            if (news.getNid().equals(nid)) {
                mNewsList.remove(news);
                notifyItemRemoved(position);
                break;
            }
            position = position + 1;
        }
    }

    /**
     * Add a single news into the notify list
     **/
    public void insertItem(NewsBean insertNews) {
        // The first post of an empty feed goes straight to index 0, skipping the duplicate and pin
        // checks.
        // The post takes the placeholder row's place, so the count stays 1.
        if (mNewsList.size() == 0) {
            mNewsList.add(insertNews);
            notifyItemChanged(0);
            return;
        }
        // indexOf relies on NewsBean.equals, so what counts as a duplicate depends on how that
        // class defines equality. The base Object.equals compares identity.
        if (mNewsList.indexOf(insertNews) == -1) {
            // With a pin present, new posts go just below it so the pin stays first. Example:
            // [top, a, b] plus c gives [top, c, a, b]; without a pin, c goes to index 0.
            if (mTopNews != null) {
                mNewsList.add(1, insertNews);
                notifyItemRangeInserted(1, 1);
            } else {
                mNewsList.add(0, insertNews);
                notifyItemRangeInserted(0, 1);
            }
        }
    }

    /**
     * Update a single news in the notify list
     **/
    public void updateItem(NewsBean updateNews) {
        // Replaces the bean with the same nid in place. notifyItemChanged without a payload causes
        // a full rebind of that row.
        String nid = updateNews.getNid();
        int position = 0;
        for (NewsBean news : mNewsList) {
            if (news.getNid().equals(nid)) {
                updateNews.setIsTopNews(news.getIsTopNews());
                mNewsList.set(position, updateNews);
                break;
            }
            position = position + 1;
        }
        notifyItemChanged(position);
    }

    /**
     * Update vote option in the specify vote news
     */
    public void updateVoteData(VisitorVoteBean voteBean) {
        // Copies only the vote total and options into the existing bean, so its comments, claps
        // and other fields stay as they were. The set call writes the same object back.
        String nid = voteBean.getNid();
        int position = 0;
        for (NewsBean news : mNewsList) {
            if (news.getNid().equals(nid)) {
                // After the rebind these values feed VoteOptionAdapter and voteCountTv.
                news.setVotingCount(voteBean.getVotingCount());
                news.setOptions(voteBean.getOptions());
                mNewsList.set(position, news);
                break;
            }
            position = position + 1;
        }
        notifyItemChanged(position);
    }

    /**
     * Update top news item at this position
     **/
    public void setTopNews(NewsBean topNews) {
        // Ignored on an empty feed, so a pin is never added as the only entry. Calling it again
        // overwrites index 0 instead of inserting, so there is only ever one pinned slot.
        if (mNewsList.size() == 0) {
            return;
        }
        if (mTopNews != null) {
            mNewsList.set(0, topNews);
        } else {
            mNewsList.add(0, topNews);
        }
        this.mTopNews = topNews;
        // Indices shift by one when a pin is first added, so the whole list is rebound rather than
        // notifying a single item.
        notifyDataSetChanged();
    }

    /**
     * Remove top news item at this position
     **/
    public void removeTopNews() {
        // Both guards make this a no-op when there is nothing to unpin.
        if (mNewsList.size() == 0) {
            return;
        }
        if (mTopNews == null) {
            return;
        }
        this.mTopNews = null;
        // Index 0 is taken to be the pin because setTopNews and the list replacement methods
        // always place it there while mTopNews is set.
        mNewsList.remove(0);
        notifyDataSetChanged();
    }

    /**
     * Add comments/reply into the specify news
     */
    public void insertItemComment(CommentBean commentBean) {
        // Applies a new comment by nid. A comment with an empty reply cid is prepended to the
        // post's comments and raises the post's count. Otherwise it is converted to a SubCmtBean
        // and prepended under its parent comment, raising only that parent's reply count.
        String nid = commentBean.getNid();
        if (nid == null || nid.isEmpty()) {
            return;
        }
        // Must be non-null because isEmpty is called on it below; the empty string marks a
        // top-level comment.
        String replyCid = commentBean.getReplyCid();
        //Notify the position of the newslist to find the nid
        int position = 0;
        for (NewsBean news : mNewsList) {
            if (news.getNid().equals(nid)) {
                List<CommentBean> comments = news.getComments();
                //If the reply_cid is null then add the comment
                if (replyCid.isEmpty()) {
                    // A post with no comment list yet gets a new one. It is stored back on the
                    // bean by setComments further down.
                    if (comments == null) {
                        comments = new ArrayList<>();
                    }
                    // Newest first: index 0 matches the order the comment list shows.
                    comments.add(0, commentBean);
                    news.setCmtsCount(news.getCmtsCount() + 1);
                } else if (comments != null) {
                    //Find the position of the current reply_cid by checking the comments
                    int subPosition = 0;
                    // A reply is attached only if its parent is among the comments already loaded
                    // for this post; otherwise nothing changes apart from the notify call.
                    for (CommentBean cmt : comments) {
                        if (replyCid.equals(cmt.getCid())) {
                            List<SubCmtBean> subCmts = cmt.getSubComments();
                            // The reply is rebuilt field by field as a SubCmtBean because
                            // sub-comments use a separate type from top-level comments.
                            SubCmtBean subCmt = new SubCmtBean();
                            subCmt.setCid(commentBean.getCid());
                            subCmt.setUid(commentBean.getUid());
                            subCmt.setUname(commentBean.getUname());
                            subCmt.setAvatar(commentBean.getAvatar());
                            subCmt.setContent(commentBean.getContent());
                            subCmt.setCreated(commentBean.getCreated());
                            subCmt.setAuthType(commentBean.getAuthType());
                            subCmt.setLike(commentBean.getLike());
                            subCmt.setDislike(commentBean.getDislike());
                            subCmt.setIsLiked(commentBean.getIsLiked());
                            subCmt.setIsDisliked(commentBean.getIsDisliked());
                            subCmt.setCmtType(commentBean.getCmtType());
                            if (subCmts == null) {
                                subCmts = new ArrayList<>();
                            }
                            subCmts.add(0, subCmt);
                            // subPosition tracks the same element as cmt, so this writes to the
                            // matched parent.
                            comments.get(subPosition).setSubComments(subCmts);
                            comments.get(subPosition).setSubCommentsCount(comments.get(subPosition).getSubCommentsCount() + 1);
                            break;
                        }
                        subPosition = subPosition + 1;
                    }
                }
                news.setComments(comments);
                mNewsList.set(position, news);
                break;
            }
            position = position + 1;
        }
        // The VIEW_UPDATE_CMT payload refreshes only the comment list and count text. Typed input
        // and open panels in the row stay as they are.
        notifyItemChanged(position, VIEW_UPDATE_CMT);
    }

    /**
     * Delete comments/reply into the specify news
     */
    public void deleteItemComment(DeleteCmtBean deleteCmtBean) {
        // Mirrors insertItemComment. An empty reply cid removes a top-level comment by cid and
        // lowers the post's count. Otherwise it finds the parent by reply cid and removes the
        // reply whose cid matches, lowering the parent's reply count.
        String nid = deleteCmtBean.getNid();
        if (nid == null || nid.isEmpty()) {
            return;
        }
        String cid = deleteCmtBean.getCid();
        String replyCid = deleteCmtBean.getReplyCid();
        //Notify the position of the newslist to find the nid
        int position = 0;
        for (NewsBean news : mNewsList) {
            if (news.getNid().equals(nid)) {
                List<CommentBean> comments = news.getComments();
                // Comments (or replies) never loaded hold nothing to remove.
                if (comments == null) break;
                int cmtPosition = 0;
                for (CommentBean cmt : comments) {
                    //If the reply_cid is null then remove the comment
                    if (replyCid.isEmpty()) {
                        if (cid.equals(cmt.getCid())) {
                            // Removal is by the index counted alongside the for-each. The break
                            // right after it avoids a ConcurrentModificationException on the next
                            // step.
                            comments.remove(cmtPosition);
                            news.setComments(comments);
                            news.setCmtsCount(news.getCmtsCount() - 1);
                            break;
                        }
                    } else {
                        //Find the position of the current reply_cid by checking the comments
                        if (replyCid.equals(cmt.getCid())) {
                            List<SubCmtBean> subCmts = cmt.getSubComments();
                            if (subCmts == null) break;
                            int subPosition = 0;
                            for (SubCmtBean subCmt : subCmts) {
                                if (cid.equals(subCmt.getCid())) {
                                    // Same pattern one level down: index-based removal, then an
                                    // immediate break.
                                    subCmts.remove(subPosition);
                                    cmt.setSubComments(subCmts);
                                    cmt.setSubCommentsCount(cmt.getSubCommentsCount() - 1);
                                    break;
                                }
                                subPosition = subPosition + 1;
                            }
                            // Once the parent is found, the outer loop stops whether or not a
                            // matching reply existed.
                            break;
                        }
                    }
                    cmtPosition = cmtPosition + 1;
                }
                break;
            }
            position = position + 1;
        }
        notifyItemChanged(position, VIEW_UPDATE_CMT);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The empty type gets an anonymous ViewHolder because there is nothing to bind; both bind
        // methods return early for it.
        if (VIEW_TYPE_EMPTY == viewType) {
            //No data tip view
            View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_list_empty, parent, false);
            return new RecyclerView.ViewHolder(emptyView) {
            };
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_list, parent, false);
            return new MyViewHolder(view);
        }
    }

    /**
     * Partial rebind driven by the payload tags. An empty payload list means a full rebind was
     * requested, so it goes to the two-argument version. Each tag touches only its own views,
     * which keeps text being typed and open panels in place.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NotNull List<Object> payloads) {
        if (!(holder instanceof MyViewHolder)) {
            return;
        }
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }

        // mNewsList is indexed by the holder's current adapter position.
        position = holder.getAdapterPosition();
        MyViewHolder myHolder = (MyViewHolder) holder;

        // Redraws only the clap count after finishLikeNews raised it.
        if (payloads.contains(VIEW_UPDATE_CLAP)) {
            NewsBean newsBean = mNewsList.get(position);
            myHolder.clapCountTv.setText(String.valueOf(newsBean.getLikes()));
        }

        // Swaps the send icon for a rotating progress icon; VIEW_FINISH_SEND_QUESTION restores it.
        if (payloads.contains(VIEW_START_SEND_QUESTION)) {
            myHolder.qaHintSendIv.setImageResource(R.mipmap.ic_progressing);
            Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            myHolder.qaHintSendIv.startAnimation(rotateAnimation);
        }

        // Stops the spinner, clears the question field and shows the success text; the name field
        // is kept.
        if (payloads.contains(VIEW_FINISH_SEND_QUESTION)) {
            myHolder.qaHintSendIv.clearAnimation();
            myHolder.qaHintSendIv.setImageResource(R.mipmap.ic_send);
            myHolder.qaHintQuestionEt.setText("");
            myHolder.qaHintSuccessTv.setVisibility(View.VISIBLE);
        }

        // A question not taken stops the spinner and keeps what was typed, with no success text.
        if (payloads.contains(VIEW_FAIL_SEND_QUESTION)) {
            myHolder.qaHintSendIv.clearAnimation();
            myHolder.qaHintSendIv.setImageResource(R.mipmap.ic_send);
        }

        // After a subscription succeeds, the input, button row and promo text are replaced by the
        // subscribed message.
        if (payloads.contains(VIEW_FINISH_SEND_WIDGET_EMAIL)) {
            myHolder.widgetInputLl.setVisibility(View.GONE);
            myHolder.widgetConfirmLl.setVisibility(View.GONE);
            myHolder.widgetContentTv.setVisibility(View.GONE);
            myHolder.widgetSubscriptionTv.setVisibility(View.VISIBLE);
            myHolder.widgetInputEt.setText("");
        }

        // Shows getCmtsCount() plus one and clears the input. It then resets the reply state
        // to level 1 with no target, so the next send is a top-level comment.
        if (payloads.contains(VIEW_FINISH_ADD_CMT)) {
            NewsBean newsBean = mNewsList.get(position);
            myHolder.cmtCountTv.setText(String.valueOf(newsBean.getCmtsCount() + 1));
            myHolder.commentsInputEt.setText("");
            myHolder.commentsInputEt.setHint(R.string.write_something);
            myHolder.replyCid = "";
            myHolder.replyUname = "";
            myHolder.level = 1;
        }

        // Shows the hint text for 5000 ms. The timer ticks every 1000 ms without acting, and
        // onFinish hides the hint again.
        if (payloads.contains(VIEW_FINISH_ADD_CMT_WITH_HINT)) {
            myHolder.cmtHintTv.setVisibility(View.VISIBLE);
            new CountDownTimer(5000, 1000) {
                public void onTick(long millisUntilFinished) {

                }

                public void onFinish() {
                    myHolder.cmtHintTv.setVisibility(View.GONE);
                }
            }.start();
        }

        // The spinner next to the comment input runs until VIEW_HIDE_CMT_PROGRESS stops it and
        // clears the input.
        if (payloads.contains(VIEW_SHOW_CMT_PROGRESS)) {
            myHolder.cmtProgressIv.setVisibility(View.VISIBLE);
            Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            myHolder.cmtProgressIv.startAnimation(rotateAnimation);
        }

        if (payloads.contains(VIEW_HIDE_CMT_PROGRESS)) {
            myHolder.cmtProgressIv.clearAnimation();
            myHolder.cmtProgressIv.setVisibility(View.GONE);
            myHolder.commentsInputEt.setText("");
        }

        // The load-more icon turns into a rotating loading icon while the next comment page is
        // being fetched.
        if (payloads.contains(VIEW_SHOW_CMT_LOAD_MORE_PROGRESS)) {
            myHolder.cmtMoreIv.setImageResource(R.mipmap.ic_loading_gray);
            myHolder.cmtMoreIv.setVisibility(View.VISIBLE);
            Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            myHolder.cmtMoreIv.startAnimation(rotateAnimation);
        }

        // Restores the load-more icon image but hides it. VIEW_UPDATE_CMT_LIST decides whether it
        // should be shown again.
        if (payloads.contains(VIEW_HIDE_CMT_LOAD_MORE_PROGRESS)) {
            myHolder.cmtMoreIv.clearAnimation();
            myHolder.cmtMoreIv.setImageResource(R.mipmap.ic_load_more);
            myHolder.cmtMoreIv.setVisibility(View.GONE);
        }

        // After a page arrives, the comment adapter gets the merged list. Example: 10 comments
        // loaded of a count of 25 shows the more icon; 25 of 25 hides it.
        if (payloads.contains(VIEW_UPDATE_CMT_LIST)) {
            myHolder.cmtMoreIv.clearAnimation();
            myHolder.cmtMoreIv.setImageResource(R.mipmap.ic_load_more);
            myHolder.cmtMoreIv.setVisibility(View.GONE);
            List<CommentBean> comments = mNewsList.get(position).getComments();
            int cmtCount = mNewsList.get(position).getCmtsCount();
            myHolder.mCmtAdapter.updateCommentsData(comments, cmtCount);
            if (comments != null && comments.size() < cmtCount) {
                myHolder.cmtMoreIv.setVisibility(View.VISIBLE);
            } else {
                myHolder.cmtMoreIv.setVisibility(View.GONE);
            }
        }

        // Used by the pushed insert and delete paths. The count text here comes from getCmtsCount,
        // which those methods have just changed.
        if (payloads.contains(VIEW_UPDATE_CMT)) {
            List<CommentBean> comments = mNewsList.get(position).getComments();
            int cmtCount = mNewsList.get(position).getCmtsCount();
            myHolder.mCmtAdapter.updateCommentsData(comments, cmtCount);
            myHolder.cmtCountTv.setText(String.valueOf(cmtCount));
        }

        // After login, the auth panel is swapped for the comment panel and focus goes to the
        // input. The focus listener then finds the saved token and stays on the comment panel.
        if (payloads.contains(VIEW_FINISH_LOGIN)) {
            myHolder.authLl.setVisibility(View.GONE);
            myHolder.commentsLl.setVisibility(View.VISIBLE);
            myHolder.commentsInputEt.requestFocus();
        }
    }

    /**
     * Full bind of one post. Every view that a recycled holder may have changed is set explicitly:
     * background, visibility of each type section, listeners and child adapters. A row therefore
     * never shows state from a different post.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int pos) {
        if (!(holder instanceof MyViewHolder)) {
            return;
        }

        // The holder's current position is used instead of the passed pos; both index mNewsList.
        int position = holder.getAdapterPosition();
        MyViewHolder myHolder = (MyViewHolder) holder;
        NewsBean newsBean = mNewsList.get(position);

        //Change the background color of the item and webview
        String background = newsBean.getBackground();
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so the
        // background must be a valid color string such as "#RRGGBB".
        if (background != null && !background.isEmpty()) {
            myHolder.itemLl.setBackgroundColor(Color.parseColor(background));
            myHolder.contentsWv.setBackgroundColor(Color.parseColor(background));
        } else {
            // Resets to white so a recycled holder does not keep the previous post's custom color.
            myHolder.itemLl.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            myHolder.contentsWv.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        //Hide the top news which in bottom in feed
        if (mTopNews != null && newsBean.getNid().equals(mTopNews.getNid()) && !newsBean.getIsTopNews()) {
            // A row whose nid matches the pinned post but whose own isTopNews flag is false is
            // collapsed. Zero-size layout params are needed because GONE alone would still leave
            // the RecyclerView slot.
            myHolder.itemView.setVisibility(View.GONE);
            myHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
            return;
        } else {
            myHolder.itemView.setVisibility(View.VISIBLE);
            // Restores full width and wrap height, with a top margin of 28 pixels, because this
            // holder may have been collapsed for a duplicate earlier.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = 28;
            myHolder.itemView.setLayoutParams(params);
        }

        String nid = newsBean.getNid();
        String title = newsBean.getNewsTitle();
        int newsType = newsBean.getNewsType();
        //contents holds the html text, audio url or video url; slideContent holds the slideshow image urls
        String contents = "";
        List<?> slideContent = new ArrayList<>();

        // For type 14 the contents are a collection of image URLs, copied into a new list. Every
        // other type casts the contents to String, so their payload must be a string.
        if (newsType == 14) {
            slideContent = new ArrayList<>((Collection<?>) newsBean.getContents());
        } else {
            contents = (String) newsBean.getContents();
        }

        //Top news
        if (position == 0 && mTopNews != null) {
            // The pin badge shows only on index 0, and only while a pin exists.
            myHolder.topIv.setVisibility(View.VISIBLE);
        } else {
            myHolder.topIv.setVisibility(View.GONE);
        }

        if (newsBean.getActionInfo() != null) {
            //Show team info if not null
            String teamName = newsBean.getActionInfo().getTeamName();
            String teamLogo = newsBean.getActionInfo().getTeamLogo();
            // Both the name and the logo are required; if either is missing or empty, the whole
            // team row is hidden.
            if (teamName == null || teamLogo == null || teamName.isEmpty() || teamLogo.isEmpty()) {
                myHolder.actionTeamLl.setVisibility(View.GONE);
            } else {
                myHolder.actionTeamLl.setVisibility(View.VISIBLE);
                myHolder.actionTeamNameTv.setText(teamName);
                // Glide is given the application context, so the load is not tied to an activity
                // lifecycle. CenterCrop runs before a 100-pixel corner radius, and the placeholder
                // shows while the image loads.
                Glide.with(mContext.getApplicationContext()).load(teamLogo).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new CenterCrop(), new RoundedCorners(100)).placeholder(R.mipmap.ic_default_team_logo).into(myHolder.actionTeamLogoIv);
            }

            //Show player info if not null
            String playerName = newsBean.getActionInfo().getPlayerName();
            String playerAvatar = newsBean.getActionInfo().getPlayerAvatar();
            String playerPosition = newsBean.getActionInfo().getPlayerPosition();
            if (playerName == null || playerAvatar == null || playerName.isEmpty() || playerAvatar.isEmpty()) {
                myHolder.actionPlayerLl.setVisibility(View.GONE);
            } else {
                myHolder.actionPlayerLl.setVisibility(View.VISIBLE);
                myHolder.actionPlayerNameTv.setText(playerName);
                // playerPosition must be non-null here. When it is non-empty it is wrapped in
                // parentheses, for example "FW" becomes "(FW)".
                if (!playerPosition.isEmpty()) {
                    myHolder.actionPlayerPositionTv.setText(String.format(Locale.ENGLISH, "(%s)", playerPosition));
                }
                Glide.with(mContext.getApplicationContext()).load(playerAvatar).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new CenterCrop(), new RoundedCorners(100)).placeholder(R.mipmap.ic_avatar_small).into(myHolder.actionPlayerAvatarIv);
            }

            //Show action info if not null
            String actionImg = newsBean.getActionInfo().getActionImg();
            String actionPeriod = newsBean.getActionInfo().getActionPeriod();
            int actionMin = newsBean.getActionInfo().getActionMin();
            int actionSec = newsBean.getActionInfo().getActionSec();
            // With no period the action block is hidden and the post's created time is shown
            // instead.
            if (actionPeriod == null || actionPeriod.isEmpty()) {
                myHolder.actionLl.setVisibility(View.GONE);
                myHolder.createdTv.setVisibility(View.VISIBLE);
                int created = newsBean.getCreated();
                String createdStr;
                if (mTimeFormat.equals("now")) {
                    // created is in seconds; multiplying by 1000L converts it to milliseconds as a
                    // long, so it cannot overflow int.
                    CharSequence timeSpanString = DateUtils.getRelativeTimeSpanString(created * 1000L, System.currentTimeMillis(), 0, DateUtils.FORMAT_ABBREV_ALL);
                    createdStr = timeSpanString.toString();
                } else {
                    createdStr = LiveBlogDTUtils.timeStampToString(created, mTimeFormat);
                }
                myHolder.createdTv.setText(createdStr);
            } else {
                //Period followed by minutes and seconds, e.g. "Period 12'30""
                myHolder.actionLl.setVisibility(View.VISIBLE);
                myHolder.createdTv.setVisibility(View.GONE);
                // Example: period "1st", min 12, sec 30 gives 1st 12'30"; min 12, sec 0 gives 1st
                // 12'; min 0 shows just "1st", even when seconds are set.
                if (actionMin != 0) {
                    if (actionSec != 0) {
                        actionPeriod = String.format(Locale.ENGLISH, "%s %d'%d\"", actionPeriod, actionMin, actionSec);
                    } else {
                        actionPeriod = String.format(Locale.ENGLISH, "%s %d'", actionPeriod, actionMin);
                    }
                }
                myHolder.actionPeriodTv.setText(actionPeriod);
                //Show Image
                if (!actionImg.isEmpty()) {
                    myHolder.actionImageIv.setVisibility(View.VISIBLE);
                    Glide.with(mContext.getApplicationContext()).load(actionImg).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new CenterCrop()).into(myHolder.actionImageIv);
                } else {
                    myHolder.actionImageIv.setVisibility(View.GONE);
                }
            }
        } else {
            myHolder.actionTeamLl.setVisibility(View.GONE);
            myHolder.actionPlayerLl.setVisibility(View.GONE);
            myHolder.actionLl.setVisibility(View.GONE);
        }

        //Title
        if (title != null && !title.isEmpty()) {
            myHolder.titleTv.setText(title);
            myHolder.titleTv.setVisibility(View.VISIBLE);
        } else {
            myHolder.titleTv.setVisibility(View.GONE);
        }

        //Author
        int editorName = newsBean.getEditorName();
        // An editor name value of 0 hides the author name and avatar; any other value shows them.
        if (editorName == 0) {
            myHolder.unameTv.setVisibility(View.GONE);
            myHolder.avatarIv.setVisibility(View.GONE);
        } else {
            myHolder.unameTv.setVisibility(View.VISIBLE);
            myHolder.avatarIv.setVisibility(View.VISIBLE);
            String uname = newsBean.getUname();
            myHolder.unameTv.setText(uname);
            //Author avatar
            String avatar = newsBean.getAvatarUrl();
            // The avatar is loaded with the same circular crop and placeholder as the player
            // avatar.
            Glide.with(mContext.getApplicationContext()).load(avatar).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new CenterCrop(), new RoundedCorners(100)).placeholder(R.mipmap.ic_avatar_small).into(myHolder.avatarIv);
        }

        //Num of Claps
        int clapCount = newsBean.getLikes();
        myHolder.clapCountTv.setText(String.valueOf(clapCount));

        //Comments count
        int cmtCount = newsBean.getCmtsCount();
        myHolder.cmtCountTv.setText(String.valueOf(cmtCount));

        //Bottom section settings: 0-hide 1-show
        if (mClapEnable == 1 && newsType != 9) {
            // Type 9 posts never show the clap section, whatever mClapEnable says.
            myHolder.clapLl.setVisibility(View.VISIBLE);
            // Only the request is sent here; the count rises later through finishLikeNews and the
            // clap payload.
            myHolder.clapLl.setOnClickListener(v -> this.presenterImpl.likeNews(mEid, nid));
            //If comments cannot be shown, align the clap section to the parent end
            if (mCommentEnable == 0 || (mAnonymousEnable == 0 && mLiveBlogEnable == 0)) {
                // The existing layout params are changed in place: zero end margin and alignment
                // to the parent end, taking the spot the comment section would use.
                RelativeLayout.LayoutParams clapParams = (RelativeLayout.LayoutParams) myHolder.clapLl.getLayoutParams();
                clapParams.setMarginEnd(0);
                clapParams.addRule(RelativeLayout.ALIGN_PARENT_END);
                myHolder.clapLl.setLayoutParams(clapParams);
            }
        } else {
            myHolder.clapLl.setVisibility(View.GONE);
        }

        // Both panels start hidden on every bind, so a recycled holder never shows an open panel
        // from another post.
        myHolder.commentsLl.setVisibility(View.GONE);
        myHolder.authLl.setVisibility(View.GONE);
        // Comments need the comment switch, a non-9 type and at least one login option. Example:
        // anonymous=0 and liveblog=0 hides the whole comment section.
        if (mCommentEnable == 1 && newsType != 9 && (mAnonymousEnable != 0 || mLiveBlogEnable != 0)) {
            myHolder.cmtLl.setVisibility(View.VISIBLE);
            myHolder.cmtLl.setOnClickListener(v -> {
                // The comment button toggles. If either panel is open, it closes both, restores
                // the default auth layout, selects avatar 1 and clears the hints, input and reply
                // target. Otherwise it opens the comment panel.
                if (myHolder.commentsLl.getVisibility() == View.VISIBLE || myHolder.authLl.getVisibility() == View.VISIBLE) {
                    // When anonymous is the only option, its details form is shown directly and
                    // the button that reveals it is skipped.
                    if (mAnonymousEnable != 0 && mLiveBlogEnable == 0) {
                        myHolder.authAnonymousBtn.setVisibility(View.GONE);
                        myHolder.authAnonyDetailsLl.setVisibility(View.VISIBLE);
                    } else {
                        myHolder.authAnonymousBtn.setVisibility(View.VISIBLE);
                        myHolder.authAnonyDetailsLl.setVisibility(View.GONE);
                    }
                    if (mAnonymousEnable != 0 && mLiveBlogEnable != 0) {
                        myHolder.authOrLl.setVisibility(View.VISIBLE);
                    }
                    if (mLiveBlogEnable != 0) {
                        myHolder.authLiveBlogLl.setVisibility(View.VISIBLE);
                    }
                    myHolder.commentsLl.setVisibility(View.GONE);
                    myHolder.authLl.setVisibility(View.GONE);
                    this.resetHolderAvatar(myHolder, 0);
                    myHolder.authAnonyUnameHintTv.setVisibility(View.GONE);
                    myHolder.authBlogEmailHintTv.setVisibility(View.GONE);
                    myHolder.authBlogPwdHintTv.setVisibility(View.GONE);
                    myHolder.commentsInputEt.setText("");
                    myHolder.commentsInputEt.setHint(R.string.write_something);
                    myHolder.replyCid = "";
                    myHolder.replyUname = "";
                    myHolder.level = 1;
                } else {
                    myHolder.commentsLl.setVisibility(View.VISIBLE);
                }
            });

            //Jump to Auth Layout while touch into the Comment Edittext & Not login
            myHolder.commentsInputEt.setOnFocusChangeListener((v, hasFocus) -> {
                // The token is read from shared preferences each time the input gains focus. An
                // empty token means no login yet, so the auth panel replaces the comment panel.
                if (hasFocus) {
                    LiveBlogSPUtils spUtil = new LiveBlogSPUtils(mContext, Constants.SP_USER_INFO);
                    String token = spUtil.getSP(Constants.SP_TOKEN, "").toString();
                    if (token.isEmpty()) {
                        myHolder.commentsLl.setVisibility(View.GONE);
                        myHolder.authLl.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Handles only the IME send action. An empty input is ignored, but true is still
            // returned so the key event is consumed.
            myHolder.commentsInputEt.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String content = myHolder.commentsInputEt.getText().toString();
                    if (content.isEmpty()) {
                        return true;
                    }
                    // Form fields for the comment request. The level is 1 for a top-level comment
                    // and 2 for a reply, and the reply cid and uname are empty unless a reply is
                    // in progress.
                    Map<String, String> fieldMaps = new HashMap<>();
                    fieldMaps.put("content", content);
                    fieldMaps.put("nid", nid);
                    fieldMaps.put("c_type", String.valueOf(0));
                    fieldMaps.put("level", String.valueOf(myHolder.level));
                    fieldMaps.put("reply_cid", myHolder.replyCid);
                    fieldMaps.put("reply_uname", myHolder.replyUname);
                    // The row's position is read at send time, since posts added or removed above
                    // shift it. The presenter passes it back to the progress and finish callbacks.
                    this.presenterImpl.addComments(myHolder.getAdapterPosition(), mEid, fieldMaps);
                }
                return true;
            });

            // Create layout manager for RecycleView
            myHolder.cmtListRv.setLayoutManager(new LinearLayoutManager(mContext));
            myHolder.cmtListRv.setHasFixedSize(true);
            myHolder.cmtListRv.setItemAnimator(new DefaultItemAnimator());
            List<CommentBean> comments = newsBean.getComments();
            myHolder.mCmtAdapter = new CommentAdapter(mContext, mEid, comments, cmtCount, mTimeFormat);
            //Call back to the comment of the item(Reply, Require token)
            myHolder.mCmtAdapter.setOnItemClickListener(new CommentAdapter.ItemClickListener() {
                @Override
                public void onCmtTokenRequired() {
                    myHolder.commentsLl.setVisibility(View.GONE);
                    myHolder.authLl.setVisibility(View.VISIBLE);
                }

                @Override
                public void onItemReplyClick(String cid, String uname) {
                    myHolder.replyCid = cid;
                    myHolder.replyUname = uname;
                    myHolder.level = 2;
                    myHolder.commentsInputEt.setHint("@" + uname);
                    myHolder.commentsInputEt.requestFocus();
                }
            });

            myHolder.cmtListRv.setAdapter(myHolder.mCmtAdapter);

            //Determine whether to continue loading the comment content
            if (comments != null) {
                // The more icon shows only while fewer comments are loaded than the post's count.
                // Example: 10 loaded, count 25 shows the icon.
                if (comments.size() < cmtCount) {
                    myHolder.cmtMoreIv.setVisibility(View.VISIBLE);
                    myHolder.cmtMoreIv.setOnClickListener(v -> {
                        // The last loaded cid is the paging cursor, read at click time from the
                        // post now at this row (posts added or removed above shift it); an empty list
                        // asks for the first page, which replaces it.
                        int at = myHolder.getAdapterPosition();
                        List<CommentBean> loaded = mNewsList.get(at).getComments();
                        String lastCid = loaded.isEmpty() ? "" : loaded.get(loaded.size() - 1).getCid();
                        this.presenterImpl.getComments(at, mEid, nid, lastCid);
                    });
                } else {
                    myHolder.cmtMoreIv.setVisibility(View.GONE);
                }
            }

            // Hides the anonymous option and the "or" divider between the two options.
            if (mAnonymousEnable == 0) {
                myHolder.authAnonymousLl.setVisibility(View.GONE);
                myHolder.authOrLl.setVisibility(View.GONE);
            }
            if (mLiveBlogEnable == 0) {
                myHolder.authLiveBlogLl.setVisibility(View.GONE);
                myHolder.authOrLl.setVisibility(View.GONE);
                // With only anonymous login left, its details form opens directly.
                if (mAnonymousEnable != 0) {
                    myHolder.authAnonymousBtn.setVisibility(View.GONE);
                    myHolder.authAnonyDetailsLl.setVisibility(View.VISIBLE);
                }
            }
            // Expands the anonymous form and hides the other option, so only one login path is
            // visible.
            myHolder.authAnonymousBtn.setOnClickListener(v -> {
                myHolder.authAnonymousBtn.setVisibility(View.GONE);
                myHolder.authAnonyDetailsLl.setVisibility(View.VISIBLE);
                myHolder.authAnonyUnameEt.requestFocus();
                myHolder.authOrLl.setVisibility(View.GONE);
                myHolder.authLiveBlogLl.setVisibility(View.GONE);
            });
            // Cancel brings the auth layout back to its default for the current switches and
            // returns to the comment panel, hiding the validation hints.
            myHolder.authCancelTv.setOnClickListener(v -> {
                if (mAnonymousEnable != 0 && mLiveBlogEnable == 0) {
                    myHolder.authAnonymousBtn.setVisibility(View.GONE);
                    myHolder.authAnonyDetailsLl.setVisibility(View.VISIBLE);
                } else {
                    myHolder.authAnonymousBtn.setVisibility(View.VISIBLE);
                    myHolder.authAnonyDetailsLl.setVisibility(View.GONE);
                }
                if (mAnonymousEnable != 0 && mLiveBlogEnable != 0) {
                    myHolder.authOrLl.setVisibility(View.VISIBLE);
                }
                if (mLiveBlogEnable != 0) {
                    myHolder.authLiveBlogLl.setVisibility(View.VISIBLE);
                }
                myHolder.commentsLl.setVisibility(View.VISIBLE);
                myHolder.authLl.setVisibility(View.GONE);

                myHolder.authAnonyUnameHintTv.setVisibility(View.GONE);
                myHolder.authBlogEmailHintTv.setVisibility(View.GONE);
                myHolder.authBlogPwdHintTv.setVisibility(View.GONE);
            });

            // Each avatar tap marks that avatar as selected and stores its constant as
            // loginAvatar.
            myHolder.authAnonyAvatar1Iv.setOnClickListener(v -> this.resetHolderAvatar(myHolder, 1));
            myHolder.authAnonyAvatar2Iv.setOnClickListener(v -> this.resetHolderAvatar(myHolder, 2));
            myHolder.authAnonyAvatar3Iv.setOnClickListener(v -> this.resetHolderAvatar(myHolder, 3));
            myHolder.authAnonyAvatar4Iv.setOnClickListener(v -> this.resetHolderAvatar(myHolder, 4));
            myHolder.authAnonyAvatar5Iv.setOnClickListener(v -> this.resetHolderAvatar(myHolder, 5));
            myHolder.authAnonyAvatar6Iv.setOnClickListener(v -> this.resetHolderAvatar(myHolder, 6));
            myHolder.authAnonyAvatar7Iv.setOnClickListener(v -> this.resetHolderAvatar(myHolder, 7));

            //Anonymous Login
            myHolder.authAnonySubmitBtn.setOnClickListener(v -> {
                // An empty name only shows the hint. Otherwise the chosen avatar and name go to
                // the presenter, which answers through finishLogin.
                String uname = myHolder.authAnonyUnameEt.getText().toString();
                if (uname.isEmpty()) {
                    myHolder.authAnonyUnameHintTv.setVisibility(View.VISIBLE);
                } else {
                    this.presenterImpl.loginAnonymous(myHolder.getAdapterPosition(), uname, myHolder.loginAvatar);
                }
            });

            //LiveBlog Login
            myHolder.authBlogSubmitBtn.setOnClickListener(v -> {
                // Empty fields are ignored without a hint. Then the email format and a minimum
                // 6-character password are checked in that order; for example a 5-character
                // password shows the password hint and sends nothing.
                String email = myHolder.authBlogEmailEt.getText().toString();
                String pwd = myHolder.authBlogPwdEt.getText().toString();
                if (email.isEmpty() || pwd.isEmpty()) return;
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    myHolder.authBlogEmailHintTv.setVisibility(View.VISIBLE);
                    return;
                }
                myHolder.authBlogEmailHintTv.setVisibility(View.GONE);
                if (pwd.length() < 6) {
                    myHolder.authBlogPwdHintTv.setVisibility(View.VISIBLE);
                    return;
                }
                myHolder.authBlogPwdHintTv.setVisibility(View.GONE);
                this.presenterImpl.loginLiveBlog(myHolder.getAdapterPosition(), email, pwd);
            });
        } else {
            // With comments unavailable, the whole comment entry point is hidden.
            myHolder.cmtLl.setVisibility(View.GONE);
        }

        //News post types: 1-audio 2-video 8-vote 12-QA 13-QA answer 14-slideshow 15-widget, others shown in the webview
        if (newsType == 1) {
            // Each type branch sets the visibility of every content section, because a recycled
            // holder may still show the previous post's section.
            myHolder.titleLl.setVisibility(View.GONE);
            myHolder.contentsWv.setVisibility(View.GONE);
            myHolder.audioLl.setVisibility(View.VISIBLE);
            myHolder.videoLl.setVisibility(View.GONE);
            myHolder.voteLl.setVisibility(View.GONE);
            myHolder.widgetLl.setVisibility(View.GONE);
            myHolder.qaHintLl.setVisibility(View.GONE);
            myHolder.qaQuestionIv.setVisibility(View.GONE);
            myHolder.qaAnswerLl.setVisibility(View.GONE);
            myHolder.slideshowLl.setVisibility(View.GONE);

            // duration is formatted with LiveBlogDTUtils.formatSeconds for the length label.
            int duration = newsBean.getDuration();
            String durationStr = LiveBlogDTUtils.formatSeconds(duration);
            myHolder.audioTimeTv.setText(durationStr);
            // contents is reassigned further down, so the lambda needs an effectively final copy.
            String finalContents = contents;
            // The holder and position are passed to the shared audio manager along with the audio
            // URL.
            myHolder.audioPlayIv.setOnClickListener(v -> IMAudioManager.instance().playSound(finalContents, myHolder, position));
        } else if (newsType == 2) {
            myHolder.titleLl.setVisibility(View.GONE);
            myHolder.contentsWv.setVisibility(View.GONE);
            myHolder.audioLl.setVisibility(View.GONE);
            myHolder.videoLl.setVisibility(View.VISIBLE);
            myHolder.voteLl.setVisibility(View.GONE);
            myHolder.widgetLl.setVisibility(View.GONE);
            myHolder.qaHintLl.setVisibility(View.GONE);
            myHolder.qaQuestionIv.setVisibility(View.GONE);
            myHolder.qaAnswerLl.setVisibility(View.GONE);
            myHolder.slideshowLl.setVisibility(View.GONE);

            // The video URL in contents is given to the Jzvd player in normal, non-fullscreen
            // mode, with a fixed thumbnail. The title bar and replay text are hidden.
            myHolder.videoView.setUp(contents, "", JzvdStd.SCREEN_NORMAL);
            // Stores the row index on the player instance.
            myHolder.videoView.positionInList = position;
            myHolder.videoView.thumbImageView.setImageResource(R.mipmap.pic_video_thumb);
            myHolder.videoView.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            myHolder.videoView.replayTextView.setText("");
            myHolder.videoView.topContainer.setVisibility(View.GONE);

            // A static Jzvd flag that marks the mobile-data tip as already shown; it applies to
            // every player, not just this row.
            Jzvd.WIFI_TIP_DIALOG_SHOWED = true;
        } else if (newsType == 8) {
            myHolder.titleLl.setVisibility(View.VISIBLE);
            myHolder.contentsWv.setVisibility(View.GONE);
            myHolder.audioLl.setVisibility(View.GONE);
            myHolder.videoLl.setVisibility(View.GONE);
            myHolder.voteLl.setVisibility(View.VISIBLE);
            myHolder.widgetLl.setVisibility(View.GONE);
            myHolder.qaHintLl.setVisibility(View.GONE);
            myHolder.qaQuestionIv.setVisibility(View.GONE);
            myHolder.qaAnswerLl.setVisibility(View.GONE);
            myHolder.slideshowLl.setVisibility(View.GONE);

            // Vote options use their own adapter inside this row.
            myHolder.voteOptionsRv.setLayoutManager(new LinearLayoutManager(mContext));
            myHolder.voteOptionsRv.setHasFixedSize(true);
            List<VoteOptionBean> voteOptionList = newsBean.getOptions();
            int totalCount = newsBean.getVotingCount();
            myHolder.voteCountTv.setText(String.valueOf(totalCount));

            int duration = newsBean.getDuration();
            int created = newsBean.getCreated();
            boolean showResult = false;

            //check vote is now or expired
            if (duration != 0) {
                // The vote closes at created + duration, in seconds. Example: created=1000,
                // duration=600, now=1700: 1700 > 1600, so results are shown. A duration of 0 skips
                // this check.
                showResult = System.currentTimeMillis() / 1000 > (duration + created);
            }

            //if duration is not expired
            String votedOption = "";
            // While voting is open, a choice saved under this nid in the vote preferences also
            // switches the row to results.
            if (!showResult) {
                LiveBlogSPUtils spUtil = new LiveBlogSPUtils(mContext, Constants.SP_VOTE_INFO);
                votedOption = spUtil.getSP(nid, "").toString();
                if (!votedOption.isEmpty()) {
                    showResult = true;
                }
            }

            //Get the vote results and show the view
            VoteOptionAdapter voteOptionAdapter = new VoteOptionAdapter(mContext, mEid, nid, totalCount, voteOptionList, showResult, votedOption);
            // A new VoteOptionAdapter is built on every bind from the current total, the options
            // and the result mode.
            myHolder.voteOptionsRv.setAdapter(voteOptionAdapter);

            myHolder.voteCountDownTv.setTag(nid);
            // The countdown runs only while results are hidden and the end is still ahead. With
            // duration 0, now is already past created, so no timer starts.
            if (!showResult && System.currentTimeMillis() / 1000 < (duration + created)) {
                myHolder.voteCountDownTv.setVisibility(View.VISIBLE);
                // The holder's previous timer is cancelled first; otherwise it would keep writing
                // another vote's time into this reused view.
                if (myHolder.mCountDownTimer != null) {
                    myHolder.mCountDownTimer.cancel();
                }
                // Remaining milliseconds. Example: end 1600 s, now 1000 s gives (1600 - 1000) *
                // 1000 = 600000 ms.
                long countdown = (duration + created - System.currentTimeMillis() / 1000) * 1000;
                myHolder.mCountDownTimer = new CountDownTimer(countdown, 1000) {
                    public void onTick(long l) {
                        // Splits the remaining milliseconds into zero-padded hours, minutes and
                        // seconds. Example: 3725000 gives h=1, m=2, s=5, shown as "01:02:05".
                        long h = l / 3600000;
                        long m = (l - h * 3600000) / 60000;
                        long s = (l - h * 3600000 - m * 60000) / 1000;
                        String strH = h < 10 ? "0" + h : h + "";
                        String strM = m < 10 ? "0" + m : m + "";
                        String strS = s < 10 ? "0" + s : s + "";
                        String str = strH + ":" + strM + ":" + strS;
                        myHolder.voteCountDownTv.setText(str);
                    }

                    // When time runs out, the countdown is hidden and the same adapter switches to
                    // results without a full rebind.
                    public void onFinish() {
                        myHolder.voteCountDownTv.setEnabled(true);
                        myHolder.voteCountDownTv.setVisibility(View.GONE);
                        voteOptionAdapter.updateShowResult(true);
                    }
                };
                myHolder.mCountDownTimer.start();
            } else {
                myHolder.voteCountDownTv.setVisibility(View.GONE);
            }
        } else if (newsType == 12) {
            myHolder.titleLl.setVisibility(View.VISIBLE);
            myHolder.contentsWv.setVisibility(View.GONE);
            myHolder.audioLl.setVisibility(View.GONE);
            myHolder.videoLl.setVisibility(View.GONE);
            myHolder.voteLl.setVisibility(View.GONE);
            myHolder.widgetLl.setVisibility(View.GONE);
            myHolder.qaHintLl.setVisibility(View.VISIBLE);
            myHolder.qaQuestionIv.setVisibility(View.VISIBLE);
            myHolder.qaAnswerLl.setVisibility(View.GONE);
            myHolder.slideshowLl.setVisibility(View.GONE);

            // The success text is hidden at the start of each attempt. The name is checked before
            // the question, and each missing field shows its own required text and stops the send.
            myHolder.qaHintSendIv.setOnClickListener(v -> {
                myHolder.qaHintSuccessTv.setVisibility(View.GONE);

                String name = myHolder.qaHintNameEt.getText().toString();
                String question = myHolder.qaHintQuestionEt.getText().toString();
                if (name.isEmpty()) {
                    myHolder.qaHintNameRequiredTv.setVisibility(View.VISIBLE);
                    return;
                } else {
                    myHolder.qaHintNameRequiredTv.setVisibility(View.GONE);
                }
                if (question.isEmpty()) {
                    myHolder.qaHintQuestionRequiredTv.setVisibility(View.VISIBLE);
                    return;
                } else {
                    myHolder.qaHintQuestionRequiredTv.setVisibility(View.GONE);
                }
                // The presenter answers through startSendQuestion and finishSendQuestion for this
                // row's position at send time.
                this.presenterImpl.sendQuestion(myHolder.getAdapterPosition(), mEid, nid, name, question);
            });
        } else if (newsType == 13) {
            myHolder.titleLl.setVisibility(View.GONE);
            myHolder.contentsWv.setVisibility(View.GONE);
            myHolder.audioLl.setVisibility(View.GONE);
            myHolder.videoLl.setVisibility(View.GONE);
            myHolder.voteLl.setVisibility(View.GONE);
            myHolder.widgetLl.setVisibility(View.GONE);
            myHolder.qaHintLl.setVisibility(View.GONE);
            myHolder.qaQuestionIv.setVisibility(View.GONE);
            myHolder.qaAnswerLl.setVisibility(View.VISIBLE);
            myHolder.slideshowLl.setVisibility(View.GONE);

            // Q&A answers show the title and the raw contents string as plain text; the WebView is
            // not used.
            myHolder.qaAnswerTitleTv.setText(title);
            myHolder.qaAnswerContentTv.setText(contents);
        } else if (newsType == 14) {
            myHolder.titleLl.setVisibility(View.GONE);
            myHolder.contentsWv.setVisibility(View.GONE);
            myHolder.audioLl.setVisibility(View.GONE);
            myHolder.videoLl.setVisibility(View.GONE);
            myHolder.voteLl.setVisibility(View.GONE);
            myHolder.widgetLl.setVisibility(View.GONE);
            myHolder.qaHintLl.setVisibility(View.GONE);
            myHolder.qaQuestionIv.setVisibility(View.GONE);
            myHolder.qaAnswerLl.setVisibility(View.GONE);
            myHolder.slideshowLl.setVisibility(View.VISIBLE);

            //Collect the slideshow image urls
            List<String> slideshowList = new ArrayList<>();
            // Every slideshow element must be a String URL; the cast throws ClassCastException
            // otherwise.
            for (int i = 0; i < slideContent.size(); i++) {
                String url = (String) slideContent.get(i);
                slideshowList.add(url);
            }
            // A new banner adapter is set on each bind. onBindView loads the image from
            // slideshowList by index, the same item as data.
            myHolder.slideshowBanner.setAdapter(new BannerImageAdapter<String>(slideshowList) {
                @Override
                public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                    Glide.with(mContext.getApplicationContext()).load(slideshowList.get(position)).centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE).placeholder(R.mipmap.pic_video_thumb).into(holder.imageView);
                }
            });
            // A circle indicator is added and centered.
            myHolder.slideshowBanner.setIndicator(new CircleIndicator(mContext.getApplicationContext()));
            myHolder.slideshowBanner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        } else if (newsType == 15) {
            myHolder.titleLl.setVisibility(View.GONE);
            myHolder.contentsWv.setVisibility(View.GONE);
            myHolder.audioLl.setVisibility(View.GONE);
            myHolder.videoLl.setVisibility(View.GONE);
            myHolder.voteLl.setVisibility(View.GONE);
            myHolder.widgetLl.setVisibility(View.VISIBLE);
            myHolder.qaHintLl.setVisibility(View.GONE);
            myHolder.qaQuestionIv.setVisibility(View.GONE);
            myHolder.qaAnswerLl.setVisibility(View.GONE);
            myHolder.slideshowLl.setVisibility(View.GONE);

            WidgetBean widget = newsBean.getWidget();

            // imgPosition 1 hides all three image views, 2 uses the top one, 3 the right, 4 the
            // left. Any other value leaves them as they were.
            int imgPosition = widget.getImgPosition();
            String imgUrl = widget.getBgImage();
            if (imgPosition == 1) {
                //No background image
                myHolder.widgetTopImgIv.setVisibility(View.GONE);
                myHolder.widgetRightImgIv.setVisibility(View.GONE);
                myHolder.widgetLeftImgIv.setVisibility(View.GONE);
            } else if (imgPosition == 2) {
                //Show top background image
                myHolder.widgetTopImgIv.setVisibility(View.VISIBLE);
                myHolder.widgetRightImgIv.setVisibility(View.GONE);
                myHolder.widgetLeftImgIv.setVisibility(View.GONE);
                // Rounded Corners
                Glide.with(mContext.getApplicationContext()).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new CenterCrop(), new RoundedCorners(12)).into(myHolder.widgetTopImgIv);
            } else if (imgPosition == 3) {
                //Show right background image
                myHolder.widgetTopImgIv.setVisibility(View.GONE);
                myHolder.widgetRightImgIv.setVisibility(View.VISIBLE);
                myHolder.widgetLeftImgIv.setVisibility(View.GONE);
                Glide.with(mContext.getApplicationContext()).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new CenterCrop(), new RoundedCorners(12)).into(myHolder.widgetRightImgIv);
            } else if (imgPosition == 4) {
                //Show left background image
                myHolder.widgetTopImgIv.setVisibility(View.GONE);
                myHolder.widgetRightImgIv.setVisibility(View.GONE);
                myHolder.widgetLeftImgIv.setVisibility(View.VISIBLE);
                Glide.with(mContext.getApplicationContext()).load(imgUrl).diskCacheStrategy(DiskCacheStrategy.RESOURCE).transform(new CenterCrop(), new RoundedCorners(12)).into(myHolder.widgetLeftImgIv);
            }

            WidgetBean.PushContents pushContents = widget.getPushContents();
            String widgetContents = pushContents.getContents();
            String ePlaceholder = pushContents.getEPlaceholder();
            String eBtn = pushContents.getEBtn();
            String subscribedMsg = pushContents.getSubscribedMsg();
            String linkUrl = pushContents.getUrl();

            int pushType = widget.getPushType();
            // Push type 3 shows an email field and subscribes. Every other type makes the button
            // open the widget's URL.
            if (pushType == 3) {
                //Have input textfield
                myHolder.widgetInputLl.setVisibility(View.VISIBLE);
                myHolder.widgetInputEt.setHint(ePlaceholder);
                myHolder.widgetConfirmBtn.setOnClickListener(v -> {
                    String email = myHolder.widgetInputEt.getText().toString();
                    // The email is checked for empty and then for format, each with its own toast,
                    // before sendWidgetEmail runs.
                    if (email.isEmpty()) {
                        Toast.makeText(mContext, "Email is required.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                        Toast.makeText(mContext, "Email is invalid.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String wid = widget.getWid();
                    String pid = widget.getPid();
                    // Success arrives as finishSendWidgetEmail, which swaps the form for the
                    // subscribed message.
                    this.presenterImpl.sendWidgetEmail(myHolder.getAdapterPosition(), wid, pid, email);
                });
            } else {
                //Open the link
                myHolder.widgetInputLl.setVisibility(View.GONE);
                myHolder.widgetConfirmBtn.setOnClickListener(v -> {
                    // The widget URL is opened with an ACTION_VIEW intent through mContext.
                    Uri uri = Uri.parse(linkUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                });
            }
            //Widget Confirm button (a holder that showed a subscription shows the form again)
            myHolder.widgetConfirmLl.setVisibility(View.VISIBLE);
            myHolder.widgetContentTv.setVisibility(View.VISIBLE);
            myHolder.widgetSubscriptionTv.setVisibility(View.GONE);
            myHolder.widgetConfirmBtn.setText(eBtn);
            //Widget Bold content & subscription text font style
            myHolder.widgetContentTv.getPaint().setFakeBoldText(true);
            // HTML tags are stripped from the widget text and subscribed message, so they show as
            // plain bold text.
            myHolder.widgetContentTv.setText(HtmlUtil.delHTMLTag(widgetContents));
            myHolder.widgetSubscriptionTv.getPaint().setFakeBoldText(true);
            myHolder.widgetSubscriptionTv.setText(HtmlUtil.delHTMLTag(subscribedMsg));
        } else {
            myHolder.titleLl.setVisibility(View.VISIBLE);
            myHolder.contentsWv.setVisibility(View.VISIBLE);
            myHolder.audioLl.setVisibility(View.GONE);
            myHolder.videoLl.setVisibility(View.GONE);
            myHolder.voteLl.setVisibility(View.GONE);
            myHolder.widgetLl.setVisibility(View.GONE);
            myHolder.qaHintLl.setVisibility(View.GONE);
            myHolder.qaQuestionIv.setVisibility(View.GONE);
            myHolder.qaAnswerLl.setVisibility(View.GONE);
            myHolder.slideshowLl.setVisibility(View.GONE);

            //Clear the previously loaded contents
            myHolder.contentsWv.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            // Loading an empty page and then clearing history wipes a recycled WebView, so old
            // content never shows while new content loads.
            myHolder.contentsWv.clearHistory();

            // Empty contents hide the WebView entirely.
            if (!contents.equals("")) {
                //Use https for protocol-relative sources
                if (contents.contains("src=\"//")) {
                    contents = contents.replace("src=\"//", "src=\"https://");
                }

                //Styles for embedded iframes and article cards
                String head = "<style>iframe { display: block; max-width:100%;} .lb24-article {max-width: 100%!important;white-space: normal!important;width: 100%!important;} .lb24-article-image {width: 100%!important;height: 336px!important;float: none!important;} .lb24-article-text {margin-left: 0!important;padding-bottom: 48px!important;} .lb24-article-title {margin-top: 16px!important;} .lb24-article-desc {-webkit-line-clamp: 3!important;} .lb24-article-url {left: 16px!important;margin-top: 16px!important;}</style>";
                // Order matters: the base font and paragraph color come first, then the iframe and
                // card rules, then the post HTML. Styles inside the post can still override the
                // earlier rules.
                String news = "<style>* {font-size:20px;word-break:break-all;}p {color:#9195A2;}</style>" + head + contents;
                // getExternalFilesDir can return null when shared storage is unavailable, in which
                // case requireNonNull throws. The path is used only as the base URL for the HTML.
                String baseUrl = Objects.requireNonNull(mContext.getExternalFilesDir(null)).getPath() + File.separator + "24Live/webCache";
                myHolder.contentsWv.loadDataWithBaseURL(baseUrl, news, "text/html", "UTF-8", null);
                WebSettings webSettings = myHolder.contentsWv.getSettings();
                // JavaScript is needed for embedded content and for the image-sizing script
                // injected by the WebViewClient.
                webSettings.setJavaScriptEnabled(true);

                // Type 0 posts get pinch zoom, a wide viewport and enlarged text. Other types use
                // a fixed layout at 80 percent text size.
                if (newsType == 0) {
                    //Zoom settings for the article type
                    webSettings.setSupportZoom(true);
                    webSettings.setLoadWithOverviewMode(true);
                    webSettings.setUseWideViewPort(true);
                    webSettings.setTextZoom(220);//缩放比例为220%(2.2)
                    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                } else {
                    webSettings.setSupportZoom(false);
                    webSettings.setLoadWithOverviewMode(false);
                    webSettings.setUseWideViewPort(false);
                    webSettings.setTextZoom(80);
                }

                // The processed HTML is kept as the view tag.
                myHolder.contentsWv.setTag(contents);
                myHolder.contentsWv.setVisibility(View.VISIBLE);
            } else {
                myHolder.contentsWv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Radio-style selection. All seven markers are cleared, then one is shown and its constant
     * stored as loginAvatar for anonymous login. Index 0 acts like 1 and is used to reset; values
     * above 7 leave none selected and loginAvatar unchanged.
     */
    private void resetHolderAvatar(MyViewHolder holder, int index) {
        holder.authAnonyAvatarSelected1View.setVisibility(View.GONE);
        holder.authAnonyAvatarSelected2View.setVisibility(View.GONE);
        holder.authAnonyAvatarSelected3View.setVisibility(View.GONE);
        holder.authAnonyAvatarSelected4View.setVisibility(View.GONE);
        holder.authAnonyAvatarSelected5View.setVisibility(View.GONE);
        holder.authAnonyAvatarSelected6View.setVisibility(View.GONE);
        holder.authAnonyAvatarSelected7View.setVisibility(View.GONE);
        switch (index) {
            case 0:
            case 1:
                holder.authAnonyAvatarSelected1View.setVisibility(View.VISIBLE);
                holder.loginAvatar = Constants.CMT_AVATAR1;
                break;
            case 2:
                holder.authAnonyAvatarSelected2View.setVisibility(View.VISIBLE);
                holder.loginAvatar = Constants.CMT_AVATAR2;
                break;
            case 3:
                holder.authAnonyAvatarSelected3View.setVisibility(View.VISIBLE);
                holder.loginAvatar = Constants.CMT_AVATAR3;
                break;
            case 4:
                holder.authAnonyAvatarSelected4View.setVisibility(View.VISIBLE);
                holder.loginAvatar = Constants.CMT_AVATAR4;
                break;
            case 5:
                holder.authAnonyAvatarSelected5View.setVisibility(View.VISIBLE);
                holder.loginAvatar = Constants.CMT_AVATAR5;
                break;
            case 6:
                holder.authAnonyAvatarSelected6View.setVisibility(View.VISIBLE);
                holder.loginAvatar = Constants.CMT_AVATAR6;
                break;
            case 7:
                holder.authAnonyAvatarSelected7View.setVisibility(View.VISIBLE);
                holder.loginAvatar = Constants.CMT_AVATAR7;
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mNewsList.size() == 0) {
            return VIEW_TYPE_EMPTY;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // Reports 1 for an empty list so the placeholder row is shown.
        if (mNewsList.size() == 0) {
            return 1;
        }
        return mNewsList.size();
    }

    @Override
    public void finishLikeNews(String nid) {
        int position = 0;
        for (NewsBean news : mNewsList) {
            if (news.getNid().equals(nid)) {
                int likes = news.getLikes();
                news.setLikes(likes + 1);
                mNewsList.set(position, news);
                break;
            }
            position = position + 1;
        }
        notifyItemChanged(position, VIEW_UPDATE_CLAP);
    }

    @Override
    public void startSendQuestion(int position) {
        notifyItemChanged(position, VIEW_START_SEND_QUESTION);
    }

    @Override
    public void finishSendQuestion(int position) {
        notifyItemChanged(position, VIEW_FINISH_SEND_QUESTION);
    }

    @Override
    public void failSendQuestion(int position) {
        notifyItemChanged(position, VIEW_FAIL_SEND_QUESTION);
    }

    @Override
    public void finishSendWidgetEmail(int position) {
        notifyItemChanged(position, VIEW_FINISH_SEND_WIDGET_EMAIL);
    }

    @Override
    public void showCmtProgress(int position) {
        notifyItemChanged(position, VIEW_SHOW_CMT_PROGRESS);
    }

    @Override
    public void hideCmtProgress(int position) {
        notifyItemChanged(position, VIEW_HIDE_CMT_PROGRESS);
    }

    @Override
    public void showCmtLoadMoreProgress(int position) {
        notifyItemChanged(position, VIEW_SHOW_CMT_LOAD_MORE_PROGRESS);
    }

    @Override
    public void hideCmtLoadMoreProgress(int position) {
        notifyItemChanged(position, VIEW_HIDE_CMT_LOAD_MORE_PROGRESS);
    }

    @Override
    public void finishAddComment(int position, String msg) {
        if (msg.isEmpty()) {
            notifyItemChanged(position, VIEW_FINISH_ADD_CMT);
        } else {
            notifyItemChanged(position, VIEW_FINISH_ADD_CMT_WITH_HINT);
        }
    }

    @Override
    public void finishFetchComments(int position, List<CommentBean> comments, String lastCid) {
        NewsBean newsBean = mNewsList.get(position);
        if (lastCid.isEmpty()) {
            newsBean.setComments(comments);
        } else {
            List<CommentBean> newsCmts = newsBean.getComments();
            newsCmts.addAll(comments);
            newsBean.setComments(newsCmts);
        }
        mNewsList.set(position, newsBean);
        notifyItemChanged(position, VIEW_UPDATE_CMT_LIST);
    }

    @Override
    public void finishLogin(int position, String token) {
        LiveBlogSPUtils spUtil = new LiveBlogSPUtils(mContext, Constants.SP_USER_INFO);
        spUtil.setSP(Constants.SP_TOKEN, token);

        notifyItemChanged(position, VIEW_FINISH_LOGIN);
    }

    /**
     * Holds the views of one post row plus per-row state: reply target, countdown timer, comment
     * adapter and chosen avatar. All of it is reset or replaced on each full bind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout itemLl;
        ImageView topIv;
        TextView createdTv;
        LinearLayout titleLl;
        ImageView qaQuestionIv;
        TextView titleTv;
        WebView contentsWv;
        LinearLayout audioLl;
        /**
         * audioPlayIv and audioPb are the only public views here; the holder itself is passed to
         * IMAudioManager.playSound.
         */
        public ImageView audioPlayIv;
        TextView audioTimeTv;
        public ProgressBar audioPb;
        LinearLayout videoLl;
        JzvdStd videoView;
        LinearLayout widgetLl;
        ImageView widgetTopImgIv;
        ImageView widgetLeftImgIv;
        ImageView widgetRightImgIv;
        TextView widgetContentTv;
        TextView widgetSubscriptionTv;
        LinearLayout widgetInputLl;
        EditText widgetInputEt;
        LinearLayout widgetConfirmLl;
        Button widgetConfirmBtn;
        LinearLayout voteLl;
        RecyclerView voteOptionsRv;
        TextView voteCountTv;
        TextView voteCountDownTv;
        LinearLayout qaHintLl;
        EditText qaHintNameEt;
        TextView qaHintNameRequiredTv;
        EditText qaHintQuestionEt;
        TextView qaHintQuestionRequiredTv;
        ImageView qaHintSendIv;
        TextView qaHintSuccessTv;
        LinearLayout qaAnswerLl;
        TextView qaAnswerTitleTv;
        TextView qaAnswerContentTv;
        LinearLayout slideshowLl;
        Banner slideshowBanner;
        //Bottom Section: avatar uname and action=clap and cmt
        ImageView avatarIv;
        TextView unameTv;
        LinearLayout clapLl;
        TextView clapCountTv;
        LinearLayout cmtLl;
        TextView cmtCountTv;

        //Action Layout- Action Image, Period and Team, Player avatar&name
        LinearLayout actionLl;
        ImageView actionImageIv;
        TextView actionPeriodTv;
        LinearLayout actionTeamLl;
        ImageView actionTeamLogoIv;
        TextView actionTeamNameTv;
        LinearLayout actionPlayerLl;
        ImageView actionPlayerAvatarIv;
        TextView actionPlayerNameTv;
        TextView actionPlayerPositionTv;

        //Bottom Section Comment Layout: comment input edittext and comment recyclerview
        LinearLayout commentsLl;
        EditText commentsInputEt;
        ImageView cmtProgressIv;
        TextView cmtHintTv;
        RecyclerView cmtListRv;
        ImageView cmtMoreIv;
        /**
         * Replaced on every full bind; the payload paths update this instance in place.
         */
        CommentAdapter mCmtAdapter;
        /**
         * Reply target: empty with level 1 for a top-level comment, set by onItemReplyClick with
         * level 2 for a reply.
         */
        String replyCid = "";
        String replyUname = "";
        int level = 1;

        /**
         * Vote countdown for this holder, cancelled before a new one starts so that only one runs
         * per reused view.
         */
        CountDownTimer mCountDownTimer;


        //Bottom Section Authorization layout
        LinearLayout authLl;
        LinearLayout authAnonymousLl;
        Button authAnonymousBtn;
        LinearLayout authAnonyDetailsLl;
        ImageView authAnonyAvatar1Iv;
        ImageView authAnonyAvatar2Iv;
        ImageView authAnonyAvatar3Iv;
        ImageView authAnonyAvatar4Iv;
        ImageView authAnonyAvatar5Iv;
        ImageView authAnonyAvatar6Iv;
        ImageView authAnonyAvatar7Iv;
        View authAnonyAvatarSelected1View;
        View authAnonyAvatarSelected2View;
        View authAnonyAvatarSelected3View;
        View authAnonyAvatarSelected4View;
        View authAnonyAvatarSelected5View;
        View authAnonyAvatarSelected6View;
        View authAnonyAvatarSelected7View;
        RelativeLayout authAnonyAvatarAddRl;
        EditText authAnonyUnameEt;
        TextView authAnonyUnameHintTv;
        Button authAnonySubmitBtn;
        LinearLayout authOrLl;
        LinearLayout authLiveBlogLl;
        EditText authBlogEmailEt;
        TextView authBlogEmailHintTv;
        EditText authBlogPwdEt;
        TextView authBlogPwdHintTv;
        Button authBlogSubmitBtn;
        TextView authCancelTv;

        /**
         * Sent with anonymous login; defaults to the first avatar, which matches
         * resetHolderAvatar(0).
         */
        String loginAvatar = Constants.CMT_AVATAR1;

        /**
         * Looks up every view once, then sets up the WebView only once per holder: cache mode, no
         * file access, external link handling and image sizing.
         */
        MyViewHolder(View v) {
            super(v);
            itemLl = v.findViewById(R.id.item_news_list_item_ll);
            topIv = v.findViewById(R.id.item_news_list_top_iv);
            createdTv = v.findViewById(R.id.item_news_list_created_tv);
            titleLl = v.findViewById(R.id.item_news_list_title_ll);
            qaQuestionIv = v.findViewById(R.id.item_news_list_qa_question_iv);
            titleTv = v.findViewById(R.id.item_news_list_title_tv);
            contentsWv = v.findViewById(R.id.item_news_list_contents_wv);
            audioLl = v.findViewById(R.id.item_news_list_audio_ll);
            audioPlayIv = v.findViewById(R.id.item_news_list_audio_play_iv);
            audioTimeTv = v.findViewById(R.id.item_news_list_audio_time_tv);
            audioPb = v.findViewById(R.id.item_news_list_audio_pb);
            videoLl = v.findViewById(R.id.item_news_list_video_ll);
            videoView = v.findViewById(R.id.item_news_list_video_view);
            widgetLl = v.findViewById(R.id.item_news_list_widget_ll);
            widgetTopImgIv = v.findViewById(R.id.item_news_list_widget_top_img_iv);
            widgetLeftImgIv = v.findViewById(R.id.item_news_list_widget_left_img_iv);
            widgetRightImgIv = v.findViewById(R.id.item_news_list_widget_right_img_iv);
            widgetContentTv = v.findViewById(R.id.item_news_list_widget_content_tv);
            widgetSubscriptionTv = v.findViewById(R.id.item_news_list_widget_subscription_tv);
            widgetInputLl = v.findViewById(R.id.item_news_list_widget_input_ll);
            widgetInputEt = v.findViewById(R.id.item_news_list_widget_input_et);
            widgetConfirmLl = v.findViewById(R.id.item_news_list_widget_confirm_ll);
            widgetConfirmBtn = v.findViewById(R.id.item_news_list_widget_confirm_btn);
            voteLl = v.findViewById(R.id.item_news_list_vote_ll);
            voteOptionsRv = v.findViewById(R.id.item_news_list_vote_options_rv);
            voteCountTv = v.findViewById(R.id.item_news_list_vote_count_tv);
            voteCountDownTv = v.findViewById(R.id.item_news_list_vote_countdown_tv);
            qaHintLl = v.findViewById(R.id.item_news_list_qa_hint_ll);
            qaHintNameEt = v.findViewById(R.id.item_news_list_qa_hint_name_et);
            qaHintNameRequiredTv = v.findViewById(R.id.item_news_list_qa_hint_name_hint_tv);
            qaHintQuestionEt = v.findViewById(R.id.item_news_list_qa_hint_question_et);
            qaHintQuestionRequiredTv = v.findViewById(R.id.item_news_list_qa_hint_question_hint_tv);
            qaHintSendIv = v.findViewById(R.id.item_news_list_qa_hint_question_send_iv);
            qaHintSuccessTv = v.findViewById(R.id.item_news_list_qa_hint_success_tv);
            qaAnswerLl = v.findViewById(R.id.item_news_list_qa_answer_ll);
            qaAnswerTitleTv = v.findViewById(R.id.item_news_list_qa_answer_title_tv);
            qaAnswerContentTv = v.findViewById(R.id.item_news_list_qa_answer_content_tv);
            slideshowLl = v.findViewById(R.id.item_news_list_slideshow_ll);
            slideshowBanner = v.findViewById(R.id.item_news_list_slideshow_banner);
            avatarIv = v.findViewById(R.id.item_news_list_avatar_iv);
            unameTv = v.findViewById(R.id.item_news_list_uname_tv);
            clapLl = v.findViewById(R.id.item_news_list_clap_ll);
            clapCountTv = v.findViewById(R.id.item_news_list_clap_count_tv);
            cmtLl = v.findViewById(R.id.item_news_list_cmt_ll);
            cmtCountTv = v.findViewById(R.id.item_news_list_cmt_count_tv);

            actionLl = v.findViewById(R.id.item_news_list_action_ll);
            actionImageIv = v.findViewById(R.id.item_news_list_action_img_iv);
            actionPeriodTv = v.findViewById(R.id.item_news_list_action_period_tv);
            actionTeamLl = v.findViewById(R.id.item_news_list_action_team_ll);
            actionTeamLogoIv = v.findViewById(R.id.item_news_list_action_team_logo_iv);
            actionTeamNameTv = v.findViewById(R.id.item_news_list_action_team_name_tv);
            actionPlayerLl = v.findViewById(R.id.item_news_list_action_player_ll);
            actionPlayerAvatarIv = v.findViewById(R.id.item_news_list_action_player_avatar_iv);
            actionPlayerNameTv = v.findViewById(R.id.item_news_list_action_player_name_tv);
            actionPlayerPositionTv = v.findViewById(R.id.item_news_list_action_player_position_tv);

            commentsLl = v.findViewById(R.id.item_news_list_cmts_ll);
            commentsInputEt = v.findViewById(R.id.item_news_list_cmts_input_et);
            cmtProgressIv = v.findViewById(R.id.item_news_list_cmt_progress_iv);
            cmtHintTv = v.findViewById(R.id.item_news_list_cmts_hint_tv);
            cmtListRv = v.findViewById(R.id.item_news_list_cmt_list_rv);
            cmtMoreIv = v.findViewById(R.id.item_news_list_cmt_list_more_iv);

            authLl = v.findViewById(R.id.item_news_list_auth_ll);
            authAnonymousLl = v.findViewById(R.id.item_news_list_auth_anonymous_ll);
            authAnonymousBtn = v.findViewById(R.id.item_news_list_auth_anonymous_btn);
            authAnonyDetailsLl = v.findViewById(R.id.item_news_list_auth_anonymous_details_ll);
            authAnonyAvatar1Iv = v.findViewById(R.id.item_news_list_auth_anonymous_avatar1_iv);
            authAnonyAvatar2Iv = v.findViewById(R.id.item_news_list_auth_anonymous_avatar2_iv);
            authAnonyAvatar3Iv = v.findViewById(R.id.item_news_list_auth_anonymous_avatar3_iv);
            authAnonyAvatar4Iv = v.findViewById(R.id.item_news_list_auth_anonymous_avatar4_iv);
            authAnonyAvatar5Iv = v.findViewById(R.id.item_news_list_auth_anonymous_avatar5_iv);
            authAnonyAvatar6Iv = v.findViewById(R.id.item_news_list_auth_anonymous_avatar6_iv);
            authAnonyAvatar7Iv = v.findViewById(R.id.item_news_list_auth_anonymous_avatar7_iv);
            authAnonyAvatarSelected1View = v.findViewById(R.id.item_news_list_auth_anonymous_avatar1_selected_view);
            authAnonyAvatarSelected2View = v.findViewById(R.id.item_news_list_auth_anonymous_avatar2_selected_view);
            authAnonyAvatarSelected3View = v.findViewById(R.id.item_news_list_auth_anonymous_avatar3_selected_view);
            authAnonyAvatarSelected4View = v.findViewById(R.id.item_news_list_auth_anonymous_avatar4_selected_view);
            authAnonyAvatarSelected5View = v.findViewById(R.id.item_news_list_auth_anonymous_avatar5_selected_view);
            authAnonyAvatarSelected6View = v.findViewById(R.id.item_news_list_auth_anonymous_avatar6_selected_view);
            authAnonyAvatarSelected7View = v.findViewById(R.id.item_news_list_auth_anonymous_avatar7_selected_view);
            authAnonyAvatarAddRl = v.findViewById(R.id.item_news_list_auth_anonymous_avatar_add_rl);
            authAnonyUnameEt = v.findViewById(R.id.item_news_list_auth_anonymous_uname_et);
            authAnonyUnameHintTv = v.findViewById(R.id.item_news_list_auth_anony_uname_hint_tv);
            authAnonySubmitBtn = v.findViewById(R.id.item_news_list_auth_anonymous_submit_btn);
            authOrLl = v.findViewById(R.id.item_news_list_auth_or_ll);
            authLiveBlogLl = v.findViewById(R.id.item_news_list_auth_blog_ll);
            authBlogEmailEt = v.findViewById(R.id.item_news_list_auth_blog_email_et);
            authBlogEmailHintTv = v.findViewById(R.id.item_news_list_auth_blog_email_hint_tv);
            authBlogPwdEt = v.findViewById(R.id.item_news_list_auth_blog_pwd_et);
            authBlogPwdHintTv = v.findViewById(R.id.item_news_list_auth_blog_pwd_hint_tv);
            authBlogSubmitBtn = v.findViewById(R.id.item_news_list_auth_blog_btn);
            authCancelTv = v.findViewById(R.id.item_news_list_auth_cancel_tv);

            //Cache settings
            contentsWv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            contentsWv.getSettings().setAppCacheEnabled(true);

            //Remote contents do not read from the local file system
            contentsWv.getSettings().setAllowFileAccess(false);
            contentsWv.getSettings().setAllowFileAccessFromFileURLs(false);
            contentsWv.getSettings().setAllowUniversalAccessFromFileURLs(false);

            //Open links in an external app instead of the webview
            contentsWv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView v, String url) {
                    // Every link tap leaves the WebView and goes to an ACTION_VIEW intent.
                    // FLAG_ACTIVITY_NEW_TASK is added because mContext may not be an Activity.
                    // Returning true stops the WebView from loading the URL itself.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // The sizing script runs at page start and again at finish. At start the
                    // images may not be in the DOM yet, so the second pass catches the ones added
                    // while loading. Each image is capped at a max height of 1200px with auto
                    // width and height.
                    super.onPageStarted(view, url, favicon);
                    // Limit the max-width and max-height of the images that have been shown
                    view.loadUrl("javascript:var imgs=document.getElementsByTagName('img');"
                            + "for(var i=0;i<imgs.length;i++){imgs[i].style.maxWidth='max(600px, 100%)';"
                            + "imgs[i].style.width='auto';"
                            + "imgs[i].style.maxHeight='1200px';"
                            + "imgs[i].style.height='auto';};void(0);");
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Limit the max-width and max-height of the images that have been shown
                    view.loadUrl("javascript:var imgs=document.getElementsByTagName('img');"
                            + "for(var i=0;i<imgs.length;i++){imgs[i].style.maxWidth='max(600px, 100%)';"
                            + "imgs[i].style.width='auto';"
                            + "imgs[i].style.maxHeight='1200px';"
                            + "imgs[i].style.height='auto';};void(0);");
                }
            });
        }
    }
}
