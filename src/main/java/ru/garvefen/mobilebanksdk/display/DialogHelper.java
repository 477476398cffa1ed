/*
 * Builds dialogs. Every alert funnels into the private show method, which takes an optional title,
 * a message, a positive button, an optional negative button (resource 0 leaves it out) and a
 * cancel listener. Id-based variants resolve their strings with text() and pass through
 * showDialog, showQuestionDialog and showConfirmDialog. Progress dialogs are only built, not
 * shown, so the caller must show and dismiss them. The password dialog builds its own AlertDialog
 * around an input field.
 */
package ru.garvefen.mobilebanksdk.display;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.widget.EditText;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.utils.actions.ParamAction;
import ru.garvefen.mobilebanksdk.utils.actions.VoidAction;

/**
 * The app's dialogs. Titles and messages given as string ids take -1 (or 0) for "none". Each shape has
 * one body; the other names of a shape call it.
 */
public class DialogHelper {

    // Progress dialogs: not cancelable unless a cancel listener is given.

    public static ProgressDialog createProgressDialog(Context context) {
        // Uses R.string.dialog_loading as the message and no cancel listener, so back cannot
        // cancel the dialog.
        return createProgressDialog(context, getLoadingMessage(context), null);
    }

    public static ProgressDialog createProgressDialog(Context context, @Nullable DialogInterface.OnCancelListener listener) {
        return createProgressDialog(context, getLoadingMessage(context), listener);
    }

    public static ProgressDialog createProgressDialog(Context context, String message) {
        return createProgressDialog(context, message, null);
    }

    public static ProgressDialog createProgressDialogWithMessage(Context context, String message) {
        return createProgressDialog(context, message, null);
    }

    private static ProgressDialog createProgressDialog(Context context, String message,
                                                       @Nullable DialogInterface.OnCancelListener listener) {
        // An indeterminate spinner, returned without being shown.
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        // Touching outside never dismisses it, even when a listener makes cancelling with back
        // possible.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(listener != null);
        dialog.setOnCancelListener(listener);
        return dialog;
    }

    public static String getLoadingMessage(Context context) {
        return context.getString(R.string.dialog_loading);
    }

    public static String getProgressMessage(Context context) {
        return getLoadingMessage(context);
    }

    public static String loadingMessage(Context context) {
        return getLoadingMessage(context);
    }

    /**
     * Cancelling closes the activity.
     */
    public static DialogInterface.OnCancelListener createCancelListener(final Activity activity) {
        // When given to createProgressDialog(context, listener), it makes that dialog cancelable,
        // and cancelling the dialog finishes the activity.
        return dialog -> activity.finish();
    }

    // Messages with an OK button.

    public static AlertDialog showDialog(Context context, @Nullable String title, String message,
                                         @Nullable DialogInterface.OnClickListener listener) {
        // Passes 0 as the negative resource, so show adds no second button. A null listener leaves
        // the OK button only closing the dialog.
        return show(context, title, message, android.R.string.ok, listener, 0, null, null);
    }

    public static AlertDialog showDialog(Context context, int titleRes, int messageRes,
                                         @Nullable DialogInterface.OnClickListener listener) {
        // Ids of 0 or below become null through text(). For example, showDialog(ctx, -1,
        // R.string.error, null) shows the message with no title.
        return showDialog(context, text(context, titleRes), text(context, messageRes), listener);
    }

    public static AlertDialog showDialog(Context context, @Nullable String title, String message) {
        return showDialog(context, title, message, null);
    }

    public static AlertDialog showAlert(Context context, int titleRes, int messageRes,
                                        @Nullable DialogInterface.OnClickListener listener) {
        return showDialog(context, titleRes, messageRes, listener);
    }

    public static AlertDialog showInfoDialog(Context context, int titleRes, int messageRes,
                                             @Nullable DialogInterface.OnClickListener listener) {
        return showDialog(context, titleRes, messageRes, listener);
    }

    public static AlertDialog showInfoDialog(Context context, @Nullable String title, String message) {
        return showDialog(context, title, message, null);
    }

    public static AlertDialog showMessageDialog(Context context, int titleRes, int messageRes,
                                                @Nullable DialogInterface.OnClickListener listener) {
        return showDialog(context, titleRes, messageRes, listener);
    }

    public static AlertDialog showErrorDialog(Context context, int titleRes, int messageRes,
                                              @Nullable DialogInterface.OnClickListener listener) {
        return showDialog(context, titleRes, messageRes, listener);
    }

    /**
     * The message with an OK button; cancelling the dialog runs the cancel action.
     */
    public static AlertDialog showConfirm(Context context, DialogInterface.OnClickListener listener,
                                          VoidAction cancelAction, String message) {
        // Only the OK button is shown. Clicking it calls listener, while back or an outside touch
        // cancels the dialog and calls cancelAction.
        return show(context, null, message, android.R.string.ok, listener, 0, null,
                dialog -> cancelAction.action());
    }

    public static AlertDialog showErrorDialog(Context context, DialogInterface.OnClickListener listener,
                                              VoidAction cancelAction, String message) {
        return showConfirm(context, listener, cancelAction, message);
    }

