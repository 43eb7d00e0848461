/*
 * Shows one news item in a layout with title, source and body text views and a close image that
 * finishes the activity. The three getters give these views to the base class, and opening the
 * screen logs a message through the app singleton.
 */
package com.melvaro.mvk.news;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.news.BaseNewsDetailActivity;

import com.melvaro.mvk.MVKApp;
import com.melvaro.mvk.R;

public class NewsDetailActivity extends BaseNewsDetailActivity {

    private TextView titleView;
    private TextView urlView;
    private TextView textView;

    @Override
    protected TextView getTitleView() {
        return titleView;
    }

    @Override
    protected TextView getBodyView() {
        return textView;
    }

    @Override
    protected TextView getSourceView() {
        return urlView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.news_detail_activity);

        // These fields back the three getters, so the getters return null until this part of
        // onCreate has run.
        titleView = findViewById(R.id.news_detail_title);
        urlView = findViewById(R.id.news_detail_url);
        textView = findViewById(R.id.news_detail_text);

        ImageView close = findViewById(R.id.news_detail_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View sender) {
                finish();
            }
        });

        MVKApp.getInstance().logMessage(getResources().getString(R.string.news_online));
    }
}
