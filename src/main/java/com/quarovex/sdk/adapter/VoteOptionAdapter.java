/*
 * Shows the options of one poll as rows, each with a progress bar. Depending on mShowResult, a tap
 * counts as a vote or each row shows its option's share. Votes go to
 * VoteOptionAdapterPresenterImpl, which receives this adapter as its VoteOptionAdapterView and
 * toggles a spinner on the tapped row through showVoteProgress and hideVoteProgress. Those calls
 * use payload updates that touch only the spinner, while a full bind redraws title, bar and
 * percentage.
 */
package com.quarovex.sdk.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quarovex.sdk.R;
import com.quarovex.sdk.model.bean.VoteOptionBean;
import com.quarovex.sdk.presenter.impl.VoteOptionAdapterPresenterImpl;
import com.quarovex.sdk.view.VoteOptionAdapterView;

import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class VoteOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements VoteOptionAdapterView {

    /**
     * Payload tokens sent through notifyItemChanged; the payload bind looks for them to toggle the
     * spinner without redrawing the row.
     */
    private static final String VIEW_SHOW_VOTE_PROGRESS = "ShowVoteProgress";
    private static final String VIEW_HIDE_VOTE_PROGRESS = "HideVoteProgress";
    // 上下文
    private Context mContext;
    private String mEid = "";
    private String mNid = "";
    /**
     * Sum of votes across all options; it is both the bar maximum and the divisor for percentages.
     */
    private int totalCount;
    private List<VoteOptionBean> mVoteOptionList;
    private VoteOptionAdapterPresenterImpl presenterImpl;
    // 是否展示结果
    private boolean mShowResult = false;
    // 已投票的项（pid）
    private String mVotedOption = "";

    public VoteOptionAdapter(Context context, String eid, String nid, int totalCount, List<VoteOptionBean> voteOptionList, boolean showResult, String votedOption) {
        this.mContext = context;
        this.mEid = eid;
        this.mNid = nid;
        this.totalCount = totalCount;
        this.mVoteOptionList = voteOptionList;
        this.mShowResult = showResult;
        this.mVotedOption = votedOption;
        // The presenter is given this adapter as its view, so its progress calls come back to
        // showVoteProgress and hideVoteProgress.
        this.presenterImpl = new VoteOptionAdapterPresenterImpl(this, mContext);
    }

    /**
     * Switches every row between voting and results by redrawing the whole list.
     */
    public void updateShowResult(boolean showResult) {
        this.mShowResult = showResult;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vote_option_view, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * An empty payload list means a full redraw, so this delegates to the two-argument bind. If
     * merged updates deliver both tokens, show runs before hide and the spinner ends up hidden.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int index, @NotNull List<Object> payloads) {
        if (!(viewHolder instanceof MyViewHolder)) {
            return;
        }

        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder, index);
            return;
        }

        MyViewHolder holder = (MyViewHolder) viewHolder;
        if (payloads.contains(VIEW_SHOW_VOTE_PROGRESS)) {
            holder.voteProgressIv.setVisibility(View.VISIBLE);
            Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate_anim);
            // The linear interpolator keeps the rotation at a constant speed.
            rotateAnimation.setInterpolator(new LinearInterpolator());
            holder.voteProgressIv.startAnimation(rotateAnimation);
        }
        if (payloads.contains(VIEW_HIDE_VOTE_PROGRESS)) {
            holder.voteProgressIv.clearAnimation();
            holder.voteProgressIv.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int index) {
        if (!(viewHolder instanceof MyViewHolder)) {
            return;
        }
        int position = viewHolder.getAdapterPosition();
        MyViewHolder holder = (MyViewHolder) viewHolder;
        // pid
        String pid = mVoteOptionList.get(position).getPid();
        // 标题
        String title = mVoteOptionList.get(position).getDesc();
        // 投票数
        int optionCount = mVoteOptionList.get(position).getCount();
        // 设置max
        holder.pb.setMax(totalCount);

        // 设置selected颜色
        if (mVotedOption.equals(pid)) {
            // The tint is applied only to the voted option's bar.
            holder.pb.setProgressTintList(ColorStateList.valueOf(mContext.getResources().getColor(R.color.vote_selected)));
        } else {
            holder.pb.setProgressTintList(null);
        }
        // 点击
        if (!mShowResult) { // 投票界面
            holder.optionRl.setOnClickListener(v -> {
                // In voting mode, a tap posts a vote with the position captured at bind time,
                // which the presenter uses to target that row's spinner.
                presenterImpl.postVote(position, mEid, mNid, pid);
            });
        } else { // 结果界面
            // A row bound for voting before the switch to results takes no more taps.
            holder.optionRl.setOnClickListener(null);
            // 设置进度
            holder.pb.setProgress(optionCount);
            // 设置 percent
            String percent;
            // Zero votes give "0" and all votes give "100" with no decimals. The zero check also
            // comes before any division, so a poll with no votes never divides by totalCount.
            if (optionCount == 0) {
                percent = "0";
            } else if (optionCount == totalCount) {
                percent = "100";
            } else {
                // The multiplication happens in float before the division, so fractions survive;
                // for example, 1 of 3 gives 33.333…, formatted as "33.33".
                percent = String.format(Locale.ENGLISH, "%.2f", (float) optionCount * 100 / totalCount);
            }
            // %% emits a literal percent sign, so "33.33" is shown as "33.33%".
            holder.percentTv.setText(String.format(Locale.ENGLISH, "%s%%", percent));
        }
        // 标题
        holder.titleTv.setText(title);
    }

    @Override
    public int getItemCount() {
        return mVoteOptionList.size();
    }

    @Override
    public void showVoteProgress(int position) {
        // The payload makes RecyclerView call the three-argument bind, which only starts the
        // spinner.
        notifyItemChanged(position, VIEW_SHOW_VOTE_PROGRESS);
    }

    @Override
    public void hideVoteProgress(int position) {
        notifyItemChanged(position, VIEW_HIDE_VOTE_PROGRESS);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        TextView percentTv;
        RelativeLayout optionRl;
        ProgressBar pb;
        ImageView voteProgressIv;

        MyViewHolder(View view) {
            super(view);
            titleTv = view.findViewById(R.id.item_vote_option_title_tv);
            percentTv = view.findViewById(R.id.item_vote_option_percent_tv);
            optionRl = view.findViewById(R.id.item_vote_option_rl);
            pb = view.findViewById(R.id.item_vote_option_pb);
            voteProgressIv = view.findViewById(R.id.item_vote_option_progress_iv);
        }
    }
}
