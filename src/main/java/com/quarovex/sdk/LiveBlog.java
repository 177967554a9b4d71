/*
 * Embeds a live-blog feed for one event in a layout: a refreshable news list, an optional score
 * bar with a visitor vote, and an optional match timeline. `setEvent` is the entry point; it asks
 * `NewsListPresenterImpl` for the news, event detail and timeline, and opens a socket.io
 * connection for that event. The presenter answers through the `NewsListView` callbacks, which
 * fill the views and record the paging cursor and vote settings. Socket listeners parse each
 * pushed JSON payload off the UI thread, then apply it to `NewsAdapter` or the score views on the
 * UI thread. That makes the hosting `Context` an `Activity`.
 */
package com.quarovex.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.gson.Gson;
import com.quarovex.sdk.adapter.NewsAdapter;
import com.quarovex.sdk.model.bean.CommentBean;
import com.quarovex.sdk.model.bean.DeleteCmtBean;
import com.quarovex.sdk.model.bean.EventDetailBean;
import com.quarovex.sdk.model.bean.EventScoreBean;
import com.quarovex.sdk.model.bean.KeyEventBean;
import com.quarovex.sdk.model.bean.NewsBean;
import com.quarovex.sdk.model.bean.VisitorVoteBean;
import com.quarovex.sdk.presenter.impl.NewsListPresenterImpl;
import com.quarovex.sdk.utils.LiveBlogSPUtils;
import com.quarovex.sdk.view.NewsListView;
import com.quarovex.sdk.widget.MyLinearLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Acts as both the container view and the `NewsListView` the presenter reports to, so every
 * presenter result lands back in one of the callbacks below.
 */
public class LiveBlog extends FrameLayout implements NewsListView {

  private static final String TAG = "24LiveBlog";

  /**
   * News Listing
   */
  private LinearLayout newsListLoadingLl;
  private ImageView newsListLoadingIv;
  private LinearLayout newsListContainerLl;

  /**
   * Score Layout
   */
  private LinearLayout scoreLl;
  private TextView teamAScoreTv;
  private TextView teamBScoreTv;
  private ImageView teamALogoIv;
  private ImageView teamBLogoIv;

  /**
   * Score Vote Layout
   */
  private RelativeLayout scoreVoteRl;
  private Button teamAVoteBtn;
  private Button teamBVoteBtn;

  /**
   * Score Vote Layout
   */
  private LinearLayout scoreVoteLl;
  private RelativeLayout teamAVoteRl;
  private RelativeLayout teamBVoteRl;
  private TextView teamAVoteTv;
  private TextView teamBVoteTv;

  /**
   * Match Timeline Layout
   */
  private LinearLayout matchTimelineLl;
  private ImageView matchTimelineTeamALogoIv;
  private ImageView matchTimelineTeamBLogoIv;
  private RelativeLayout matchTimelineFirstRl;
  private RelativeLayout matchTimelineSecondRl;
  private RelativeLayout matchTimelineTeamAFirstRl;
  private RelativeLayout matchTimelineTeamASecondRl;
  private RelativeLayout matchTimelineTeamBFirstRl;
  private RelativeLayout matchTimelineTeamBSecondRl;
  private View matchTimelineCircleView;

  private SmartRefreshLayout refreshLayout; //上下拉刷新
  private RecyclerView newsListRv;

  private Context mContext;
  private NewsListPresenterImpl presenterImpl;
  private NewsAdapter mAdapter;
  private Socket mSocket;

  /**
   * Running total of news items: set from the server count on a full fetch, then raised or lowered
   * by socket publish and delete events.
   */
  private int mNewsCount = 0;
  /**
   * Same list instance handed to `NewsAdapter` in `initView`, so the adapter and this view share
   * one backing list.
   */
  private List<NewsBean> mNewsList = new ArrayList<>();
  private EventScoreBean mEventScoreData;
  /**
   * Empty until `setEvent` runs; the refresh, load-more, vote and socket paths all read it, so
   * they only make sense after that call.
   */
  private String mEid = "";
  /**
   * Paging cursor: the nid of the last item in the most recent page, sent by load-more to request
   * the next page.
   */
  private String lastNid = "";
  /**
   * Vote switch copied from the event detail; `finishFetchEventScore` reads it to show or hide the
   * vote buttons.
   */
  private int matchVote = 0;

