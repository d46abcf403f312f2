/* Stand-in for EasyPermissions' AppSettingsDialog (not this project's code): a plain dialog whose positive button
   opens this app's details screen in the system settings. */
package pub.devrel.easypermissions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class AppSettingsDialog {
    public static final int DEFAULT_SETTINGS_REQ_CODE = 0x5E77;

    private final Activity activity;
    private final String negativeButton;

    private AppSettingsDialog(Activity activity, String negativeButton) {
        this.activity = activity;
        this.negativeButton = negativeButton;
    }

    public void show() {
        // The title and message are fixed, and cancel only closes the dialog; EasyPermissions
        // shows it from a holder activity, so the host's onActivityResult gets the request code
        // after either button.
        new AlertDialog.Builder(activity)
                .setTitle("Permissions required")
                .setMessage("Some permissions were denied for good. Open the app settings to allow them.")
                .setCancelable(false)
                .setPositiveButton("Settings", (dialog, which) -> activity.startActivityForResult(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)),
                        DEFAULT_SETTINGS_REQ_CODE))
                .setNegativeButton(negativeButton != null ? negativeButton : activity.getString(android.R.string.cancel), null)
                .show();
    }

    public static class Builder {
        private final Activity activity;
        private String negativeButton;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setNegativeButton(String text) {
            negativeButton = text;
            return this;
        }

        public AppSettingsDialog build() {
            return new AppSettingsDialog(activity, negativeButton);
        }
    }
}
