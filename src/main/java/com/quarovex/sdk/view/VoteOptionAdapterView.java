/*
 * Lets a vote option list show or hide progress for one position.
 */
package com.quarovex.sdk.view;

public interface VoteOptionAdapterView {
	
	void showVoteProgress(int position);
	void hideVoteProgress(int position);
}