  public LiveBlog(@NonNull Context context) {
    this(context, null);
  }

  public LiveBlog(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * The presenter is created before inflation, and `initView` runs before `initData`, because
   * `initData` attaches listeners to `refreshLayout`, which only exists once `initView` has looked
   * it up.
   */
  public LiveBlog(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mContext = context;
    presenterImpl = new NewsListPresenterImpl(this, context);
    inflate(context, R.layout.liveblog, this);
    initView();
    initData();
  }

  private void initView() {

    newsListLoadingLl = findViewById(R.id.news_list_loading_ll);
    newsListLoadingIv = findViewById(R.id.news_list_loading_iv);
    newsListContainerLl = findViewById(R.id.news_list_container_ll);

    scoreLl = findViewById(R.id.news_list_score_ll);
    teamAScoreTv = findViewById(R.id.news_list_teama_score_tv);
    teamBScoreTv = findViewById(R.id.news_list_teamb_score_tv);
    teamALogoIv = findViewById(R.id.news_list_teama_logo_iv);
    teamBLogoIv = findViewById(R.id.news_list_teamb_logo_iv);

    scoreVoteRl = findViewById(R.id.news_list_score_vote_rl);
    teamAVoteBtn = findViewById(R.id.news_list_teama_vote_btn);
    teamBVoteBtn = findViewById(R.id.news_list_teamb_vote_btn);

    scoreVoteLl = findViewById(R.id.news_list_score_vote_ll);
    teamAVoteRl = findViewById(R.id.news_list_teama_vote_rl);
    teamBVoteRl = findViewById(R.id.news_list_teamb_vote_rl);
    teamAVoteTv = findViewById(R.id.news_list_teama_vote_tv);
    teamBVoteTv = findViewById(R.id.news_list_teamb_vote_tv);

    matchTimelineLl = findViewById(R.id.news_list_match_timeline_ll);
    matchTimelineTeamALogoIv = findViewById(R.id.news_list_match_timeline_teama_logo_iv);
    matchTimelineTeamBLogoIv = findViewById(R.id.news_list_match_timeline_teamb_logo_iv);
    matchTimelineFirstRl = findViewById(R.id.news_list_match_timeline_first_rl);
    matchTimelineSecondRl = findViewById(R.id.news_list_match_timeline_second_rl);
    matchTimelineTeamAFirstRl = findViewById(R.id.news_list_match_timeline_teama_first_rl);
    matchTimelineTeamASecondRl = findViewById(R.id.news_list_match_timeline_teama_second_rl);
    matchTimelineTeamBFirstRl = findViewById(R.id.news_list_match_timeline_teamb_first_rl);
    matchTimelineTeamBSecondRl = findViewById(R.id.news_list_match_timeline_teamb_second_rl);
    matchTimelineCircleView = findViewById(R.id.news_list_match_timeline_circle_view);

    refreshLayout = findViewById(R.id.news_list_refresh_layout);
    newsListRv = findViewById(R.id.news_list_rv);

    // Spins the loading icon at constant speed until `finishRefresh` hides the loading block after
    // the first answer arrives.
    Animation loadingAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim);
    loadingAnimation.setInterpolator(new LinearInterpolator());
    newsListLoadingIv.startAnimation(loadingAnimation);

    newsListRv.setLayoutManager(new MyLinearLayoutManager(mContext));
    newsListRv.setHasFixedSize(true);
    newsListRv.setItemAnimator(new DefaultItemAnimator());
    // The adapter is given `mNewsList`, so it and this view work on the same list object.
    mAdapter = new NewsAdapter(mContext, mNewsList);
    newsListRv.setAdapter(mAdapter);

  }

  private void initData() {

    //下拉刷新回调
    refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
      @Override
      public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Load-more asks for the page after `lastNid`; `loadMoreNewsList` then advances the cursor
        // to that page's last item.
        presenterImpl.getNewsList(mEid, lastNid, false);
      }

