/*
 * Declares the per-row network actions of the news adapter; most take the row position so the
 * result can be reported back to that same row.
 */
package com.quarovex.sdk.presenter;

import java.util.Map;

public interface NewsAdapterPresenter {

    //============= 1. NEWS ============
    void likeNews(String eid, String nid);

    void sendQuestion(int position, String eid, String nid, String name, String question);

    void sendWidgetEmail(int position, String wId, String pushId, String email);

    //============= 2. COMMENT ============
    void getComments(int position, String eid, String nid, String lastCid);

    void addComments(int position, String eid, Map<String, String> fieldMaps);

    //============== SOCIAL =================
    void loginLiveBlog(int position, String email, String pwd);

    /**
     * The anonymous login takes a display name and an avatar instead of credentials.
     */
    void loginAnonymous(int position, String uname, String avatar);





}
