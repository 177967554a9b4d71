/*
 * Binds a list of comments to RecyclerView rows. Each row shows the author, the time, text, image
 * or audio content, like and dislike counts, and a nested reply list driven by SubCommentAdapter.
 * Like, dislike, reply and load-more clicks go to CommentAdapterPresenterImpl, which calls back
 * through the CommentAdapterView methods near the end of the class. Those callbacks change the
 * shared mCommentList in place and call notifyItemChanged with a string payload. The payload
 * overload of onBindViewHolder then redraws only that part of the row instead of rebinding
 * everything. The click listener is used without a null check, so setOnItemClickListener must be
 * called before the user can tap.
 */
package com.quarovex.sdk.adapter;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.quarovex.sdk.Constants;
import com.quarovex.sdk.R;
import com.quarovex.sdk.model.bean.CommentBean;
import com.quarovex.sdk.model.bean.SubCmtBean;
import com.quarovex.sdk.presenter.impl.CommentAdapterPresenterImpl;
import com.quarovex.sdk.utils.LiveBlogDTUtils;
import com.quarovex.sdk.utils.LiveBlogSPUtils;
import com.quarovex.sdk.utils.sound.IMCmtAudioManager;
import com.quarovex.sdk.view.CommentAdapterView;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CommentAdapterView {

    /**
     * Payload tags passed to notifyItemChanged. Each tag selects one branch of the partial rebind,
     * and one notification can carry several tags.
     */
    private static final String VIEW_UPDATE_SUB_CMT_LIST = "UpdateSubCmtList";
    private static final String VIEW_UPDATE_CMT_LIKES = "UpdateCmtLikes";
    private static final String VIEW_SHOW_SUB_CMT_LOAD_MORE_PROGRESS = "ShowSubCmtLoadMoreProgress";
    private static final String VIEW_HIDE_SUB_CMT_LOAD_MORE_PROGRESS = "HideSubCmtLoadMoreProgress";
    private Context mContext;
    private List<CommentBean> mCommentList;
    /**
     * Total number of comments reported by the caller, which can exceed the loaded list size. The
     * divider under the last row is hidden only when the two are equal.
     */
    private int mCmtCount;
    /**
     * When timeFormat is "now", rows show a relative time; any other value is passed to
     * LiveBlogDTUtils as a format. mEid is sent with every presenter request.
     */
    private String timeFormat, mEid;
    private ItemClickListener mItemClickListener;
    private CommentAdapterPresenterImpl presenterImpl;

    public CommentAdapter(Context context, String eid, List<CommentBean> commentList, int cmtCount, String timeFormat) {
        this.mContext = context;
        this.mEid = eid;
        this.mCommentList = commentList;
        this.mCmtCount = cmtCount;
        this.timeFormat = timeFormat;
        // The presenter receives this adapter as its view, so its results come back through
        // finishLikeComment, finishFetchSubCmts and the progress methods.
        presenterImpl = new CommentAdapterPresenterImpl(this, mContext);
        // The shared audio manager is initialized each time an adapter is constructed, before any
        // row can start playback.
        IMCmtAudioManager.instance().init(context);
    }

    /**
     * Stores the caller's list reference, not a copy, so later in-place edits by the finish
     * callbacks are visible to the caller too. It then forces a full rebind of every row.
     */
    public void updateCommentsData(List<CommentBean> commentList, int cmtCount) {
        this.mCommentList = commentList;
        this.mCmtCount = cmtCount;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int index, @NotNull List<Object> payloads) {
        if (!(viewHolder instanceof MyViewHolder)) {
            return;
        }
        // With no payload this is an ordinary bind. Otherwise only the parts named by the payload
        // tags are redrawn, which keeps the avatar, content and audio views as they are.
        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder, index);
        } else {
            MyViewHolder holder = (MyViewHolder) viewHolder;
            // Runs after a reply was liked or unliked or more replies were fetched. It stops any
            // spinner, then pushes the updated list into the nested adapter. This needs
            // mSubCmtAdapter to have been created by a full bind with a non-empty reply list. The
            // more icon stays visible while fewer replies are loaded than exist: with 3 loaded of
            // 5 it shows, with 5 of 5 it hides.
            if (payloads.contains(VIEW_UPDATE_SUB_CMT_LIST)) {
                holder.subCmtMoreIv.clearAnimation();
                holder.subCmtMoreIv.setImageResource(R.mipmap.ic_load_more);
                holder.subCmtMoreIv.setVisibility(View.GONE);
                int position = holder.getAdapterPosition();
                List<SubCmtBean> subCmts = mCommentList.get(position).getSubComments();
                holder.mSubCmtAdapter.updateSubCommentsData(subCmts);
                if (subCmts.size() < mCommentList.get(position).getSubCommentsCount()) {
                    holder.subCmtMoreIv.setVisibility(View.VISIBLE);
                } else {
                    holder.subCmtMoreIv.setVisibility(View.GONE);
                }
            }
            // Swaps the more icon for a loading image and spins it. The linear interpolator keeps
            // the rotation at a constant speed rather than easing in and out.
            if (payloads.contains(VIEW_SHOW_SUB_CMT_LOAD_MORE_PROGRESS)) {
                holder.subCmtMoreIv.setImageResource(R.mipmap.ic_loading_gray);
                holder.subCmtMoreIv.setVisibility(View.VISIBLE);
                Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                holder.subCmtMoreIv.startAnimation(rotateAnimation);
            }
            // Stops the spinner once a fetch ends, whether or not a page arrived; the more icon
            // follows the same rule as above, so it stays while replies are left to load.
            if (payloads.contains(VIEW_HIDE_SUB_CMT_LOAD_MORE_PROGRESS)) {
                holder.subCmtMoreIv.clearAnimation();
                holder.subCmtMoreIv.setImageResource(R.mipmap.ic_load_more);
                CommentBean comment = mCommentList.get(holder.getAdapterPosition());
                holder.subCmtMoreIv.setVisibility(comment.getSubComments().size() < comment.getSubCommentsCount() ? View.VISIBLE : View.GONE);
            }
            // Redraws the like and dislike state after a top-level comment changed. Type 1 means
            // like and 2 means dislike. An empty reply cid and sub-position 0 mark the target as
            // the comment itself, not a reply. The dislike icon gets a listener only while the
            // comment is not liked, and the like icon only while it is not disliked. In the
            // opposite state the other icon is made unclickable. These listeners, unlike those in
            // the full bind, do not check the stored token.
            if (payloads.contains(VIEW_UPDATE_CMT_LIKES)) {
                int position = holder.getAdapterPosition();
                String cid = mCommentList.get(position).getCid();
                boolean isLiked = mCommentList.get(position).getIsLiked();
                boolean isDisliked = mCommentList.get(position).getIsDisliked();
                if (!isLiked) {
                    holder.likeIv.setImageResource(R.mipmap.ic_like);
                    holder.dislikeIv.setOnClickListener(view -> {
                        if (isDisliked) {
                            presenterImpl.deleteLikeComment(position, mEid, cid, 2, "", 0);
                        } else {
                            presenterImpl.likeComment(position, mEid, cid, 2, "", 0);
                        }
                    });
                } else {
                    holder.likeIv.setImageResource(R.mipmap.ic_like_blue);
                    holder.dislikeIv.setClickable(false);
                }
                if (!isDisliked) {
                    holder.dislikeIv.setImageResource(R.mipmap.ic_dislike);
                    holder.likeIv.setOnClickListener(view -> {
                        if (isLiked) {
                            presenterImpl.deleteLikeComment(position, mEid, cid, 1, "", 0);
                        } else {
                            presenterImpl.likeComment(position, mEid, cid, 1, "", 0);
                        }
                    });
                } else {
                    holder.dislikeIv.setImageResource(R.mipmap.ic_dislike_blue);
                    holder.likeIv.setClickable(false);
                }
                int like = mCommentList.get(position).getLike();
                int dislike = mCommentList.get(position).getDislike();
                holder.likeCountTv.setText(String.valueOf(like));
                holder.dislikeCountTv.setText(String.valueOf(dislike));
            }
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int index) {
        if (viewHolder instanceof MyViewHolder) {
            int position = viewHolder.getAdapterPosition();
            MyViewHolder holder = (MyViewHolder) viewHolder;
            String cid = mCommentList.get(position).getCid();
            boolean isLiked = mCommentList.get(position).getIsLiked();
            boolean isDisliked = mCommentList.get(position).getIsDisliked();
            if (!isLiked) {
                holder.likeIv.setImageResource(R.mipmap.ic_like);
                holder.dislikeIv.setOnClickListener(view -> {
                    // Reads the stored token at click time, not bind time, so a sign-in that
                    // happens after binding takes effect without a rebind. An empty token sends
                    // the user to onCmtTokenRequired instead of calling the presenter.
                    LiveBlogSPUtils spUtil = new LiveBlogSPUtils(mContext, Constants.SP_USER_INFO);
                    String token = spUtil.getSP(Constants.SP_TOKEN, "").toString();
                    if (token.isEmpty()) {
                        mItemClickListener.onCmtTokenRequired();
                    } else {
                        if (isDisliked) {
                            presenterImpl.deleteLikeComment(position, mEid, cid, 2, "", 0);
                        } else {
                            presenterImpl.likeComment(position, mEid, cid, 2, "", 0);
                        }
                    }
                });
            } else {
                holder.likeIv.setImageResource(R.mipmap.ic_like_blue);
                holder.dislikeIv.setClickable(false);
            }
            if (!isDisliked) {
                holder.dislikeIv.setImageResource(R.mipmap.ic_dislike);
                holder.likeIv.setOnClickListener(view -> {
                    LiveBlogSPUtils spUtil = new LiveBlogSPUtils(mContext, Constants.SP_USER_INFO);
                    String token = spUtil.getSP(Constants.SP_TOKEN, "").toString();
                    if (token.isEmpty()) {
                        mItemClickListener.onCmtTokenRequired();
                    } else {
                        if (isLiked) {
                            presenterImpl.deleteLikeComment(position, mEid, cid, 1, "", 0);
                        } else {
                            presenterImpl.likeComment(position, mEid, cid, 1, "", 0);
                        }
                    }
                });
            } else {
                holder.dislikeIv.setImageResource(R.mipmap.ic_dislike_blue);
                holder.likeIv.setClickable(false);
            }
            int like = mCommentList.get(position).getLike();
            int dislike = mCommentList.get(position).getDislike();
            holder.likeCountTv.setText(String.valueOf(like));
            holder.dislikeCountTv.setText(String.valueOf(dislike));

            //Fill data
            String uname = mCommentList.get(position).getUname();
            holder.unameTv.setText(uname);
            String avatar = mCommentList.get(position).getAvatar();
            // Loads the avatar through the application context so the request is not tied to an
            // activity lifecycle. RoundedCorners(100) after CenterCrop rounds a small avatar into
            // a circle. The placeholder shows until the image loads.
            Glide.with(mContext.getApplicationContext())
                    .load(avatar)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new CenterCrop(), new RoundedCorners(100))
                    .placeholder(R.mipmap.ic_avatar_small)
                    .into(holder.avatarIv);
            // created holds seconds and is converted to milliseconds. The long literal 1000L keeps
            // the product from overflowing: 2,000,000,000 × 1000 is far beyond the int range.
            int created = mCommentList.get(position).getCreated();
            String createdStr;
            // A minimum resolution of 0 allows differences down to seconds. FORMAT_ABBREV_ALL
            // shortens unit names in the relative string.
            if (timeFormat.equals("now")) {
                CharSequence charCreated = DateUtils.getRelativeTimeSpanString((created * 1000L),
                        System.currentTimeMillis(),
                        0L,
                        DateUtils.FORMAT_ABBREV_ALL);
                createdStr = charCreated.toString();
            } else {
                createdStr = LiveBlogDTUtils.timeStampToString(created, timeFormat);
            }
            holder.createdTv.setText(createdStr);
            //Type 0: text; 1: image; 2: audio
            int cType = mCommentList.get(position).getCmtType();
            String content = mCommentList.get(position).getContent();
            // Exactly one of the three content views is made visible. Recycled rows are reset
            // here, so a row that showed an image and is rebound as text hides the image again.
            if (cType == 0) { //text
                holder.contentTv.setVisibility(View.VISIBLE);
                holder.contentIv.setVisibility(View.GONE);
                holder.audioLl.setVisibility(View.GONE);
                holder.contentTv.setText(content);
            } else if (cType == 1) { //image
                holder.contentTv.setVisibility(View.GONE);
                holder.contentIv.setVisibility(View.VISIBLE);
                holder.audioLl.setVisibility(View.GONE);
                Glide.with(mContext.getApplicationContext())
                        .load(content)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .transform(new CenterInside())
                        .into(holder.contentIv);
            } else if (cType == 2) { //audio
                holder.contentTv.setVisibility(View.GONE);
                holder.contentIv.setVisibility(View.GONE);
                holder.audioLl.setVisibility(View.VISIBLE);
                // A MediaPlayer is prepared asynchronously only to read the clip length, and is
                // released once it has it (or fails). For example, 125400 ms becomes 125 seconds
                // after the integer division, and that value is formatted for audioTimeTv, unless
                // the holder shows another clip by then. If the data source cannot be set, the
                // error is printed and the time text stays empty.
                holder.audioTimeTv.setText("");
                holder.audioTimeTv.setTag(content);
                MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(content);
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.prepareAsync();
                    player.setOnPreparedListener(mp -> {
                        int duration = mp.getDuration();
                        mp.release();
                        duration /= 1000;
                        String durationStr = LiveBlogDTUtils.formatSeconds(duration);
                        if (content.equals(holder.audioTimeTv.getTag())) holder.audioTimeTv.setText(durationStr);
                    });
                    player.setOnErrorListener((mp, what, extra) -> {
                        mp.release();
                        return true;
                    });
                } catch (IOException e) {
                    player.release();
                    e.printStackTrace();
                }
                // Playback goes through the shared audio manager. It receives the holder's views
                // and the position, as well as the clip address.
                holder.audioPlayIv.setOnClickListener(view -> {
                    IMCmtAudioManager.instance().playSound(content, holder, position);
                });
            }
            // Replying needs a token, just like liking. With a token, the comment's cid and author
            // name go to the listener so the caller can open a reply targeted at this comment.
            holder.replyIv.setOnClickListener(view -> {
                LiveBlogSPUtils spUtil = new LiveBlogSPUtils(mContext, Constants.SP_USER_INFO);
                String token = spUtil.getSP(Constants.SP_TOKEN, "").toString();
                if (token.isEmpty()) {
                    mItemClickListener.onCmtTokenRequired();
                } else {
                    mItemClickListener.onItemReplyClick(cid, uname);
                }
            });
            int subCmtCount = mCommentList.get(position).getSubCommentsCount();
            holder.replyCountTv.setText(String.valueOf(subCmtCount));
            List<SubCmtBean> subCmtList = mCommentList.get(position).getSubComments();
            // A new nested adapter is built on every full bind of a row that has replies. Its
            // listener turns reply-level clicks into presenter calls that carry the parent cid as
            // the reply cid and the reply's own position. The non-empty reply cid is what makes
            // the finish callbacks edit the reply rather than the top-level comment.
            if (subCmtList != null && subCmtList.size() > 0) {
                holder.subCmtLl.setVisibility(View.VISIBLE);
                holder.subCmtRv.setLayoutManager(new LinearLayoutManager(mContext));
                holder.subCmtRv.setHasFixedSize(true);
                holder.mSubCmtAdapter = new SubCommentAdapter(mContext, subCmtList, position, subCmtCount, timeFormat);
                holder.mSubCmtAdapter.setOnItemClickListener(new SubCommentAdapter.ItemClickListener() {
                    @Override
                    public void onSubCmtTokenRequired() {
                        mItemClickListener.onCmtTokenRequired();
                    }

                    @Override
                    public void onSubCmtLikeClick(int cmtPosition, String subCid, int subCmtPosition) {
                        presenterImpl.likeComment(cmtPosition, mEid, subCid, 1, cid, subCmtPosition);
                    }

                    @Override
                    public void onSubCmtDeleteLikeClick(int cmtPosition, String subCid, int subCmtPosition) {
                        presenterImpl.deleteLikeComment(cmtPosition, mEid, subCid, 1, cid, subCmtPosition);
                    }

                    @Override
                    public void onSubCmtDislikeClick(int cmtPosition, String subCid, int subCmtPosition) {
                        presenterImpl.likeComment(cmtPosition, mEid, subCid, 2, cid, subCmtPosition);
                    }

                    @Override
                    public void onSubCmtDeleteDislikeClick(int cmtPosition, String subCid, int subCmtPosition) {
                        presenterImpl.deleteLikeComment(cmtPosition, mEid, subCid, 2, cid, subCmtPosition);
                    }
                });
                holder.subCmtRv.setAdapter(holder.mSubCmtAdapter);

                // The cid of the last loaded reply is used as the cursor for the next page. It is
                // read when the icon is clicked, from the list captured at bind time.
                if (subCmtList.size() < subCmtCount) {
                    holder.subCmtMoreIv.setVisibility(View.VISIBLE);
                    holder.subCmtMoreIv.setOnClickListener(v -> {
                        String lastCid = subCmtList.get(subCmtList.size() - 1).getCid();
                        presenterImpl.fetchSubCmts(position, mEid, cid, lastCid);
                    });
                } else {
                    holder.subCmtMoreIv.setVisibility(View.GONE);
                }
            } else {
                holder.subCmtLl.setVisibility(View.GONE);
            }
            //hide item decoration (only the last row of a fully loaded list)
            holder.decorationView.setVisibility(View.VISIBLE);
            if (mCommentList.size() == mCmtCount && position == mCommentList.size() - 1) {
                holder.decorationView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same item_comment layout, so one view type is enough.
        return 0;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty instead of failing.
        if (mCommentList != null)
            return mCommentList.size();
        else
            return 0;
    }

    /**
     * Triggers the spinner branch of the payload bind for the row at this position while its
     * replies are being fetched.
     */
    @Override
    public void showSubCmtLoadMoreProgress(int position) {
        notifyItemChanged(position, VIEW_SHOW_SUB_CMT_LOAD_MORE_PROGRESS);
    }

    @Override
    public void hideSubCmtLoadMoreProgress(int position) {
        notifyItemChanged(position, VIEW_HIDE_SUB_CMT_LOAD_MORE_PROGRESS);
    }

    @Override
    public void finishLikeComment(int cmtPosition, int likeStatus, String replyCid, int subCmtPosition) {
        if (replyCid.isEmpty()) {
            if (likeStatus == 1) {
                mCommentList.get(cmtPosition).setLike(mCommentList.get(cmtPosition).getLike() + 1);
                mCommentList.get(cmtPosition).setIsLiked(true);
            } else {
                mCommentList.get(cmtPosition).setDislike(mCommentList.get(cmtPosition).getDislike() + 1);
                mCommentList.get(cmtPosition).setIsDisliked(true);
            }
            notifyItemChanged(cmtPosition, VIEW_UPDATE_CMT_LIKES);
        } else {
            if (likeStatus == 1) {
                mCommentList.get(cmtPosition).getSubComments().get(subCmtPosition).setLike(mCommentList.get(cmtPosition).getSubComments().get(subCmtPosition).getLike() + 1);
                mCommentList.get(cmtPosition).getSubComments().get(subCmtPosition).setIsLiked(true);
            } else {
                mCommentList.get(cmtPosition).getSubComments().get(subCmtPosition).setDislike(mCommentList.get(cmtPosition).getSubComments().get(subCmtPosition).getDislike() + 1);
                mCommentList.get(cmtPosition).getSubComments().get(subCmtPosition).setIsDisliked(true);
            }
            notifyItemChanged(cmtPosition, VIEW_UPDATE_SUB_CMT_LIST);
        }
    }

    @Override
    public void finishDelLikeComment(int cmtPosition, int likeStatus, String replyCid, int subCmtPosition) {
        if (replyCid.isEmpty()) {
            if (likeStatus == 1) {
                mCommentList.get(cmtPosition).setLike(mCommentList.get(cmtPosition).getLike() - 1);
                mCommentList.get(cmtPosition).setIsLiked(false);
            } else {
                mCommentList.get(cmtPosition).setDislike(mCommentList.get(cmtPosition).getDislike() - 1);
                mCommentList.get(cmtPosition).setIsDisliked(false);
            }
            notifyItemChanged(cmtPosition, VIEW_UPDATE_CMT_LIKES);
        } else {
            if (likeStatus == 1) {
                mCommentList.get(cmtPosition).getSubComments().get(subCmtPosition).setLike(mCommentList.get(cmtPosition).getSubComments().get(subCmtPosition).getLike() - 1);
                mCommentList.get(cmtPosition).getSubComments().get(subCmtPosition).setIsLiked(false);
            } else {
                mCommentList.get(cmtPosition).getSubComments().get(subCmtPosition).setDislike(mCommentList.get(cmtPosition).getSubComments().get(subCmtPosition).getDislike() - 1);
                mCommentList.get(cmtPosition).getSubComments().get(subCmtPosition).setIsDisliked(false);
            }
            notifyItemChanged(cmtPosition, VIEW_UPDATE_SUB_CMT_LIST);
        }
    }

    @Override
    public void finishFetchSubCmts(int position, List<SubCmtBean> subComments, String lastCid) {
        CommentBean commentBean = mCommentList.get(position);
        if (lastCid.isEmpty()) {
            commentBean.setSubComments(subComments);
        } else {
            List<SubCmtBean> subCmtList = commentBean.getSubComments();
            subCmtList.addAll(subComments);
            commentBean.setSubComments(subCmtList);
        }
        // The same bean object is set back into the list, so the list content does not change
        // here. Only the notification that follows causes the redraw.
        mCommentList.set(position, commentBean);
        notifyItemChanged(position, VIEW_UPDATE_SUB_CMT_LIST);
    }

    /**
     * Looks up every view of item_comment once per holder so binds avoid repeated findViewById
     * calls. audioPlayIv and audioPb are public, which lets code outside this package update
     * playback state on the holder. mSubCmtAdapter is assigned during a full bind, not here.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarIv;
        TextView unameTv, createdTv, contentTv;
        ImageView contentIv;
        LinearLayout audioLl;
        public ImageView audioPlayIv;
        TextView audioTimeTv;
        public ProgressBar audioPb;
        ImageView likeIv;
        TextView likeCountTv;
        ImageView dislikeIv;
        TextView dislikeCountTv;
        ImageView replyIv;
        TextView replyCountTv;
        LinearLayout subCmtLl;
        RecyclerView subCmtRv;
        ImageView subCmtMoreIv;
        View decorationView;

        SubCommentAdapter mSubCmtAdapter;

        MyViewHolder(View view) {
            super(view);
            avatarIv = view.findViewById(R.id.item_comment_avatar_iv);
            unameTv = view.findViewById(R.id.item_comment_uname_tv);
            createdTv = view.findViewById(R.id.item_comment_created_tv);
            contentTv = view.findViewById(R.id.item_comment_content_tv);
            contentIv = view.findViewById(R.id.item_comment_content_iv);
            audioLl = view.findViewById(R.id.item_comment_audio_ll);
            audioPlayIv = view.findViewById(R.id.item_comment_audio_play_iv);
            audioTimeTv = view.findViewById(R.id.item_comment_audio_time_tv);
            audioPb = view.findViewById(R.id.item_comment_audio_pb);
            likeIv = view.findViewById(R.id.item_comment_like_iv);
            likeCountTv = view.findViewById(R.id.item_comment_like_count_tv);
            dislikeIv = view.findViewById(R.id.item_comment_dislike_iv);
            dislikeCountTv = view.findViewById(R.id.item_comment_dislike_count_tv);
            replyIv = view.findViewById(R.id.item_comment_reply_iv);
            replyCountTv = view.findViewById(R.id.item_comment_reply_count_iv);
            subCmtLl = view.findViewById(R.id.item_comment_sub_cmt_ll);
            subCmtRv = view.findViewById(R.id.item_comment_sub_cmt_rv);
            subCmtMoreIv = view.findViewById(R.id.item_comment_sub_cmt_more_iv);
            decorationView = view.findViewById(R.id.item_comment_decoration_view);
        }
    }



    /**
     * Callbacks to the hosting screen: a request to sign in when an action needs a token, and a
     * reply request carrying the target comment's cid and author name.
     */
    public interface ItemClickListener {
        void onCmtTokenRequired();
        void onItemReplyClick(String cid, String uname);
    }

    /**
     * Replies report a missing token through this same listener, so one listener covers both the
     * comment and the reply levels.
     */
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

}
