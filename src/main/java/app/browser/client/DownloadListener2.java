/*
 * Reports a download's progress and completion to the main activity held in the ObjectHolder.
 * Progress rewrites the download label with the file name, the written and total sizes, a
 * percentage and the task's recorded size. Completion runs an ActionRunnable on the UI thread, has
 * the media scanner index the saved file and shows a toast with its path. The other lifecycle
 * callbacks are empty.
 */
package app.browser.client;

import com.laricepat.video.R;

import java.io.File;
import java.text.DecimalFormat;

import app.config.AppConfig;
import app.common.FileNames;
import app.download.DownloadTask;
import app.holder.ObjectHolder;
import app.listeners.ActionRunnable;
import app.main.StringPool;
import app.main.MainActivity;
import app.media.MediaScanner;
import app.transfer.TransferListener;
import app.widget.ToastHelper;

public final class DownloadListener2 extends TransferListener {

    /**
     * Its value must be a MainActivity, because every non-empty callback casts it.
     */
    public final ObjectHolder owner;

    public DownloadListener2(ObjectHolder host) {
        super();
        owner = host;
    }

    @Override
    public final void onStarted() {
    }

    @Override
    public final void onCompleted(DownloadTask task) {
        MainActivity ui = (MainActivity) owner.value;
        ui.runOnUiThread(new ActionRunnable(ui, 0, null));
        // A directory path gets the file name appended
        String outputPath = task.path == null ? null
                : task.pathIsDirectory
                        ? (task.fileName != null ? FileNames.join(task.path, task.fileName) : null)
                        : task.path;
        // With no resolvable path nothing is scanned, but the toast is still shown with null
        // formatted into it.
        if (outputPath != null) {
            MediaScanner.scanFile(ui, new File(outputPath));
        }
        ToastHelper.showToast(
                ui,
                String.format(ui.getString(R.string.ttxf), outputPath));
    }

    @Override
    public final void onPaused() {
    }

    @Override
    public final void onResumed() {
    }

    @Override
    public final void onStopped() {
    }

    @Override
    public final void onRetry() {
    }

    @Override
    public final void onProgress(DownloadTask task, int writtenBytes, int totalBytes) {
        // The third size comes from the task's stats in kilobytes and is multiplied by 1024 so
        // formatSize receives bytes.
        String completedSize = AppConfig.formatSize(writtenBytes)
                + "/" + AppConfig.formatSize(totalBytes);
        String speed = StringPool.decode("");
        // A zero or negative total means the size is unknown, so no percentage is computed and the
        // initial pool text stays.
        if (totalBytes > 0) {
            DecimalFormat percentFormat = new DecimalFormat(StringPool.decode(""));
            // Multiplying by 100L widens to long so large byte counts cannot overflow int. For
            // example, 512 written of 2048 gives 25, shown as 25%.
            String progress = percentFormat.format(writtenBytes * 100L / totalBytes);
            speed = progress + "%";
        }
        ((MainActivity) owner.value).downloadInfoLabel
                .setText(task.fileName
                        + "\n"
                        + String.format(((MainActivity) owner.value).getString(R.string.gnbp), completedSize,
                        speed, AppConfig.formatSize(task.info.stats.sizeKb * 1024L)));
    }

    @Override
    public final void onQueued() {
    }

}
