/*
 * Static helpers that keep at most one busy dialog and one progress dialog alive at a time. Each
 * show call dismisses the earlier dialog of its kind first. The last progress value lives on in a
 * static field across dialogs.
 */
package app.talririo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * One busy dialog (show / dismiss) and one counting dialog for long saves (showProgress,
 * setProgress, updateProgress, dismissProgress), shared by every screen.
 */
public class ProgressDialogs {
    private static ProgressDialog loadingDialog;
    private static ProgressDialog progressDialog;
    /**
     * Never reset by dismissProgress, so a new progress dialog starts at the last value set unless
     * setProgress is called before it.
     */
    private static int progress;

    public static void show(Activity activity, String message, DialogInterface.OnCancelListener onCancel) {
        // Dismissing first means a second show does not leave the earlier dialog on screen with no
        // reference to close it.
        dismiss();
        // Indeterminate, and cancelable only when an onCancel listener is given.
        loadingDialog = ProgressDialog.show(activity, null, message, true, onCancel != null, onCancel);
    }

    public static void dismiss() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Cleared even when the dialog was no longer showing, for example after a cancel, so the
        // stale reference is dropped.
        loadingDialog = null;
    }

    public static void showProgress(Activity activity, String title) {
        dismissProgress();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(title);
        // Max 100 makes the values percentages.
        progressDialog.setMax(100);
        // Not cancelable, so only dismissProgress closes it.
        progressDialog.setCancelable(false);
        progressDialog.setProgress(progress);
        progressDialog.show();
    }

    /** The value is kept, so a progress set before showProgress is the one it starts with. */
    public static void setProgress(int value) {
        progress = value;
        if (progressDialog != null) {
            progressDialog.setProgress(value);
        }
    }

    public static void updateProgress(String title, int value) {
        setProgress(value);
        if (progressDialog != null) {
            // Shows the title with the number appended, such as "Saving 40%".
            progressDialog.setMessage(title + " " + value + "%");
        }
    }

    public static void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
