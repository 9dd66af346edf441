/*
 * Builds and shows toasts, loading dialogs, the export progress dialog and alert dialogs, with
 * many aliases forwarding to a few real methods: showMessage for toasts, showLoading for the
 * loading dialog, showExportProgress and createDialog for the rest. Only the loading dialog is
 * tracked: showLoading replaces the stored one and dismissLoading closes and forgets it. Every
 * other dialog is returned to the caller, who must dismiss it. All calls touch views, so they
 * belong on the main thread.
 */
package com.rd.xpkuisdk.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.rd.xpkuisdk.ui.ExportProgressDialog;
import com.rd.xpkuisdk.ui.LoadingDialog;

/**
 * The editor's dialogs and short messages, under the names its screens use. The loading dialog
 * shown last is remembered, so dismissLoading/dismiss/dismissDialog/dismissProgress close it from
 * anywhere.
 */
public class DialogUtils {
    /**
     * The loading dialog showLoading opened last and that is not yet dismissed, or null; being
     * static, it holds its window and context until dismissLoading runs.
     */
    private static LoadingDialog loadingDialog;

    /**
     * A short message (a toast); title is not shown, duration is Toast.LENGTH_SHORT or LENGTH_LONG.
     */
    public static void showMessage(Context context, String title, String message, int duration) {
        // title is accepted to match the callers' signature and never used; a null context or
        // empty message shows nothing.
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, duration).show();
        }
    }

    /**
     * Alias of showMessage; the title is dropped here too.
     */
    public static void showToast(Context context, String title, String message, int duration) {
        showMessage(context, title, message, duration);
    }

    public static void show(Context context, String title, String message, int duration) {
        showMessage(context, title, message, duration);
    }

    public static void showTip(Context context, String title, String message, int duration) {
        showMessage(context, title, message, duration);
    }

    /**
     * Despite its name this shows a toast, not a dialog; it is distinct from the showDialog
     * overloads that take a cancel flag or button texts.
     */
    public static void showDialog(Context context, String title, String message, int duration) {
        showMessage(context, title, message, duration);
    }

    public static LoadingDialog createLoadingDialog(Context context, String message) {
        // Created but neither shown nor stored, so dismissLoading does not close it and the caller
        // owns it; it starts non-cancelable.
        LoadingDialog dialog = new LoadingDialog(context, message);
        dialog.setCancelable(false);
        return dialog;
    }

    /**
     * Shows a loading dialog in place of the one shown before.
     */
    public static LoadingDialog showLoading(Context context, String message, boolean cancelable,
                                            DialogInterface.OnCancelListener cancelListener) {
        // Closing the previous one first keeps a single loading dialog on screen and never drops
        // the reference to a window still showing.
        dismissLoading();
        LoadingDialog dialog = new LoadingDialog(context, message);
        dialog.setCancelable(cancelable);
        // A null listener is allowed and means nothing runs on cancel.
        dialog.setOnCancelListener(cancelListener);
        loadingDialog = dialog;
        dialog.show();
        return dialog;
    }

    /**
     * The plain form can be neither cancelled by back nor given a cancel listener; it stays until
     * dismissLoading.
     */
    public static LoadingDialog showLoading(Context context, String message) {
        return showLoading(context, message, false, null);
    }

    /**
     * Alias of showLoading with the same cancel options.
     */
    public static LoadingDialog showDialog(Context context, String message, boolean cancelable,
                                           DialogInterface.OnCancelListener cancelListener) {
        return showLoading(context, message, cancelable, cancelListener);
    }

    /**
     * Alias of showLoading; the dialog becomes the tracked one.
     */
    public static LoadingDialog showLoadingDialog(Context context, String message, boolean cancelable,
                                                  DialogInterface.OnCancelListener cancelListener) {
        return showLoading(context, message, cancelable, cancelListener);
    }

    public static LoadingDialog showLoadingDialog(Context context, String message, boolean cancelable,
                                                  boolean cancelOnTouchOutside,
                                                  DialogInterface.OnCancelListener cancelListener) {
        // Goes through showLoading, so this dialog too is the tracked one; outside-touch
        // cancelling is set after it is shown.
        LoadingDialog dialog = showLoading(context, message, cancelable, cancelListener);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        return dialog;
    }

    /**
     * Despite its name it shows the loading dialog, with no progress value.
     */
    public static LoadingDialog showProgressDialog(Context context, String message, boolean cancelable,
                                                   DialogInterface.OnCancelListener cancelListener) {
        return showLoading(context, message, cancelable, cancelListener);
    }

    /**
     * Same as showLoading(context, message): not cancelable, no listener.
     */
    public static LoadingDialog showProgress(Context context, String message) {
        return showLoading(context, message, false, null);
    }

    public static void dismissLoading() {
        if (loadingDialog != null) {
            // Any RuntimeException from dismiss is swallowed and the field is cleared either way,
            // so a later call does nothing.
            try {
                loadingDialog.dismiss();
            } catch (RuntimeException e) {
                // the window is already gone with its activity
            }
            loadingDialog = null;
        }
    }

    /**
     * Alias of dismissLoading, as are dismissDialog and dismissProgress; none of them touch export
     * or alert dialogs.
     */
    public static void dismiss() {
        dismissLoading();
    }

    public static void dismissDialog() {
        dismissLoading();
    }

    public static void dismissProgress() {
        dismissLoading();
    }

    /**
     * The export dialog, shown; back cancels it (when cancelable) through cancelListener.
     */
    public static ExportProgressDialog showExportProgress(Context context, String title, boolean cancelOnTouchOutside,
                                                          boolean cancelable,
                                                          DialogInterface.OnCancelListener cancelListener) {
        // Not stored in the static field, so dismissLoading leaves it open and the caller
        // dismisses the returned dialog; the touch and cancel settings are applied before show.
        ExportProgressDialog dialog = new ExportProgressDialog(context, title);
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }

    /**
     * Alias of showExportProgress, same argument order.
     */
    public static ExportProgressDialog showExportDialog(Context context, String title, boolean cancelOnTouchOutside,
                                                        boolean cancelable,
                                                        DialogInterface.OnCancelListener cancelListener) {
        return showExportProgress(context, title, cancelOnTouchOutside, cancelable, cancelListener);
    }

    /**
     * A message with up to two buttons (a button with no text is left out), not yet shown.
     */
    public static AlertDialog createDialog(Context context, String title, String message,
                                           String positiveText, DialogInterface.OnClickListener positiveListener,
                                           String negativeText, DialogInterface.OnClickListener negativeListener,
                                           boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        // A null message is passed on as is; an empty title or button text is left out, so with
        // both texts empty the dialog has no buttons and closes only by back when cancelable.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        builder.setCancelable(cancelable);
        // Runs when the dialog is cancelled by back or an outside touch, not when a button closes
        // it.
        builder.setOnCancelListener(cancelListener);
        return builder.create();
    }

    public static AlertDialog createAlertDialog(Context context, String title, String message,
                                                String positiveText, DialogInterface.OnClickListener positiveListener,
                                                String negativeText, DialogInterface.OnClickListener negativeListener,
                                                boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        return createDialog(context, title, message, positiveText, positiveListener, negativeText,
                negativeListener, cancelable, cancelListener);
    }

    /**
     * Short form: cancelable by back, no cancel listener.
     */
    public static AlertDialog createAlertDialog(Context context, String title, String message,
                                                String positiveText, DialogInterface.OnClickListener positiveListener,
                                                String negativeText, DialogInterface.OnClickListener negativeListener) {
        return createDialog(context, title, message, positiveText, positiveListener, negativeText,
                negativeListener, true, null);
    }

    /**
     * Alias of createDialog; like it, the dialog is returned unshown.
     */
    public static AlertDialog createConfirm(Context context, String title, String message,
                                            String positiveText, DialogInterface.OnClickListener positiveListener,
                                            String negativeText, DialogInterface.OnClickListener negativeListener,
                                            boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        return createDialog(context, title, message, positiveText, positiveListener, negativeText,
                negativeListener, cancelable, cancelListener);
    }

    /**
     * Returns the dialog without showing it, unlike the seven-argument showDialog below; the
     * caller calls show().
     */
    public static AlertDialog showDialog(Context context, String title, String message,
                                         String positiveText, DialogInterface.OnClickListener positiveListener,
                                         String negativeText, DialogInterface.OnClickListener negativeListener,
                                         boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        return createDialog(context, title, message, positiveText, positiveListener, negativeText,
                negativeListener, cancelable, cancelListener);
    }

    /**
     * The same two-button message, shown at once.
     */
    public static AlertDialog showDialog(Context context, String title, String message,
                                         String positiveText, DialogInterface.OnClickListener positiveListener,
                                         String negativeText, DialogInterface.OnClickListener negativeListener) {
        // Cancelable, no cancel listener; it is shown before return, so the caller keeps it only
        // to dismiss it.
        AlertDialog dialog = createDialog(context, title, message, positiveText, positiveListener, negativeText,
                negativeListener, true, null);
        dialog.show();
        return dialog;
    }

    /**
     * showAlert and showConfirm are aliases of the seven-argument showDialog, so their dialogs are
     * already shown.
     */
    public static AlertDialog showAlert(Context context, String title, String message,
                                        String positiveText, DialogInterface.OnClickListener positiveListener,
                                        String negativeText, DialogInterface.OnClickListener negativeListener) {
        return showDialog(context, title, message, positiveText, positiveListener, negativeText, negativeListener);
    }

    public static AlertDialog showConfirm(Context context, String title, String message,
                                          String positiveText, DialogInterface.OnClickListener positiveListener,
                                          String negativeText, DialogInterface.OnClickListener negativeListener) {
        return showDialog(context, title, message, positiveText, positiveListener, negativeText, negativeListener);
    }

    /**
     * A list of options; picking one calls listener with its index.
     */
    public static AlertDialog showOptions(Context context, String title, String[] options,
                                          DialogInterface.OnClickListener listener) {
        // AlertDialog shows either items or a message, so no message is set; picking an item
        // closes the dialog and passes its index as which.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setItems(options, listener);
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * A one-time hint dialog; its button hands on to the listener, which shows the hint itself.
     */
    public static AlertDialog showHint(Context context, boolean cancelable, final android.view.View.OnClickListener listener) {
        // Not tracked; the caller keeps the returned dialog. The text is the fixed drag_for_split
        // string resource.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(com.rd.xpkuisdk.R.string.drag_for_split)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is closed before the listener runs, and the listener gets a
                        // null view, so it must not read it.
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onClick(null);
                        }
                    }
                }).create();
        dialog.show();
        return dialog;
    }
}
