/*
 * A PIN pad built entirely in code. Each key tap goes to onKeyClick, which grows or shrinks the
 * shared input buffer and redraws the dots. When the buffer reaches passcodeLength, checkInput
 * picks the result from settingMode, firstInput and localPasscode, then onCorrect or onWrong sets
 * the tip and calls the listener. Set the tip texts and the listener before setSettingMode, since
 * it shows a tip at once; tips are read each time they are shown.
 */
package inno.browser.view.pin;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import inno.video.downloader.videodownloader.R;

/**
 * A tip line, the typed digits shown masked, and a keypad (1-9, "Forgot?", 0, delete). With
 * setting mode off, the code is compared with the local passcode as soon as it has the set length.
 * With it on, the first code is asked again and, if both match, becomes the local passcode.
 */
public class PasscodeView extends LinearLayout {
    /**
     * Shows the prompt before a code is entered and the result after a check.
     */
    private TextView tipView;
    private TextView digitsView;
    /**
     * Digits typed so far; digit keys stop appending once it reaches passcodeLength.
     */
    private StringBuilder input = new StringBuilder();
    // setting mode: the first code, waiting to be confirmed
    private String firstInput;

    /**
     * Number of dots, and the length at which the code is checked.
     */
    private int passcodeLength = 4;
    /**
     * Empty by default, so in check mode no typed code matches until setLocalPasscode is called; a
     * confirmed code in setting mode also replaces it.
     */
    private String localPasscode = "";
    private boolean settingMode = false;
    private String settingInputTip;
    /**
     * Prompt in check mode, and for the confirming second entry in setting mode.
     */
    private String secondInputTip;
    private String correctInputTip;
    private String wrongInputTip;
    // Input is checked only at the set length, so no check fails on length.
    private String wrongLengthTip;
    /**
     * May be null; each callback is skipped then.
     */
    private PasscodeListener listener;

    public PasscodeView(Context context) {
        this(context, null);
    }

    public PasscodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        Context context = getContext();
        int white = ContextCompat.getColor(context, R.color.white);
        // 64dp in pixels: the height of each key row, and a third of it pads the dots above and
        // below.
        int keyHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        tipView = new TextView(context);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextColor(white);
        tipView.setTextSize(18);
        addView(tipView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        digitsView = new TextView(context);
        digitsView.setGravity(Gravity.CENTER);
        digitsView.setTextColor(white);
        digitsView.setTextSize(28);
        digitsView.setPadding(0, keyHeight / 3, 0, keyHeight / 3);
        addView(digitsView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // Twelve keys in order; onKeyClick relies on index 9 being Forgot and index 11 being
        // Delete.
        final String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9",
                context.getString(R.string.passcode_forgot), "0", context.getString(R.string.passcode_delete)};
        LinearLayout row = null;
        for (int i = 0; i < labels.length; i++) {
            // Every third key starts a new row, giving four rows of three; i == 0 creates the
            // first row before it is used.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, LayoutParams.MATCH_PARENT, keyHeight);
            }
            final int index = i;
            TextView key = new TextView(context);
            key.setGravity(Gravity.CENTER);
            key.setTextColor(white);
            key.setTextSize(index == 9 || index == 11 ? 16 : 24);
            key.setText(labels[i]);
            key.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onKeyClick(index, labels[index]);
                }
            });
            // Width 0 with weight 1 splits each row into three equal keys.
            row.addView(key, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Starts with all dots hollow.
        updateDigits();
    }

    /**
     * After a correct code the input stays full, so digit keys do nothing until Delete or
     * setSettingMode shortens it; after Delete, one more digit fills it again and sets off a new
     * check.
     */
    private void onKeyClick(int index, String label) {
        if (index == 9) {
            if (listener != null) {
                listener.onForgotPassword();
            }
        } else if (index == 11) {
            if (input.length() > 0) {
                input.deleteCharAt(input.length() - 1);
                updateDigits();
            }
        } else if (input.length() < passcodeLength) {
            // A new code replaces the tip left by the last check.
            if (input.length() == 0) {
                showPrompt();
            }
            input.append(label);
            updateDigits();
            // Checked as soon as the last digit is typed; there is no enter key.
            if (input.length() == passcodeLength) {
                checkInput(input.toString());
            }
        }
    }

    /**
     * Setting mode trace: "1234" is kept as firstInput and the dots clear; "1234" again sets
     * localPasscode and reports correct; "1235" instead drops firstInput and reports wrong, so the
     * next digit brings back the first-entry tip.
     */
    private void checkInput(String code) {
        if (settingMode) {
            if (firstInput == null) {
                firstInput = code;
                input.setLength(0);
                updateDigits();
                showPrompt();
            } else if (firstInput.equals(code)) {
                localPasscode = code;
                onCorrect(code);
            } else {
                firstInput = null;
                onWrong(code);
            }
        } else if (code.equals(localPasscode)) {
            onCorrect(code);
        } else {
            onWrong(code);
        }
    }

    private void onCorrect(String code) {
        // Leaves the input full and the dots filled.
        tipView.setText(correctInputTip);
        if (listener != null) {
            listener.onPasscodeCorrect(code);
        }
    }

    private void onWrong(String code) {
        // Clears the input so the next digit starts a new code; the wrong tip stays until that
        // digit is typed.
        tipView.setText(wrongInputTip);
        input.setLength(0);
        updateDigits();
        if (listener != null) {
            listener.onWrongPasscode(code);
        }
    }

    private void showPrompt() {
        // settingInputTip only while a first entry is awaited in setting mode; every other prompt
        // is secondInputTip.
        tipView.setText(settingMode && firstInput == null ? settingInputTip : secondInputTip);
    }

    /**
     * One dot per place: filled for typed digits, hollow for the rest.
     */
    private void updateDigits() {
        // With length 4 and two digits typed: two filled dots, then two hollow ones, separated by
        // spaces.
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < passcodeLength; i++) {
            if (i > 0) {
                dots.append(' ');
            }
            dots.append(i < input.length() ? '\u25CF' : '\u25CB');
        }
        digitsView.setText(dots);
    }

    public void setSettingInputTip(String tip) {
        this.settingInputTip = tip;
    }

    public void setSecondInputTip(String tip) {
        this.secondInputTip = tip;
    }

    public void setCorrectInputTip(String tip) {
        this.correctInputTip = tip;
    }

    public void setWrongInputTip(String tip) {
        this.wrongInputTip = tip;
    }

    public void setWrongLengthTip(String tip) {
        this.wrongLengthTip = tip;
    }

    public void setPasscodeLength(int length) {
        this.passcodeLength = length;
        // Redraws the dots at once for the new length.
        updateDigits();
    }

    public void setLocalPasscode(String passcode) {
        this.localPasscode = passcode;
    }

    /**
     * Starts over: clears the typed code and shows the tip for the mode.
     */
    public void setSettingMode(boolean settingMode) {
        this.settingMode = settingMode;
        // Drops any unconfirmed first code, so setting starts again from the first entry.
        firstInput = null;
        input.setLength(0);
        updateDigits();
        showPrompt();
    }

    public void setListener(PasscodeListener listener) {
        this.listener = listener;
    }

    /**
     * onWrongPasscode also fires when the confirming entry differs in setting mode;
     * onPasscodeCorrect fires on a match in either mode.
     */
    public interface PasscodeListener {
        void onForgotPassword();

        void onWrongPasscode(String input);

        void onPasscodeCorrect(String input);
    }
}
