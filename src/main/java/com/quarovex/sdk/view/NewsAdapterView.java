/*
 * Callbacks a news item adapter view implements; most take the item's list position so the view
 * can update that row's progress or content.
 */
package com.quarovex.sdk.view;

import com.quarovex.sdk.model.bean.CommentBean;

import java.util.List;

public interface NewsAdapterView {
	
	//like news
	void finishLikeNews(String nid);
	
	//ask live
	void startSendQuestion(int position);
	void finishSendQuestion(int position);
	void failSendQuestion(int position);
	
	//send email
	void finishSendWidgetEmail(int position);
	
	//send comment
	void showCmtProgress(int position);
	void hideCmtProgress(int position);
	
	//cmt load more
	void showCmtLoadMoreProgress(int position);
	void hideCmtLoadMoreProgress(int position);
	
	//cmt add
	void finishAddComment(int position, String msg);
	
	//fetch comments
	void finishFetchComments(int position, List<CommentBean> comments, String lastCid);
	
	//login
	void finishLogin(int position, String token);
}
