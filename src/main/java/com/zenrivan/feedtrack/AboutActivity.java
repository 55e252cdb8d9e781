/*
 * Shows the about screen and turns an HTML credits string into tappable links. onCreate builds the
 * HTML from string resources and anchor tags, then hands it to setTextViewHTML, which parses it
 * into styled text. makeLinkClickable then replaces each parsed link span with a click handler
 * that opens the link's address through an ACTION_VIEW intent.
 */
package com.zenrivan.feedtrack;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.zenrivan.feedtrack.utils.FeedTrackBaseActivity;

public class AboutActivity extends FeedTrackBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        setTitle(getString(R.string.app_name) + " - " + getString(R.string.title_activity_about));

        TextView textViewAuthors = this.findViewById(R.id.textViewAuthors);
        textViewAuthors.setClickable(true);
        // LinkMovementMethod routes taps on the text to its ClickableSpans; without it, taps on
        // the links do nothing.
        textViewAuthors.setMovementMethod(LinkMovementMethod.getInstance());
        // The credits are HTML so that each anchor becomes a URLSpan once Html.fromHtml parses
        // them, which setTextViewHTML then rewrites.
        String authorsList = getString(R.string.about_authors) + "<a href='http://www.flaticon.com/authors/freepik'> Freepik</a>, " +
                "<a href='http://www.flaticon.com/authors/glyph-studio'> Glyph Studio</a>, " +
                "<a href='http://www.flaticon.com/authors/sam-porter'> Sam Porter</a>, " +
                "<a href='http://www.flaticon.com/authors/lee-marsh'> Lee Marsh</a>, " +
                "<a href='http://www.flaticon.com/authors/brightleaf'> Brightleaf</a>, " + getString(R.string.about_authors_divider) +
                "<a href='http://www.flaticon.com/'> www.flaticon.com</a>";
        setTextViewHTML(textViewAuthors, authorsList);
    }

    protected void setTextViewHTML(TextView text, String html) {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // Collects every URLSpan across the whole parsed text; with no anchors the array is empty
        // and the text is set unchanged.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
    }

    /**
     * The new ClickableSpan takes the old span's start, end and flags, so the same characters stay
     * linked, but the tap now calls this activity's startActivity with the span's URL.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(span.getURL()));
                startActivity(intent);
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        // The original span is removed after the replacement is added, so each range ends up with
        // a single click handler.
        strBuilder.removeSpan(span);
    }
}
