/*
 * Shows a screen titled with the user agreement string, reads disclaimer.txt from the app's assets
 * on a background AsyncTask, and puts the text in a TextView when it finishes; tapping the icon
 * area closes the screen.
 */
package com.draralio.tech.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draralio.tech.app.R;
import com.draralio.tech.common.util.FSFile;

public class DeclareActivity extends BaseActivity implements View.OnClickListener {
    private TextView mDeclareTv;

    public static void start(Context context) {
        Intent intent = new Intent(context, DeclareActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_declare);
        initViews();
        initListeners();
        execute();
    }

    private void initViews() {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.user_agreement);
        mDeclareTv = (TextView) findViewById(R.id.disclaimer_text);
    }

    private void initListeners() {
        findViewById(R.id.icon_layout).setOnClickListener(this);
    }

    /**
     * Reading the asset runs off the main thread; only onPostExecute, which runs on the main
     * thread, touches the TextView.
     */
    private void execute() {
        new AsyncTask<String, Integer, String>() {

            @Override
            protected String doInBackground(String... strings) {
                return FSFile.readAssets(DeclareActivity.this, "disclaimer.txt");
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Any exception from setting the text is caught and ignored, so the screen stays
                // open with an empty text view.
                try {
                    mDeclareTv.setText(result);
                } catch (Throwable throwable) {

                }

            }
        }.execute();
    }

    @Override
    public void onClick(View view) {
        // Only the icon area is registered for clicks, and it finishes the activity.
        switch (view.getId()) {
            case R.id.icon_layout:
                finish();
                break;
        }
    }
}