    /**
     * The message with OK and Cancel buttons.
     */
    public static AlertDialog showDialog(Context context, int titleRes, int messageRes,
                                         @Nullable DialogInterface.OnClickListener okListener,
                                         @Nullable DialogInterface.OnClickListener cancelListener) {
        // Unlike showDialog with a single listener, this form adds a Cancel button. It goes
        // through showQuestionDialog and showConfirmDialog to show, with android.R.string.cancel
        // as the negative button.
        return showDialog(context, titleRes, messageRes, okListener, cancelListener, null);
    }

    public static AlertDialog showDialog(Context context, int titleRes, int messageRes,
                                         @Nullable DialogInterface.OnClickListener okListener,
                                         @Nullable DialogInterface.OnClickListener cancelListener,
                                         @Nullable DialogInterface.OnCancelListener dismissListener) {
        return showQuestionDialog(context, titleRes, messageRes, okListener, cancelListener, dismissListener);
    }

    // Questions: OK and Cancel.

    public static AlertDialog showConfirmDialog(Context context, @Nullable String title, String message,
                                                @Nullable DialogInterface.OnClickListener okListener,
                                                @Nullable DialogInterface.OnClickListener cancelListener,
                                                @Nullable DialogInterface.OnCancelListener dismissListener) {
        // Each button closes the dialog after its listener runs. dismissListener is set as the
        // cancel listener, so it runs on back or an outside touch, not on either button.
        return show(context, title, message, android.R.string.ok, okListener,
                android.R.string.cancel, cancelListener, dismissListener);
    }

    public static AlertDialog showConfirmDialog(Context context, int titleRes, int messageRes,
                                                @Nullable DialogInterface.OnClickListener okListener,
                                                @Nullable DialogInterface.OnClickListener cancelListener) {
        return showQuestionDialog(context, titleRes, messageRes, okListener, cancelListener, null);
    }

    public static AlertDialog showConfirmation(Context context, int titleRes, int messageRes,
                                               @Nullable DialogInterface.OnClickListener okListener,
                                               @Nullable DialogInterface.OnClickListener cancelListener) {
        return showQuestionDialog(context, titleRes, messageRes, okListener, cancelListener, null);
    }

    public static AlertDialog showQuestionDialog(Context context, int titleRes, int messageRes,
                                                 @Nullable DialogInterface.OnClickListener okListener,
                                                 @Nullable DialogInterface.OnClickListener cancelListener,
                                                 @Nullable DialogInterface.OnCancelListener dismissListener) {
        // Both ids go through text(), so 0 or -1 give no title or no message.
        return showConfirmDialog(context, text(context, titleRes), text(context, messageRes), okListener,
                cancelListener, dismissListener);
    }

    public static AlertDialog showChoiceDialog(Context context, int titleRes, int messageRes,
                                               @Nullable DialogInterface.OnClickListener okListener,
                                               @Nullable DialogInterface.OnClickListener cancelListener,
                                               @Nullable DialogInterface.OnCancelListener dismissListener) {
        return showQuestionDialog(context, titleRes, messageRes, okListener, cancelListener, dismissListener);
    }

    /**
     * The message with a button of the given text, and Cancel.
     */
    public static AlertDialog showActionDialog(Context context, int titleRes, int messageRes, int buttonRes,
                                               @Nullable DialogInterface.OnClickListener listener) {
        // buttonRes labels the positive button. Cancel has no listener and only closes the dialog.
        return show(context, text(context, titleRes), text(context, messageRes), buttonRes, listener,
                android.R.string.cancel, null, null);
    }

    public static AlertDialog showOperationUnavailable(Activity activity) {
        // Shows R.string.error over R.string.error_operation_is_not_allowed, with OK only and no
        // listener.
        return showAlert(activity, R.string.error, R.string.error_operation_is_not_allowed, null);
    }

    /**
     * Asks for the password; OK hands it over, Cancel runs the cancel action.
     */
    public static AlertDialog showPasswordDialog(Context context, String title, String message, boolean cancelable,
                                                 ParamAction<String> passwordAction, VoidAction cancelAction) {
        EditText input = new EditText(context);
        // The password variation masks the typed characters.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The text is read when OK is clicked, so passwordAction receives whatever was typed then,
        // possibly an empty string. cancelable decides whether back can close the dialog, and such
        // a close runs neither action because no cancel listener is set.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setView(input)
                .setCancelable(cancelable)
                .setPositiveButton(android.R.string.ok, (d, which) -> passwordAction.action(input.getText().toString()))
                .setNegativeButton(android.R.string.cancel, (d, which) -> cancelAction.action())
                .create();
        // Shown before it is returned, unlike the progress dialogs.
        dialog.show();
        return dialog;
    }

    private static AlertDialog show(Context context, @Nullable CharSequence title, CharSequence message,
                                    int positiveRes, @Nullable DialogInterface.OnClickListener positive,
                                    int negativeRes, @Nullable DialogInterface.OnClickListener negative,
                                    @Nullable DialogInterface.OnCancelListener cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveRes, positive)
                .setOnCancelListener(cancel);
        // Every caller that wants a Cancel button passes android.R.string.cancel here; callers
        // that want OK only pass 0.
        if (negativeRes != 0) {
            builder.setNegativeButton(negativeRes, negative);
        }
        // builder.show() creates and shows the dialog in one step, so the returned dialog is
        // already visible.
        return builder.show();
    }

    @Nullable
    private static String text(Context context, int res) {
        // Only positive ids are looked up. 0 and negative values return null instead of reaching
        // getString, which would throw Resources.NotFoundException for them.
        return res > 0 ? context.getString(res) : null;
    }
}
