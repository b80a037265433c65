/*
 * Shows the policy text in a TextView that scrolls on its own.
 */
package com.telvemex.positiveminds;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

public class PolicyActivity extends AppCompatActivity {
    private TextView mPolicy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        mPolicy = (TextView) findViewById(R.id.tv_policy_details);
        // ScrollingMovementMethod lets the TextView scroll text longer than its height without a
        // surrounding ScrollView.
        mPolicy.setMovementMethod(new ScrollingMovementMethod());
    }
}
