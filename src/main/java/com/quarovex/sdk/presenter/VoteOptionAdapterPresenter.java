/*
 * Declares the poll action of a vote option row; position names the row whose progress shows.
 */
package com.quarovex.sdk.presenter;

public interface VoteOptionAdapterPresenter {

    void postVote(int position, String eventID, String newsID, String votePID);
}
