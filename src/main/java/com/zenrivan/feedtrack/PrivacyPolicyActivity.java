/*
 * Shows the privacy policy text, read from a raw resource and rendered as HTML, in a scrollable
 * text view.
 */
package com.zenrivan.feedtrack;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.widget.TextView;

import com.zenrivan.feedtrack.utils.FeedTrackBaseActivity;

import java.io.IOException;
import java.io.InputStream;

public class PrivacyPolicyActivity extends FeedTrackBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        setTitle(getString(R.string.title_activity_privacy));
        TextView privacy_policy = this.findViewById(R.id.tvPrivacyText);
        try {
            InputStream privacy_policy_input = getResources().
                    openRawResource(R.raw.privacy_policy);
            // Sizes the buffer from available() and fills it with a single read.
            byte[] b = new byte[privacy_policy_input.available()];
            privacy_policy_input.read(b);
            privacy_policy_input.close();
            // The bytes are decoded with the platform default charset before Html.fromHtml turns
            // the markup into styled text.
            privacy_policy.setText(Html.fromHtml(new String(b)));
            privacy_policy.setMovementMethod(new ScrollingMovementMethod());
        } catch (IOException e) {
            Log.d("Privacy", e.toString());
        }
    }
}