      @Override
      public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Pull-to-refresh restarts from an empty cursor and fetches the detail again, so the
        // pinned item and score settings are re-read as well. It passes `false`, while `setEvent`
        // passes `true`.
        presenterImpl.getNewsList(mEid, "", false);
        presenterImpl.getEventDetail(mEid);
      }
    });


  }

  /**
   * Must be called once the view is built. It sends the three initial fetches, hides the score bar
   * until `finishFetchEventDetail` decides whether to show it, and starts live updates for the
   * event.
   */
  public void setEvent(String eid) {
    mEid = eid;
    mAdapter.updateEid(eid);
    presenterImpl.getNewsList(eid, "", true);
    presenterImpl.getEventDetail(eid);
    presenterImpl.getEventMatchTimeline(eid);
    scoreLl.setVisibility(GONE);
    initWebSocket(eid);
  }

  private void initWebSocket(String eid) {
    // A socket of an earlier event stops and lets go of this view.
    closeSocket();
    IO.Options options = new IO.Options();
    // Allows only the WebSocket transport, and passes the event id as a query parameter so the
    // server can tell which event this connection wants.
    options.transports = new String[]{"websocket"};
    options.query = "eid=" + eid;
    try {
      // If the socket URL cannot be parsed, the stack trace is printed and the view runs without
      // live updates.
      mSocket = IO.socket(Constants.SOCKET, options);
      mSocket.on("connect", EVENT_CONNECT);
      mSocket.on("publish-news", PUBLISH_NEWS);
      mSocket.on("update-news", UPDATE_NEWS);
      mSocket.on("delete-news", DELETE_NEWS);
      mSocket.on("update-score", UPDATE_SCORE);
      mSocket.on("visitor-vote", VISITOR_VOTE);
      mSocket.on("top-item", TOP_NEWS);
      mSocket.on("recover-item", UNTOP_NEWS);
      mSocket.on("update-comments", PUBLISH_COMMENTS);
      mSocket.on("delete-comment", DELETE_COMMENT);
      mSocket.on("publish-timeline", PUBLISH_TIMELINE);
      // Listeners are registered before `connect`, so the first `connect` event already triggers
      // `join-room`.
      mSocket.connect();
    } catch (URISyntaxException e) {
      e.printStackTrace();
    }
  }

  /**
   * The socket lives while the view is attached. Detaching stops it and drops its listeners, which
   * hold this view and its Activity; attaching again builds it anew for the same event.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (mSocket != null && !mSocket.hasListeners("connect")) initWebSocket(mEid);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    closeSocket();
  }

  /** Disconnects the socket, if any, and drops its listeners. */
  private void closeSocket() {
    if (mSocket != null) {
      mSocket.disconnect();
      mSocket.off();
    }
  }

  @Override
  public void finishFetchEventDetail(EventDetailBean eventDetail) {
    // A non-empty top id leads to a separate fetch of that single item; the result arrives in
    // `finishFetchTopNews`.
    String topNid = eventDetail.getTopId();
    if (!topNid.isEmpty()) presenterImpl.getSingleNews(mEid, topNid);
    // 更换时间格式
    String timeFormat = eventDetail.getTimeFormat();
    // Java date patterns treat `D` as day of year and `dd` as day of month, so "DD" is lowered
    // before the format reaches the adapter.
    timeFormat = timeFormat.replace("DD", "dd");
    int clapEnable = eventDetail.getLiveLikes();
    int commentEnable = eventDetail.getLiveTalk();
    int anonymousEnable = eventDetail.getAnonymousEnable();
    int liveblogEnable = eventDetail.getLiveBlogEnable();
    mAdapter.updateDetails(timeFormat, clapEnable, commentEnable, anonymousEnable, liveblogEnable);

    // This value is stored before the score request is sent, so it is already set when
    // `finishFetchEventScore` reads it.
    matchVote = eventDetail.getMatchVote();
    int scorebar = eventDetail.getScorebar();
    if (scorebar != 0) {
      presenterImpl.getEventScore(mEid);
      scoreLl.setVisibility(VISIBLE);
    } else {
      scoreLl.setVisibility(GONE);
    }

    // Non-zero shows the timeline section; the markers themselves come from
    // `finishFetchEventMatchTimeline`.
    int matchTimeline = eventDetail.getMatchTimeline();

    if (matchTimeline != 0) {
      matchTimelineLl.setVisibility(VISIBLE);
    } else {
      matchTimelineLl.setVisibility(GONE);
    }

  }

  @Override
  public void finishFetchEventMatchTimeline(String homeId, String awayId, String homeLogo,
      String awayLogo, List<KeyEventBean> keyEvents) {
    // With no key events the section is left as it is and no layout listener is added. Whether
    // the section shows is the event detail's `match_timeline` switch alone.
    if (keyEvents.size() == 0)
      return;
    Glide.with(mContext.getApplicationContext()).load(homeLogo).centerCrop()
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        .transform(new CenterCrop(), new RoundedCorners(100))
        .placeholder(R.mipmap.ic_default_team_logo).into(matchTimelineTeamALogoIv);
    Glide.with(mContext.getApplicationContext()).load(awayLogo).centerCrop()
        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        .transform(new CenterCrop(), new RoundedCorners(100))
        .placeholder(R.mipmap.ic_default_team_logo).into(matchTimelineTeamBLogoIv);

    // Marker positions depend on the row's measured width, so they are placed in a global-layout
    // callback rather than right away.
    matchTimelineTeamAFirstRl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        // Before measurement the width is 0 and every margin would be 0, so the listener stays
        // attached and waits for a later pass.
        if (matchTimelineTeamAFirstRl.getWidth() == 0) return;
        // Each answer holds the whole timeline, so the markers of an earlier answer go first.
        for (RelativeLayout row : new RelativeLayout[] {matchTimelineTeamAFirstRl, matchTimelineTeamBFirstRl, matchTimelineFirstRl,
            matchTimelineTeamASecondRl, matchTimelineTeamBSecondRl, matchTimelineSecondRl})
          row.removeAllViews();
        for (KeyEventBean keyEvent : keyEvents) {
          ImageView imageView = new ImageView(mContext.getApplicationContext());
          imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
          Glide.with(mContext.getApplicationContext()).load(keyEvent.getIcon())
              .diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView);

          View circleView = new View(mContext.getApplicationContext());
          // Each new dot copies the size of the template circle view in the layout.
          circleView.setLayoutParams(new ViewGroup.LayoutParams(matchTimelineCircleView.getWidth(), matchTimelineCircleView.getHeight()));
          circleView.setBackground(getResources().getDrawable(R.drawable.bg_circle_shape));

          // 判断是否是第一比赛
          if (keyEvent.getPeriod() == 1) {
            if (homeId.endsWith(keyEvent.getTeam())) {
              matchTimelineTeamAFirstRl.addView(imageView);
            } else {
              matchTimelineTeamBFirstRl.addView(imageView);
            }
            matchTimelineFirstRl.addView(circleView);
          } else if (keyEvent.getPeriod() == 2) {
            if (homeId.endsWith(keyEvent.getTeam())) {
              matchTimelineTeamASecondRl.addView(imageView);
            } else {
              matchTimelineTeamBSecondRl.addView(imageView);
            }
            matchTimelineSecondRl.addView(circleView);
          } else {
            // Only the two halves have rows; other periods, such as extra time, are not drawn.
            continue;
          }

          // The cast works because `addView` replaced the plain `ViewGroup.LayoutParams` with
          // `RelativeLayout.LayoutParams` produced by the parent `RelativeLayout`.
          RelativeLayout.LayoutParams imageViewParams =
              (RelativeLayout.LayoutParams) imageView.getLayoutParams();
          //45 是 game length
          int margin = keyEvent.getTime()*matchTimelineTeamAFirstRl.getWidth()/45;
          // Keeps markers inside the row. For a 900px-wide, 60px-high row the limit is 840, so
          // minute 44 (880, and 866 > 840) is clamped to 840. The icon then starts at 826 and the
          // dot at 840.
          if (margin - 14 > matchTimelineTeamAFirstRl.getWidth() - matchTimelineTeamAFirstRl.getHeight()) {
            margin = matchTimelineTeamAFirstRl.getWidth() - matchTimelineTeamAFirstRl.getHeight();
          }
          // The icon is shifted 14px left of its dot.
          imageViewParams.setMarginStart(margin-14);
          imageView.setLayoutParams(imageViewParams);
          RelativeLayout.LayoutParams circleViewParams =
              (RelativeLayout.LayoutParams) circleView.getLayoutParams();
          circleViewParams.setMarginStart(margin);
          circleView.setLayoutParams(circleViewParams);
        }
        // Removing the listener makes the markers get added once, not on every later layout pass.
        matchTimelineTeamAFirstRl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
    });
    // A refetch after a push changes nothing on screen by itself, so a layout pass is asked for.
    matchTimelineTeamAFirstRl.requestLayout();


  }

  @Override
  public void finishFetchTopNews(NewsBean topNews) {
    // The pinned item comes from `getSingleNews`; flagging it lets the adapter show it as the top
    // entry, and the list scrolls up to it.
    topNews.setIsTopNews(true);
    mAdapter.setTopNews(topNews);
    newsListRv.scrollToPosition(0);
  }

  @Override
  public void finishFetchNewsList(int count, List<NewsBean> newsList) {
    // A full fetch replaces the adapter data, resets the count from the server and moves the
    // cursor to the new page's last nid.
    mNewsCount = count;
    // An empty page leaves `lastNid` unchanged, so the next load-more repeats the previous cursor.
    if (newsList.size() != 0)
      lastNid = newsList.get(newsList.size() - 1).getNid();
    mAdapter.refreshData(newsList);
    newsListRv.scrollToPosition(0);
  }

  @Override
  public void loadMoreNewsList(List<NewsBean> newsList) {
    // Same cursor rule as a full fetch, but the items are appended rather than replacing the list.
    if (newsList.size() != 0)
      lastNid = newsList.get(newsList.size() - 1).getNid();
    mAdapter.loadMoreData(newsList);
  }

  @Override
  public void finishFetchEventScore(EventScoreBean eventScoreData) {
    // The score is kept so the vote click handlers can read the team ids when the user taps.
    mEventScoreData = eventScoreData;
    if (matchVote == 0)
      scoreVoteRl.setVisibility(GONE);
    else scoreVoteRl.setVisibility(VISIBLE);

    // Preferences under `SP_VOTE_INFO` store this device's vote per event id; `updateScoreData`
    // later uses them to tell whether the user has voted.
    LiveBlogSPUtils spUtil = new LiveBlogSPUtils(mContext, Constants.SP_VOTE_INFO);
    // The chosen team's id is stored before the vote is posted, so the result bar can mark that
    // team as selected. The server gets only "a" or "b".
    teamAVoteBtn.setOnClickListener(view -> {
      spUtil.setSP(mEid, mEventScoreData.getAteamId());
      presenterImpl.postScoreVote(mEid, "a");
    });
    teamBVoteBtn.setOnClickListener(view -> {
      spUtil.setSP(mEid, mEventScoreData.getBteamId());
      presenterImpl.postScoreVote(mEid, "b");
    });

    // Score, logos and vote bar are all drawn in one routine, so socket score updates go through
    // the same path.
    updateScoreData(eventScoreData);
  }

  private void updateScoreData(EventScoreBean eventScoreData) {
    // Scores are shown as plain integers.
    teamAScoreTv.setText(String.valueOf(eventScoreData.getAscore()));
    teamBScoreTv.setText(String.valueOf(eventScoreData.getBscore()));
    // Team Logo
    if (eventScoreData.getAteamLogo() != null && !eventScoreData.getAteamLogo().isEmpty()) {
      Glide.with(mContext.getApplicationContext()).load(eventScoreData.getAteamLogo())
          .centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
          .transform(new CenterCrop(), new RoundedCorners(100))
          .placeholder(R.mipmap.ic_default_team_logo).into(teamALogoIv);
    }
    if (eventScoreData.getBteamLogo() != null && !eventScoreData.getBteamLogo().isEmpty()) {
      Glide.with(mContext.getApplicationContext()).load(eventScoreData.getBteamLogo())
          .centerCrop().diskCacheStrategy(DiskCacheStrategy.RESOURCE)
          .transform(new CenterCrop(), new RoundedCorners(100))
          .placeholder(R.mipmap.ic_default_team_logo).into(teamBLogoIv);
    }

    // A saved team id for this event means the user has already voted. In that case the buttons
    // are hidden and the result bar is shown in their place.
    LiveBlogSPUtils spUtil = new LiveBlogSPUtils(mContext, Constants.SP_VOTE_INFO);
    String scoreVote = spUtil.getSP(mEid, "").toString();
    if (eventScoreData.getAteamId() != null && !scoreVote.isEmpty()) {
      scoreVoteRl.setVisibility(GONE);
      scoreVoteLl.setVisibility(VISIBLE);

      int aVoteCount = eventScoreData.getAvote();
      int bVoteCount = eventScoreData.getBvote();

      LinearLayout.LayoutParams paramsA =
          (LinearLayout.LayoutParams) teamAVoteRl.getLayoutParams();
      LinearLayout.LayoutParams paramsB =
          (LinearLayout.LayoutParams) teamBVoteRl.getLayoutParams();
      // Bar widths follow vote counts through layout weights. A team with zero votes gets weight 1
      // against 100, so its side shrinks to a sliver instead of vanishing. Votes of 3 and 1 give a
      // 3:1 split.
      if (aVoteCount == 0) {
        paramsA.weight = 1;
        paramsB.weight = 100;
      } else if (bVoteCount == 0) {
        paramsA.weight = 100;
        paramsB.weight = 1;
      } else {
        paramsA.weight = aVoteCount;
        paramsB.weight = bVoteCount;
      }
      teamAVoteRl.setLayoutParams(paramsA);
      teamBVoteRl.setLayoutParams(paramsB);

      // 是否显示背景
      if (scoreVote.equals(eventScoreData.getAteamId())) {
        teamAVoteRl.setBackground(getResources().getDrawable(R.drawable.bg_vote_a_selected_shape));
        teamAVoteTv.setTextColor(getResources().getColor(R.color.white));
        teamBVoteRl.setBackground(getResources().getDrawable(R.drawable.bg_vote_b_shape));
        teamBVoteTv.setTextColor(getResources().getColor(R.color.black));
      } else if (scoreVote.equals(eventScoreData.getBteamId())) {
        teamAVoteRl.setBackground(getResources().getDrawable(R.drawable.bg_vote_a_shape));
        teamAVoteTv.setTextColor(getResources().getColor(R.color.black));
        teamBVoteRl.setBackground(getResources().getDrawable(R.drawable.bg_vote_b_selected_shape));
        teamBVoteTv.setTextColor(getResources().getColor(R.color.white));
      }
      // 更新 vote 数据
      String aPercent = String.format(Locale.ENGLISH, "%.0f%%", aVoteCount * 100f / (aVoteCount + bVoteCount));
      String bPercent = String.format(Locale.ENGLISH, "%.0f%%", bVoteCount * 100f / (aVoteCount + bVoteCount));
      // A side with zero votes keeps its existing label text.
      if (aVoteCount != 0) teamAVoteTv.setText(aPercent);
      if (bVoteCount != 0) teamBVoteTv.setText(bPercent);
    }
  }

  @Override
  public void showToast(String msg) {
    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void finishRefresh(Boolean isSuccess) {
    // Ends whichever gesture is pending, refresh or load-more. The first call also swaps the
    // loading spinner block for the list.
    refreshLayout.finishRefresh(isSuccess);
    refreshLayout.finishLoadMore();
    if (newsListLoadingLl.getVisibility() == VISIBLE) {
      newsListContainerLl.setVisibility(VISIBLE);
      newsListLoadingLl.setVisibility(GONE);
      newsListLoadingIv.setVisibility(GONE);
    }
  }

  /**
   * On connect the client emits `join-room`, sent on every `connect` event, to request this
   * event's updates.
   */
  private Emitter.Listener EVENT_CONNECT = new Emitter.Listener() {
    @Override
    public void call(Object... args) {
      mSocket.emit("join-room");
    }
  };

  /**
   * socket.io-client calls listeners off the main thread. Each listener therefore parses first,
   * then posts the view changes through the hosting `Activity`, which requires `mContext` to be
   * one.
   */
  private Emitter.Listener PUBLISH_NEWS = new Emitter.Listener() {
    @Override
    public void call(Object... args) {
      // An event with no payload is ignored.
      if (args.length == 0) return;
      Gson gson = new Gson();
      NewsBean newsBean = gson.fromJson(args[0].toString(), NewsBean.class);
      ((Activity) mContext).runOnUiThread(() -> {
        // A new item is inserted at the top and the list scrolls there.
        mNewsCount++;
        mAdapter.insertItem(newsBean);
        newsListRv.scrollToPosition(0);
      });
    }
  };

  private Emitter.Listener UPDATE_NEWS = new Emitter.Listener() {
    @Override
    public void call(Object... args) {
      if (args.length == 0) return;
      Gson gson = new Gson();
      NewsBean newsBean = gson.fromJson(args[0].toString(), NewsBean.class);
      ((Activity) mContext).runOnUiThread(() -> {
        mAdapter.updateItem(newsBean);
      });
    }
  };

  private Emitter.Listener DELETE_NEWS = new Emitter.Listener() {
    @Override
    public void call(Object... args) {
      if (args.length == 0) return;
      // The delete payload is the nid itself, not a JSON object.
      String nid = args[0].toString();
      ((Activity) mContext).runOnUiThread(() -> {
        mNewsCount--;
        mAdapter.removeItem(nid);
      });
    }
  };

  private Emitter.Listener UPDATE_SCORE = new Emitter.Listener() {
    @Override
    public void call(Object... args) {
      if (args.length == 0) return;
      Gson gson = new Gson();
      EventScoreBean scoreBean = gson.fromJson(args[0].toString(), EventScoreBean.class);
      ((Activity) mContext).runOnUiThread(() -> {
        // Replacing the stored score keeps the vote click handlers in step with the latest team
        // data.
        mEventScoreData = scoreBean;
        updateScoreData(mEventScoreData);
      });
    }
  };

  private Emitter.Listener VISITOR_VOTE = new Emitter.Listener() {
    @Override
    public void call(Object... args) {
      if (args.length == 0) return;
      Gson gson = new Gson();
      VisitorVoteBean voteBean = gson.fromJson(args[0].toString(), VisitorVoteBean.class);
      ((Activity) mContext).runOnUiThread(() -> {
        mAdapter.updateVoteData(voteBean);
      });
    }
  };

  private Emitter.Listener TOP_NEWS = new Emitter.Listener() {
    @Override
    public void call(Object... args) {
      if (args.length == 0) return;
      Gson gson = new Gson();
      NewsBean newsBean = gson.fromJson(args[0].toString(), NewsBean.class);
      ((Activity) mContext).runOnUiThread(() -> {
        // Same handling as a fetched pinned item in `finishFetchTopNews`.
        newsBean.setIsTopNews(true);
        mAdapter.setTopNews(newsBean);
        newsListRv.scrollToPosition(0);
      });
    }
  };

  private Emitter.Listener UNTOP_NEWS = new Emitter.Listener() {
    @Override
    public void call(Object... args) {
      // Unpinning needs no payload data; the adapter drops its current top item.
      if (args.length == 0) return;
      ((Activity) mContext).runOnUiThread(() -> {
        mAdapter.removeTopNews();
      });
    }
  };

  private Emitter.Listener PUBLISH_COMMENTS = new Emitter.Listener() {
    @Override
    public void call(Object... args) {
      if (args.length == 0) return;
      Gson gson = new Gson();
      CommentBean commentBean = gson.fromJson(args[0].toString(), CommentBean.class);
      ((Activity) mContext).runOnUiThread(() -> {
        mAdapter.insertItemComment(commentBean);
      });
    }
  };

  private Emitter.Listener DELETE_COMMENT = new Emitter.Listener() {
    @Override
    public void call(Object... args) {
      if (args.length == 0) return;
      Gson gson = new Gson();
      DeleteCmtBean deleteCmtBean = gson.fromJson(args[0].toString(), DeleteCmtBean.class);
      ((Activity) mContext).runOnUiThread(() -> {
        mAdapter.deleteItemComment(deleteCmtBean);
      });
    }
  };

  private Emitter.Listener PUBLISH_TIMELINE = new Emitter.Listener() {
    @Override
    public void call(Object... args) {
      if (args.length == 0) return;
      ((Activity) mContext).runOnUiThread(() -> {
        // The timeline is not patched from the payload; the whole timeline is requested again from
        // the presenter.
        presenterImpl.getEventMatchTimeline(mEid);
      });
    }
  };
}
