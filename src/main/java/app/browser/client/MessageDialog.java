/*
 * Builds a custom dialog whose title, HTML message, button texts and listeners are set as public
 * fields after construction and read when the dialog first creates its view. Both constructors
 * size the window from a dimension resource with wrapped height. The first uses a fixed style and
 * cannot be cancelled; the second takes a theme and can be. Setup errors are reported through the
 * static showAlert, which builds a plain AlertDialog instead. show refuses to open over a
 * finishing or destroyed activity, and dismiss ignores any exception it throws.
 */
package app.browser.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.laricepat.video.R;

public final class MessageDialog extends Dialog {
    public final Context context;
    /**
     * Window size in pixels. It starts at 0 and 300 and keeps those values only if constructor
     * setup throws before they are replaced.
     */
    public int width;
    public int height;
    public CharSequence title;
    public String message;
    public String positiveText;
    public String negativeText;
    public DialogInterface.OnClickListener positiveListener;
    public DialogInterface.OnClickListener negativeListener;

    public MessageDialog(Context context) {
        super(context, R.style.gj05);
        this.width = 0;
        this.height = 300;
        this.title = null;
        this.message = null;
        this.positiveText = null;
        this.negativeText = null;
        this.positiveListener = null;
        this.negativeListener = null;
        this.context = context;
        try {
            Resources resources = context.getResources();
            Window window = getWindow();
            this.width = resources.getDimensionPixelSize(R.dimen.y_5v);
            this.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = this.width;
            layoutParams.height = this.height;
            window.setAttributes(layoutParams);
            setCanceledOnTouchOutside(false);
            setCancelable(false);

        } catch (Exception e) {
            // On failure the dialog keeps its initial size and cancel settings, and the error text
            // appears in a separate alert.
            MessageDialog.showAlert(context, e.getLocalizedMessage());
        }
    }

    public MessageDialog(Context context, int themeId) {
        super(context, themeId);
        this.width = 0;
        this.height = 300;
        this.title = null;
        this.message = null;
        this.positiveText = null;
        this.negativeText = null;
        this.positiveListener = null;
        this.negativeListener = null;
        this.context = context;
        try {
            Resources resources = context.getResources();
            Window window = getWindow();
            this.width = resources.getDimensionPixelSize(R.dimen.y_5v);
            this.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = this.width;
            layoutParams.height = this.height;
            window.setAttributes(layoutParams);
            // Unlike the style-based constructor, this variant can be closed with back or by
            // touching outside it.
            setCanceledOnTouchOutside(true);
            setCancelable(true);

        } catch (Exception e) {
            MessageDialog.showAlert(context, e.getLocalizedMessage());
        }
    }

    /**
     * A null context is ignored. Otherwise this shows a one-button alert whose button is handled
     * by a DismissListener.
     */
    public static void showAlert(Context context, String message) {
        if (context == null) {
            return;
        }
        Dialog alertDialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.io64))
                .setMessage(message)
                .setIcon(R.drawable.ye8s)
                .setPositiveButton(context.getString(R.string.dru9), new DismissListener())
                .create();
        // Without an activity window to attach to, the alert needs a system alert window type to
        // be shown.
        if (!(context instanceof Activity)) {
            alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    @Override
    public final void show() {
        Activity activity = (Activity) this.context;
        if (activity != null) {
            // Showing a dialog over an activity that is finishing or destroyed fails with a window
            // token error, so the call does nothing in those states.
            if (activity.isFinishing()) {
                return;
            }
            if (activity.isDestroyed()) {
                return;
            }
        }
        super.show();
    }

    @Override
    public final void dismiss() {
        // The exception is swallowed so that dismissing after the window has gone away does not
        // crash the caller.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Runs once, on the first show. Title, message and button texts must be assigned before
        // that, because later field changes are not picked up.
        View view = View.inflate(context, R.layout.x08r, null);

        TextView tvCancel = view.findViewById(R.id.cancel);
        TextView tvTitle = view.findViewById(R.id.tv_tips);
        TextView tvSure = view.findViewById(R.id.sure);
        TextView tvContent = view.findViewById(R.id.content_text);

        // The message is parsed as HTML, so tags in page text are rendered rather than shown
        // literally.
        tvContent.setText(Html.fromHtml(this.message));
        tvTitle.setText(this.title);

        // Cancel and sure each get a ButtonClickListener bound to this dialog, with codes 0 and 1
        // respectively.
        tvCancel.setOnClickListener(new ButtonClickListener(this, 0));
        tvSure.setOnClickListener(new ButtonClickListener(this, 1));

        tvCancel.setText(this.negativeText);
        tvSure.setText(this.positiveText);

        // The view is added at the stored width and height, the same size already applied to the
        // window.
        addContentView(view, new ViewGroup.LayoutParams(this.width, this.height));
    }


}
