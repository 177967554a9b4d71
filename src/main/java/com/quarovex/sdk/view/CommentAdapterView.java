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
	void finishLikeComment(int position, int type, String sCmtId, int userId);
	/**
	 * Like and unlike finish with the same arguments.
	 */
	void finishDelLikeComment(int position, int type, String sCmtId, int userId);
	
	void finishFetchSubCmts(int position, List<SubCmtBean> subCmtList, String direction);
}
