/*
 * Shows a message dialog that is stretched to most of the screen width. It has two buttons: one
 * only closes it, and the other closes it and starts the feedback flow for the host activity.
 */
package inno.browser.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;

import telmetor.github.helper.drawable.ScreenUtils;
import inno.browser.util.ColorUtils;
import inno.browser.util.EmailUtils;
import inno.video.downloader.videodownloader.R;

public class NoVideoDialog extends Dialog {
    /**
     * Kept because EmailUtils.sendFeedback takes the activity rather than this dialog's context.
     */
    private Activity activity;
    public NoVideoDialog(Context context, Activity activity) {
        super(context);
        this.activity=activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Context context = getContext();
        setContentView(R.layout.dialog_no_video_res);

        // Width is set to 95% of the first value from getScreenSize, truncated; for example, a
        // 1080-pixel width gives 1026.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        int width = ScreenUtils.getScreenSize(context).first;
        params.width = (int) (width * 0.95f);
        getWindow().setAttributes(params);

        //初始化要用到的资源
        View gotIt=findViewById(R.id.bt_got_it);
        View feedback=findViewById(R.id.feedback);

        int accentColor= ContextCompat.getColor(context,R.color.colorAccent);

        // Rounded accent-coloured background for the got-it button, with a 48dp corner radius
        // converted to pixels.
        GradientDrawable cancelDrawble = new GradientDrawable();
        cancelDrawble.setColor(accentColor);
        // Same accent colour and 48dp radius as passed to ColorUtils.createRoundedDrawable below.
        cancelDrawble.setCornerRadius(ScreenUtils.dpToPx(context, 48f));

        GradientDrawable linkDrawable = new GradientDrawable();
        linkDrawable.setShape(GradientDrawable.RECTANGLE);
        linkDrawable.setColor(accentColor);
        linkDrawable.setCornerRadius(ScreenUtils.dpToPx(context, 48f));

        ColorUtils.createRoundedDrawable(accentColor, ScreenUtils.dpToPx(context, 48f));

        gotIt.setBackground(cancelDrawble);

        gotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then starts feedback with an empty string as the second argument.
                dismiss();
                EmailUtils.sendFeedback(activity,"");
            }
        });
    }
}
