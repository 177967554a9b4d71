/*
 * Declares the comment row actions; position, replyCid and subCmtPosition identify the row that
 * the result callback should update.
 */
package com.quarovex.sdk.presenter;

public interface CommentAdapterPresenter {

    void likeComment(int position, String eid, String cid, int likeStatus, String replyCid
            , int subCmtPosition);

    void deleteLikeComment(int position, String eid, String cid, int likeStatus, String replyCid
            , int subCmtPosition);

    void fetchSubCmts(int position, String eid, String cid, String lastCid);

}
