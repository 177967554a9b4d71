/*
 * The vertical LinearLayoutManager of the news list.
 */
package com.quarovex.sdk.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }
}
