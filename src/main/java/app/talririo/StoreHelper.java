/*
 * Small helpers that open other screens: the store page for a package, the pro screen, and this
 * app's system settings page, the last one behind a confirmation dialog.
 */
package app.talririo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.StringUtils;

import maa.retrogram.retrowave_vaporwave_photoeditor.Main.ProActivity;
import maa.retrogram.retrowave_vaporwave_photoeditor.R;

public class StoreHelper {


    public static void openStore(Activity activity, String packageName) {
        try {
            // Tries the market scheme first. If no activity handles it, the same page opens as a
            // web URL, and any failure there propagates to the caller.
            activity.startActivity(buildViewIntent("market://details", packageName));
        } catch (ActivityNotFoundException exc) {
            activity.startActivity(buildViewIntent("https://play.google.com/store/apps/details", packageName));
        }
    }

    public static Intent buildViewIntent(String urlStart, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", urlStart, packageName)));
        // NEW_DOCUMENT with MULTIPLE_TASK opens the page in a separate task each time. NO_HISTORY
        // drops it from the back stack once the user leaves it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return intent;
    }

    public static void showPermissionDialog(final Activity activity, int code) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(StringUtils.getString(R.string.open_permission_))
                .setPositiveButton(StringUtils.getString(R.string.sure), (dialog, which) -> openAppSettings(activity, code))
                .setNegativeButton(StringUtils.getString(R.string.cancel), (dialog, which) -> ignoreClick(dialog, which)).create().show();
    }


    public static void openProActivity(Activity activity) {
        activity.startActivity(new Intent(activity, ProActivity.class));
    }

    private static void ignoreClick(DialogInterface dialog, int which) {
    }

    public static void openAppSettings(Activity activity, int code) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI points the details screen at this app. The result comes back to the
        // activity's onActivityResult with the given code.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, code);
    }
}
