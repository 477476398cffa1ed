/*
 * Turns failed server responses and exceptions into feedback for the user: a toast, an
 * AlertManager message, a confirm dialog, a result screen, or a forced return to login. For a
 * response, a message is resolved and ResponseMessages gives a severity, and that severity picks
 * the channel. Exceptions are sorted by type and cause into fixed string resources, or sent back
 * through response handling. Returning to login also logs out the SessionManager and clears the
 * WebService cache.
 */
package ru.garvefen.mobilebanksdk.support;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import javax.net.ssl.SSLHandshakeException;

import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.HttpServerErrorException;
import org.springframework.web.client.ResourceAccessException;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.activity.ResultActivity;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.dto.response.CommonPayloadResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.messages.AlertManager;
import ru.garvefen.mobilebanksdk.messages.ResponseMessages;
import ru.garvefen.mobilebanksdk.utils.StringUtils;
import ru.garvefen.mobilebanksdk.utils.exceptions.MainResponseException;
import ru.garvefen.mobilebanksdk.utils.exceptions.PayloadResponseException;

public class ErrorHandler {
    private final String tag = "ErrorHandler";

    private Context context;
    private AlertManager notifier;

    public ErrorHandler(Context ctx) {
        // A null context falls back to the application context, so toasts and the login intent
        // still have a context.
        context = ctx != null ? ctx : BaseBankApplication.getAppContext();
        notifier = new AlertManager(context);
    }

    public void handle(CommonPayloadResponse payloadResult) {
        handle(new MainResponse(payloadResult));
    }

    public void handle(MainResponse result) {
        handle(result, null);
    }

    public void handle(MainResponse result, String alternativeMessage) {
        // With no response there is no severity to look up, so it always toasts: the alternative
        // text if it is non-empty, otherwise the unknown-error string.
        if (result == null) {
            if (TextUtils.isEmpty(alternativeMessage)) {
                showToastRes(R.string.unknown_error);
            } else {
                showToast(alternativeMessage);
            }
            return;
        }

        dispatchResult(result, alternativeMessage);
    }

    public void showMessage(int msgResId) {
        showToastRes(msgResId);
    }

    public void handleException(Exception e) {
        Log.e(tag, "Handling error: ", e);

        // Order matters: the exception's own type is checked first, then its direct cause.
        // Anything unmatched, including an SSL failure that is not the direct cause, shows the
        // no-connection message.
        if (e instanceof ResourceAccessException) {
            showToastRes(R.string.error_noserver_connect);

        } else if (e instanceof HttpServerErrorException) {
            showToastRes(R.string.error_server);

        } else if (e instanceof HttpClientErrorException) {
            showToastRes(R.string.error_server);

        } else if (e instanceof MainResponseException) {
            // An exception that carries a response goes through the normal response path, so its
            // severity decides how it is shown.
            handle(((MainResponseException) e).getResponse());

        } else if (e instanceof PayloadResponseException) {
            handle(((PayloadResponseException) e).getPayload());

        } else if (e.getCause() != null && e.getCause() instanceof ResourceAccessException) {
            showToastRes(R.string.error_noserver_connect);

        } else if (e.getCause() != null && e.getCause() instanceof SSLHandshakeException) {
            showToastRes(R.string.error_secure_connection);

        } else {
            showToastRes(R.string.error_noserver_connect);
        }
    }

    public void handleThrowable(Throwable e) {
        Log.e(tag, "Handling error: ", e);

        // Throwables that are not Exceptions, such as Errors, are not sorted by type and get the
        // no-connection message.
        if (e instanceof Exception) {
            handleException((Exception) e);
        } else {
            showToastRes(R.string.error_noserver_connect);
        }
    }

    /**
     * The text is shown through AlertManager, not as a toast.
     */
    public void showStringRes(int errorMsgResId) {
        showAlertRes(errorMsgResId);
    }

    public String getResultMessage(MainResponse result) {
        return ResponseMessages.getErrorMessage(result);
    }

    public String resolveMessage(MainResponse result, String alternativeMessage) {
        // Precedence is a non-blank server description, then a non-empty alternative, then the
        // text ResponseMessages maps for the result. For example, a blank description with the
        // alternative "Try later" yields "Try later". The result must not be null.
        if (StringUtils.isNotBlank(result.getDescription())) {
            return result.getDescription();
        } else if (TextUtils.isEmpty(alternativeMessage)) {
            return ResponseMessages.getErrorMessage(result);
        } else {
            return alternativeMessage;
        }
    }

    public void showResult(MainResponse result, String caption, String altMessage) {
        String message = resolveMessage(result, altMessage);
        int level = ResponseMessages.getErrorSeverity(result.getResult());
        // level 3 sends the user back to the login screen
        if (level == 3) {
            redirectToLogin(message);
        } else {
            // Every other severity, toast level included, opens ResultActivity with the caption as
            // its title.
            launchResult(context, caption, message);
        }
    }

    private void launchResult(Context context, String title, String msg) {
        ResultActivity.ResultParams params = new ResultActivity.ResultParams.ResultParamsBuilder()
                .setTitle(title)
                .setDescription(msg)
                .build();
        ResultActivity.start(context, params);
    }

    public void showSessionExpired() {
        String message = context.getString(R.string.error_session_expired);
        redirectToLogin(message);
    }

    private void dispatchResult(MainResponse result, String altMessage) {
        String message = resolveMessage(result, altMessage);

        int level = ResponseMessages.getErrorSeverity(result.getResult());
        // Severity 1 shows a toast, 2 an AlertManager message, 3 forces login and 4 a confirm
        // dialog; any other value shows nothing.
        switch (level) {
            case 1:
                showToast(message);
                break;
            case 2:
                showAlert(message);
                break;
            case 3:
                redirectToLogin(message);
                break;
            case 4:
                showErrorDialog(message);
                break;
        }
    }

    private void showAlert(String text) {
        notifier.showMessage(text);
    }

    private void showAlertRes(int textResId) {
        notifier.showMessage(textResId);
    }

    private void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    private void showToastRes(int textResId) {
        showToast(context.getString(textResId));
    }

    private void redirectToLogin(String errorMessage) {
        // Session state and cached responses are dropped before choosing how to show the message,
        // so both paths end logged out.
        SessionManager.getInstance().logout();
        WebService.clearCache();

        Class lastCls = ActivityTracker.getLastActivityClass();
        Class loginCls = BaseBankApplication.getInstance().getAppConfig().getLoginActivity();
        // If the login screen was the last one resumed, the user is already on it, so only a toast
        // is shown and the screen is not restarted.
        boolean showToast = lastCls == loginCls;

        if (!showToast) {
            Intent intent = new Intent(context, BaseBankApplication.getInstance().getAppConfig().getLoginActivity());
            // NEW_TASK lets the activity start from a non-activity context such as the application
            // context. CLEAR_TASK removes the back stack, so the user cannot go back to screens
            // from the ended session.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The extra is added only when there is text, so an empty message leaves no extra.
            if (!TextUtils.isEmpty(errorMessage)) {
                intent.putExtra("alert_text", errorMessage);
            }
            context.startActivity(intent);
        } else {
            showToast(errorMessage);
        }
    }

    private void showErrorDialog(String message) {
        DialogHelper.showConfirm(context, ErrorHandler::onDialogButton, ErrorHandler::onDialogDismiss, message);
    }

    private static void onDialogButton(DialogInterface dialog, int which) {
    }

    private static void onDialogDismiss() {
    }
}
