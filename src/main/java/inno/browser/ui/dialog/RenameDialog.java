/*
 * Lets the user edit a file name before confirming it. setFileName must be called before show,
 * which fills the text field with the name, selects the part before the extension and raises the
 * keyboard; an empty name closes the dialog at once. Confirming an empty trimmed name shows a
 * toast and keeps the dialog open; otherwise the dialog closes and the trimmed name goes to the
 * RenameListener.
 */
package inno.browser.ui.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import inno.browser.util.CommonUtils;
import inno.video.downloader.videodownloader.R;

public class RenameDialog extends AppCompatDialog {
    private EditText nameEditText;
    private Button downloadButton;
    private Button cancelButton;
    private String fileName;

    public RenameDialog(Context context) {
        super(context);
    }

    public interface RenameListener {
        void onNameConfirmed(String name);
    }

    private RenameListener listener;

    public void setListener(RenameListener l) {
        this.listener = l;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Hides the keyboard before the dialog closes, while getCurrentFocus can still return the
     * dialog's focused view.
     */
    @Override
    public void dismiss() {
        CommonUtils.hideKeyboard(getContext(),getCurrentFocus());
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_rename);

        nameEditText = (EditText) findViewById(R.id.editText);
        downloadButton = (Button) findViewById(R.id.download);
        cancelButton = (Button) findViewById(R.id.cancel);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEditText.getText().toString().trim();
                Context context = getContext();
                if (TextUtils.isEmpty(name)) {//rename editnameText is "".
                    Toast.makeText(context, "File name is empty", Toast.LENGTH_SHORT).show();
                } else {
                    dismiss();
                    if (listener != null) {
                        listener.onNameConfirmed(name);
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show, so nameEditText is bound only after this
        // call.
        super.show();
        if (TextUtils.isEmpty(fileName)) {
            dismiss();
            return;
        }

        Context context = getContext();
        Resources res = context.getResources();
        int selectEnd = 0;
        // Selection ends at the first dot, so "clip.final.mp4" selects "clip" (end index 4); with
        // no dot, the whole name is selected.
        if (fileName.contains(".")) {//有扩展名
            selectEnd = fileName.indexOf(".");
        } else {//无扩展名
            selectEnd = fileName.length();
        }
        nameEditText.setText(fileName);
        nameEditText.setSelection(0, selectEnd);
        nameEditText.setFocusable(true);
       if(nameEditText!=null) {
           nameEditText.requestFocus();
           // The keyboard is requested 100 ms later for whatever view has focus then, which after
           // the requestFocus above is expected to be the text field.
           nameEditText.postDelayed(new Runnable() {
               @Override
               public void run() {
                   CommonUtils.showKeyboard(getContext(), getCurrentFocus());
               }
           }, 100);
       }
    }

}
