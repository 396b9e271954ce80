/*
 * Shows the About screen with the app version from VersionUtils and a consent sentence whose
 * disclaimer and privacy-policy phrases are clickable. initViews runs after the base class has set
 * the layout and fills both text views. setupAgreementText builds the sentence and attaches one
 * ClickableSpan to each phrase; each span opens SampleWebActivity with its phrase as the title.
 */
package inno.browser.ui;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import telmetor.github.helper.prefs.VersionUtils;

import inno.video.downloader.videodownloader.R;

public class AboutActivity extends BaseToolbarActivity {

    /**
     * Both views are looked up in initViews, so they stay null until the base onCreate has run it.
     */
    private TextView infoView, versionView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initViews() {
        setupToolbar(getString(R.string.about));
        infoView = findViewById(R.id.tv_info);
        versionView = findViewById(R.id.tv_version);

        String version = VersionUtils.getVersionName(this);
        versionView.setText(getString(R.string.version) + " " + version);

        setupAgreementText();
    }

    private void setupAgreementText() {
        int clickColor = ContextCompat.getColor(this, R.color.hint);
        String disclaimer = getString(R.string.disclaimer);
        String privacy = getString(R.string.privacy_policy);
        // The sentence is agree, disclaimer, and, privacy joined by single spaces; the span
        // positions below are searched for in this exact string.
        String agree = getString(R.string.agree) + " " + disclaimer + " " + getString(R.string.and) + " " + privacy;
        SpannableStringBuilder style = new SpannableStringBuilder(agree);

        int spanStart = agree.indexOf(disclaimer);
        ClickableSpan spanSubTerms = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                SampleWebActivity.start(AboutActivity.this, disclaimer, "https://studio.example/disclaimer");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super runs first so the default link paint is set up, then the colour and
                // underline override it.
                super.updateDrawState(ds);
                ds.setColor(clickColor);
                ds.setUnderlineText(true);
            }
        };
        style.setSpan(spanSubTerms, spanStart, spanStart + disclaimer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Reusing the variable does not remove the first span, because the builder already holds
        // it.
        spanStart = agree.indexOf(privacy);
        spanSubTerms = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                SampleWebActivity.start(AboutActivity.this, privacy, "https://studio.example/privacy-policy");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(clickColor);
                ds.setUnderlineText(true);
            }
        };
        style.setSpan(spanSubTerms, spanStart, spanStart + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoView.setText(style);
        // Without LinkMovementMethod the spans are drawn but taps never reach onClick.
        infoView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
