/*
 * Gives dialog fragments a shared setup: each subclass names a layout through getLayoutRes,
 * onCreateView inflates it into contentView, and onViewCreated then hands the dialog's window to
 * onConfigureWindow for sizing or styling.
 */
package inno.browser.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

public abstract class BaseDialogFragment extends DialogFragment {
    protected View contentView;
    protected abstract int getLayoutRes();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView=inflater.inflate(getLayoutRes(),container,false);
        return contentView;
    }

    /**
     * Does nothing by default; it runs only when the dialog's window is non-null, so overrides
     * never receive null.
     */
    protected void onConfigureWindow(Window window){

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Dialog dialog=getDialog();
        Window window=dialog.getWindow();
        if(window!=null){
            onConfigureWindow(window);
        }
    }
}
