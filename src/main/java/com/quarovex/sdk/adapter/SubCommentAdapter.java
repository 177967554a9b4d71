/*
 * Renders the replies under one parent comment as RecyclerView rows, one per SubCmtBean. Like and
 * dislike taps are forwarded to a host-supplied ItemClickListener. Each bind reads the bean at the
 * holder's adapter position and installs tap handlers according to the bean's liked and disliked
 * flags. It then fills the avatar, name, time, text or image content, and the two counts. The
 * parent comment's position is echoed back with every callback so the host can find the reply in
 * its own data.
 */
package com.quarovex.sdk.adapter;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.quarovex.sdk.Constants;
import com.quarovex.sdk.R;
import com.quarovex.sdk.model.bean.SubCmtBean;
import com.quarovex.sdk.utils.LiveBlogDTUtils;
import com.quarovex.sdk.utils.LiveBlogSPUtils;

import java.util.List;

public class SubCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<SubCmtBean> mSubCmtList;
    /**
     * Position of the parent comment in the outer list; it is never used for indexing here, only
     * passed through to every listener callback.
     */
    private int mCmtPosition;
    /**
     * Total number of replies the parent reports; it is compared with the list size to tell
     * whether every reply has been loaded.
     */
    private int mSubCmtCount;
    /**
     * Either the literal "now", which selects a relative time span, or a pattern handed to
     * LiveBlogDTUtils.timeStampToString.
     */
    private String timeFormat;
    private ItemClickListener mItemClickListener;

    public SubCommentAdapter(Context context, List<SubCmtBean> subCmtList, int cmtPosition, int subCmtCount, String timeFormat) {
        this.mContext = context;
        this.mSubCmtList = subCmtList;
        this.mCmtPosition = cmtPosition;
        this.mSubCmtCount = subCmtCount;
        this.timeFormat = timeFormat;
    }

    /**
     * Replaces the list reference and redraws every row; mSubCmtCount is not updated, so the
     * last-row divider check still uses the count given at construction.
     */
    public void updateSubCommentsData(List<SubCmtBean> subCmtList) {
        mSubCmtList = subCmtList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so a single view type is reported.
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sub_comment, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int index) {
        if (!(viewHolder instanceof MyViewHolder)) {
            return;
        }
        // The position is captured by the click lambdas below, so a later tap reports the position
        // the row had when it was bound.
        int position = viewHolder.getAdapterPosition();
        MyViewHolder holder = (MyViewHolder) viewHolder;
        String cid = mSubCmtList.get(position).getCid();
        boolean isLiked = mSubCmtList.get(position).getIsLiked();
        boolean isDisliked = mSubCmtList.get(position).getIsDisliked();
        // 点击事件
        if(mItemClickListener != null) {
            // 点赞
            if(!isDisliked) {
                // The token is read when the button is tapped, not when the row is bound, so a
                // login made after binding is seen without a rebind. An empty token calls
                // onSubCmtTokenRequired instead of any vote callback. Tapping an already-liked
                // reply asks to remove the like; otherwise it asks to add one.
                holder.likeIv.setOnClickListener(view -> {
                    // 获取token
                    LiveBlogSPUtils spUtil = new LiveBlogSPUtils(mContext, Constants.SP_USER_INFO);
                    String token = spUtil.getSP(Constants.SP_TOKEN, "").toString();
                    if(token.isEmpty()) {
                        mItemClickListener.onSubCmtTokenRequired();
                    } else {
                        if(isLiked) {
                            mItemClickListener.onSubCmtDeleteLikeClick(mCmtPosition, cid, position);
                        } else {
                            mItemClickListener.onSubCmtLikeClick(mCmtPosition,cid,position);
                        }
                    }
                });
            } else { // isDisLiked == true
                holder.likeIv.setClickable(false);
            }
            // 点踩
            if(isLiked) {
                holder.dislikeIv.setClickable(false);
            } else {
                // This branch runs only when isLiked is false, so isDisliked alone decides between
                // removing and adding a dislike; the token check mirrors the like handler.
                holder.dislikeIv.setOnClickListener(view -> {
                    // 获取token
                    LiveBlogSPUtils spUtil = new LiveBlogSPUtils(mContext, Constants.SP_USER_INFO);
                    String token = spUtil.getSP(Constants.SP_TOKEN, "").toString();
                    if(token.isEmpty()) {
                        mItemClickListener.onSubCmtTokenRequired();
                    } else {
                        if(isDisliked) {
                            mItemClickListener.onSubCmtDeleteDislikeClick(mCmtPosition,cid,position);
                        } else {
                            mItemClickListener.onSubCmtDislikeClick(mCmtPosition,cid,position);
                        }
                    }
                });
            }
        }
        // Icons are set on every bind, whether or not a listener exists; the blue variants mark
        // the user's current reaction.
        if(isLiked) {
            holder.likeIv.setImageResource(R.mipmap.ic_like_blue);
        } else {
            holder.likeIv.setImageResource(R.mipmap.ic_like);
        }
        if(isDisliked) {
            holder.dislikeIv.setImageResource(R.mipmap.ic_dislike_blue);
        } else {
            holder.dislikeIv.setImageResource(R.mipmap.ic_dislike);
        }
        // 昵称
        String uname = mSubCmtList.get(position).getUname();
        holder.unameTv.setText(uname);
        // 头像
        String avatar = mSubCmtList.get(position).getAvatar();
        // The avatar loads through the application context with centre crop and a 100 px corner
        // radius. The small avatar placeholder shows until the image arrives.
        Glide.with(mContext.getApplicationContext())
                .load(avatar)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new CenterCrop(), new RoundedCorners(100))
                .placeholder(R.mipmap.ic_avatar_small)
                .into(holder.avatarIv);
        // 时间
        int created = mSubCmtList.get(position).getCreated();
        String createdStr;
        if(timeFormat.equals("now")) {
            // created holds seconds and is multiplied by 1000L as a long, avoiding int overflow;
            // for example, 90 becomes 90000 ms. A minimum resolution of 0 lets the span go down to
            // seconds.
            CharSequence relativeDate = DateUtils.getRelativeTimeSpanString(created*1000L,
                    System.currentTimeMillis(),
                    0L,
                    DateUtils.FORMAT_ABBREV_ALL);
            createdStr = relativeDate.toString();
        } else {
            createdStr = LiveBlogDTUtils.timeStampToString(created, timeFormat);
        }
        holder.createdTv.setText(createdStr);
        // 内容
        int cType = mSubCmtList.get(position).getCmtType();
        String content = mSubCmtList.get(position).getContent();
        // Type 0 shows text and type 1 loads content as an image URL into contentIv. Any other
        // value changes neither view, so both keep what they showed before.
        if(cType == 0) {
            holder.contentTv.setVisibility(View.VISIBLE);
            holder.contentIv.setVisibility(View.GONE);
            holder.contentTv.setText(content);
        } else if(cType == 1) {
            holder.contentTv.setVisibility(View.GONE);
            holder.contentIv.setVisibility(View.VISIBLE);
            Glide.with(mContext.getApplicationContext())
                    .load(content)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .transform(new CenterInside())
                    .into(holder.contentIv);
        }
        // 点赞
        int like = mSubCmtList.get(position).getLike();
        // 踩
        int dislike = mSubCmtList.get(position).getDislike();
        holder.likeCountTv.setText(String.valueOf(like));
        holder.dislikeCountTv.setText(String.valueOf(dislike));
        // 装饰view
        holder.decorationView.setVisibility(View.VISIBLE);
        if(mSubCmtList.size() == mSubCmtCount) {
            if (position == mSubCmtList.size()-1) {
                holder.decorationView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        return mSubCmtList.size();
    }

    /**
     * Each callback receives the parent comment position, the reply's cid and its index in this
     * list; together these identify the reply in both lists.
     */
    public interface ItemClickListener {
        // token缺失
        void onSubCmtTokenRequired();
        // 点赞
        void onSubCmtLikeClick(int cmtPosition, String cid, int subCmtPosition);
        // 删除赞
        void onSubCmtDeleteLikeClick(int cmtPosition, String cid, int subCmtPosition);
        // 踩
        void onSubCmtDislikeClick(int cmtPosition, String cid, int subCmtPosition);
        // 删除踩
        void onSubCmtDeleteDislikeClick(int cmtPosition, String cid, int subCmtPosition);
    }

    /**
     * Looks up the row's child views once per inflated layout, so binding reuses them instead of
     * searching again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarIv;
        TextView unameTv;
        TextView createdTv;
        TextView contentTv;
        ImageView contentIv;
        ImageView likeIv;
        TextView likeCountTv;
        ImageView dislikeIv;
        TextView dislikeCountTv;
        View decorationView;

        MyViewHolder(View view) {
            super(view);
            avatarIv = view.findViewById(R.id.item_sub_cmt_avatar_iv);
            unameTv = view.findViewById(R.id.item_sub_cmt_uname_tv);
            createdTv = view.findViewById(R.id.item_sub_cmt_created_tv);
            contentTv = view.findViewById(R.id.item_sub_cmt_content_tv);
            contentIv = view.findViewById(R.id.item_sub_cmt_content_iv);
            likeIv = view.findViewById(R.id.item_sub_cmt_like_iv);
            likeCountTv = view.findViewById(R.id.item_sub_cmt_like_count_tv);
            dislikeIv = view.findViewById(R.id.item_sub_cmt_dislike_iv);
            dislikeCountTv = view.findViewById(R.id.item_sub_cmt_dislike_count_tv);
            decorationView = view.findViewById(R.id.item_sub_cmt_decoration_view);
        }
    }

    /**
     * Rows bound while no listener is set get no tap handlers until they are bound again.
     */
    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }
}
