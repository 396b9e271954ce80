/*
 * Full-screen passcode screen built on PasscodeView. It loads the stored passcode from default
 * shared preferences, and with none stored the view starts in setting mode. The listener's
 * onPasscodeCorrect writes the accepted input under the same key and leaves the screen. Wrong
 * entries show a toast, and the forgot-password action opens a dialog saying a reinstall is
 * needed.
 */
package inno.browser.ui;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import inno.browser.view.pin.PasscodeView;
import inno.video.downloader.videodownloader.R;

public class PrivatePinActivity extends AppCompatActivity {

    private void showForgotPasswordDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Forget password")
                .setMessage("You need REINSTALL APP to reset password.")
                .setPositiveButton(R.string.confirm, null)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From Lollipop on, content is drawn behind a transparent status bar; older versions keep
        // the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.activity_private_pin);

        PasscodeView passcodeView = findViewById(R.id.passcodeView);
        passcodeView.setSettingInputTip("请设置6位数密码");
        passcodeView.setCorrectInputTip("Welcome!");
        passcodeView.setSecondInputTip("请输入密码(6位)");
        passcodeView.setWrongInputTip("密码错误");
        passcodeView.setWrongLengthTip("请输入密码(6位)");

        // The length of 6 must match the tip texts above. Until a passcode is kept, setting mode
        // records the code typed twice as the new one; after that, input is checked against it.
        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // null means no passcode is stored yet, which switches on setting mode below.
        final String passcode = sp.getString(getString(R.string.sp_private_passcode), null);
        passcodeView.setPasscodeLength(6);
        passcodeView.setLocalPasscode(passcode);
        passcodeView.setSettingMode(passcode == null);
        passcodeView.setListener(new PasscodeView.PasscodeListener() {
            @Override
            public void onForgotPassword() {
                showForgotPasswordDialog();
            }

            @Override
            public void onWrongPasscode(String input) {
                Toast.makeText(getApplication(), "Wrong!!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPasscodeCorrect(String input) {
                // Runs after the first setup and after every correct entry, so later unlocks
                // rewrite the same code.
                sp.edit().putString(getString(R.string.sp_private_passcode), input).apply();
                Toast.makeText(getApplication(), "finish", Toast.LENGTH_SHORT).show();
                // The default back handling closes this screen and returns to the previous one.
                onBackPressed();
            }
        });
    }
}
