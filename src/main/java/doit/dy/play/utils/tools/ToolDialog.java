/*
 * Shows short toasts through the application context and keeps at most one loading dialog in a
 * static field. showLoadingDialog dismisses any earlier dialog first, and dismissDialog clears the
 * field, so calling it again does nothing.
 */
package doit.dy.play.utils.tools;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.Toast;

import doit.dy.play.utils.services.App;

public class ToolDialog {

    private static Dialog dialog;

    public static void ShowToast(String message) {
        Toast.makeText(App.getInstance(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showLoadingDialog(Activity activity, String message) {
        dismissDialog();
        dialog = ProgressDialog.show(activity, null, message);
    }

    public static void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
