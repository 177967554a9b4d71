/*
 * Callbacks for a comment list view, each keyed by item position: sub-comment paging and like
 * results.
 */
package com.quarovex.sdk.view;

import com.quarovex.sdk.model.bean.SubCmtBean;

import java.util.List;

public interface CommentAdapterView {
	//fetch subcomments
	void showSubCmtLoadMoreProgress(int position);
	void hideSubCmtLoadMoreProgress(int position);
	
	//like comment
	void finishLikeComment(int cmtPosition, int likeStatus, String replyCid, int subCmtPosition);
	/**
	 * Like and unlike finish with the same arguments.
	 */
	void finishDelLikeComment(int cmtPosition, int likeStatus, String replyCid, int subCmtPosition);
	
	void finishFetchSubCmts(int position, List<SubCmtBean> subComments, String lastCid);
}
