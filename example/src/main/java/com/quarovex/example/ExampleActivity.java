/*
 * Example host app: an Activity that puts a LiveBlog in its layout, points Constants at a
 * backend (given in the Intent: the stub in stubs/ when run by the README's example command or by
 * the tests) and starts the blog with setEvent.
 */
package com.quarovex.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quarovex.sdk.Constants;
import com.quarovex.sdk.LiveBlog;

public class ExampleActivity extends Activity {
    public static final String EXTRA_API = "api";
    public static final String EXTRA_SOCKET = "socket";
    public static final String EXTRA_EID = "eid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Constants.BASE_URL_RETRIEVE = intent.getStringExtra(EXTRA_API);
        Constants.BASE_URL_WEBSITE = intent.getStringExtra(EXTRA_API);
        Constants.SOCKET = intent.getStringExtra(EXTRA_SOCKET);
        LiveBlog liveBlog = new LiveBlog(this, null);
        setContentView(liveBlog);
        liveBlog.setEvent(intent.getStringExtra(EXTRA_EID));
    }
}
