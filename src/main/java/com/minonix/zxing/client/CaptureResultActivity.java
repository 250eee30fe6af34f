/*
 * Screen that shows a scan result: it reads the "result" string extra from the launching intent
 * and puts it in the capture_content EditText, with the toolbar turned off.
 */
package com.minonix.zxing.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.minonix.iportal.R;
import com.minonix.iportal.SudyActivity;

public class CaptureResultActivity extends SudyActivity {
    private EditText contentView;

    @Override
    protected void onCreate(Bundle bundle) {
        // Assigned before super.onCreate so the flag is already set when the base class runs.
        isNeedToolbar=false;

        super.onCreate(bundle);
        setContentView(R.layout.activity_capture_result);
        contentView = (EditText) findViewById(R.id.capture_content);
        initActionBar();
        Intent intent = getIntent();
        // Null when the extra is missing; setText then shows empty text.
        String result = intent.getStringExtra("result");
        contentView.setText(result);
    }

    private void initActionBar() {
    }

    private View.OnClickListener backListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Closes only this screen, returning to whatever started it.
            CaptureResultActivity.this.finish();
        }
    };
}
