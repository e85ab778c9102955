/*
 * Handles clicks in several dialogs, with the behaviour picked by the command id given at
 * construction. Command 3 serves a source chooser whose item index selects camera capture, a
 * categorized picker or a picker for any type. Each of these starts an activity for result, using
 * code 11 for the camera and 10000 for pickers so the activity can tell the results apart. Before
 * launching, the camera branch stores its FileProvider URI in the activity's cameraUri field so
 * the result handling can locate the captured file.
 */
package app.browser.client;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

import app.main.StringPool;
import app.main.MainActivity;
import app.compat.CompatHelper;
import app.widget.ToastHelper;

public final class ChooserDialogListener implements
        DialogInterface.OnClickListener {

    public final int command;
    public final MainActivity activity;

    public ChooserDialogListener(MainActivity mainActivity, int commandId) {
        super();
        command = commandId;
        activity = mainActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int index) {
        switch (command) {
            case 0:
                dialogInterface.dismiss();
                activity.startActivity(new Intent(StringPool.decode("")));
                return;
            case 1:
                dialogInterface.dismiss();
                return;
            case 2:
                dialogInterface.dismiss();
                // Dismisses first, then asks for the storage permissions through CompatHelper,
                // which sends request code 100.
                CompatHelper.requestAppPermissions(activity, MainActivity.storagePermissions);
                return;
            case 3:
                Intent intent = null;
                String typeOfChooser = StringPool.decode("");
                switch (index) {
                    case 0:
                        intent = new Intent(
                                StringPool.decode(""));
                        // A millisecond timestamp names the file in the app's private files
                        // directory, so repeated captures normally get distinct names.
                        File picFile = new File(
                                activity.getFilesDir(),
                                System.currentTimeMillis()
                                        + StringPool.decode(""));
                        // A missing file gets its parent directories created, and an existing file
                        // with the same name is deleted so the capture starts empty.
                        if (!picFile.exists()) {
                            picFile.getParentFile().mkdirs();
                        } else if (picFile.exists()) {
                            picFile.delete();
                        }
                        try {
                            activity.cameraUri = FileProvider.getUriForFile(activity,
                                    picFile, activity.getPackageName()
                                            + StringPool.decode(""));
                            intent.putExtra(StringPool.decode(""),
                                    activity.cameraUri);
                            activity.startActivityForResult(intent, 11);
                        } catch (Exception e) {
                            // If the URI cannot be built or the camera activity cannot start, the
                            // message is shown and upload callbacks are cleared so the page is not
                            // left waiting.
                            ToastHelper.showToast(activity, e.getMessage());
                            activity.clearUploadCallbacks();
                        }
                        return;
                    case 1:
                        intent = new Intent(
                                StringPool.decode(""));
                        intent.addCategory(StringPool.decode(""));
                        intent.setType(StringPool.decode(""));
                        activity.startActivityForResult(
                                Intent.createChooser(intent, typeOfChooser), 10000);
                        return;
                    case 2:
                        intent = new Intent(StringPool.decode(""));
                        // Accepts any MIME type, unlike the categorized picker of index 1.
                        intent.setType("*/*");
                        activity.startActivityForResult(
                                Intent.createChooser(intent, typeOfChooser), 10000);
                        return;
                }
                // Indexes other than 0 to 2 start nothing.
                return;
            case 4:
                return;
            // Any command above 4, or any negative one, closes the activity.
            default:
                activity.finish();
        }
    }
}
