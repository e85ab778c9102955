/*
 * Saves a data URL handed over from page script to a file, in two steps chosen by mode. Mode 0
 * runs on the UI thread and requests storage permissions when needed. If MainActivity reports
 * storage permission, it starts a new thread running a mode 1 copy of the task. Mode 1 picks or
 * cleans the file name, strips the data URL header and writes the payload through AppConfig. It
 * then fixes a generic extension from the detected media type, reports the path by toast and
 * passes the file to MediaScanner. Exceptions, and running out of memory while trimming the URL,
 * end in a toast.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.MimeTypeMap;

import com.laricepat.video.R;

import java.io.File;
import java.util.Random;

import app.main.MainActivity;
import app.main.StringPool;

import app.compat.CompatHelper;
import media.MediaHelper;

import app.media.MediaScanner;

import app.permission.PermissionHelper;

import app.widget.ToastHelper;

import app.config.AppConfig;

public final class DownloadTask implements Runnable {

    /**
     * 0 asks for permission and hands off, and 1 writes the file. Any other value matches neither
     * branch and does nothing.
     */
    public final int mode;

    public final Context context;
    public final String fileName;
    public final String dataUrl;

    public DownloadTask(Context context, String fileName, String dataUrl, int mode) {
        this.mode = mode;
        this.context = context;
        this.fileName = fileName;
        this.dataUrl = dataUrl;
    }

    @Override
    public final void run() {

        // All message texts and name parts come from StringPool and are fetched again on each run.
        String randomChars = StringPool.get("");
        String namePrefix = StringPool.get("");
        String filePathPrefix = StringPool.get("");
        String outOfMemoryMessage = StringPool.get("");
        String folderPath = StringPool.get("");
        String dataUrl = this.dataUrl;
        String invalidNameMessage = StringPool.get("");
        String requestedPermission = StringPool.get("");
        String fileName = this.fileName;
        String failureMessage = StringPool.get("");
        String checkedPermission = StringPool.get("");
        String genericSuffix = StringPool.get("");
        // Every mode goes through the single default branch, where the mode checks below select
        // the step.
        switch (mode) {

            default:
                try {
                    String extension;
                    String savedName;
                    // Only mode 0 on API levels above 21 asks for the two permissions, and only
                    // when the checked one is not yet granted.
                    if (mode == 0 && Build.VERSION.SDK_INT > 21 && PermissionHelper.checkPermission(context, checkedPermission) != PackageManager.PERMISSION_GRANTED) {
                        CompatHelper.requestAppPermissions((MainActivity) context, new String[]{requestedPermission, checkedPermission});
                    }
                    if (mode == 0 && ((MainActivity) context).checkStoragePermission()) {
                        // Asked on the main thread; the file is written on another (mode 1)
                        new Thread(new DownloadTask(context, fileName, dataUrl, 1)).start();
                    } else if (mode == 1) {
                        Random random;
                        int index;
                        StringBuilder randomPart;
                        // Without a given name, build a random one from the data URL's MIME type
                        if (fileName.equals("")) {
                            // For "data:image/png;base64,AAAA", the text up to ";" is
                            // "data:image/png". Cutting after the first ":" then gives
                            // "image/png", which MimeTypeMap maps to "png".
                            String mimeType = dataUrl.substring(0, dataUrl.indexOf(";")).substring(dataUrl.indexOf(":") + 1);
                            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                            if (extension == null) {
                                ToastHelper.showToast(context, invalidNameMessage);
                                return;
                            }
                            random = new Random();
                            randomPart = new StringBuilder(4);
                            // Four picks with indexes 0 to 35, so randomChars must hold at least
                            // 36 characters; otherwise the outer catch shows the failure toast.
                            for (index = 0; index < 4; ++index) {
                                randomPart.append(randomChars.charAt(random.nextInt(36)));
                            }
                            // For example, namePrefix, then four random characters, then ".png".
                            fileName = namePrefix + randomPart + "." + extension;
                        }
                        // Only the last path segment is kept, so "a/b/c.mp4" becomes "c.mp4". That
                        // name must then contain a dot and must not be "." or "..".
                        fileName = new File(fileName).getName();
                        if (fileName.contains(".") && !fileName.equals(".") && !fileName.equals("..")) {
                            // Keep only the payload after the data URL header
                            if (dataUrl.contains(",")) try {
                                // For "data:image/png;base64,AAAA" this leaves "AAAA"; without a
                                // comma, the whole string is written. OutOfMemoryError is an
                                // Error, so it is caught here because the outer catch takes only
                                // Exception.
                                dataUrl = dataUrl.substring(dataUrl.indexOf(",") + 1);
                            } catch (OutOfMemoryError outOfMemoryError) {
                                ToastHelper.showToast(context, outOfMemoryMessage);
                                return;
                            }
                            File folderPathFile = new File(folderPath);
                            // Creates the folder and any missing parents before the write.
                            if (!folderPathFile.exists()) {
                                folderPathFile.mkdirs();
                            }
                            // filePathPrefix is prepended to the bare name, forming the path that
                            // is written and possibly renamed.
                            fileName = filePathPrefix + fileName;
                            AppConfig.saveDataToFile(dataUrl, fileName);
                            if (fileName.endsWith(genericSuffix)) {
                                // Every occurrence of genericSuffix in the path is replaced by a
                                // dot plus the type MediaHelper detects in the written file, and
                                // the file is renamed to match. savedName is the path that gets
                                // reported and scanned.
                                savedName = fileName.replace(genericSuffix, "." + MediaHelper.getFileType(new File(fileName)));
                                new File(fileName).renameTo(new File(savedName));
                            } else {
                                savedName = fileName;
                            }
                            ToastHelper.showToast(context, String.format(context.getString(R.string.ttxf), savedName));
                            MediaScanner.scanFile(context, new File(savedName));
                        } else {
                            ToastHelper.showToast(context, invalidNameMessage);
                        }
                    }
                } catch (Exception e) {
                    // Any exception ends here with the failure toast. This includes a bad
                    // substring index on a data URL lacking ";" when no name was given.
                    ToastHelper.showToast(context, failureMessage);
                }
        }
    }


}
