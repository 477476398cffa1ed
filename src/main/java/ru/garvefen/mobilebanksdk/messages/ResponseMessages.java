/*
 * Turns server responses into text for the user and ranks error codes by severity. getErrorMessage
 * prefers the response's own description and falls back to a string resource that getErrorResId
 * picks by result code. getErrorSeverity ranks codes on its own. Because the two switches are
 * independent, a code can have a dedicated message but default severity; for example, 110 maps to
 * an expired-code message but has severity 1.
 */
package ru.garvefen.mobilebanksdk.messages;

import android.support.annotation.StringRes;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;

/**
 * Класс для получения сообщений об ошибках по результату ответа от сервера
 */
public class ResponseMessages {

    /**
     * Сообщение для пользователя по результату ответа
     *
     * @param response Ответ от сервера
     * @return Сообщение для пользователя
     */
    public static String getErrorMessage(MainResponse response) {
        // A null or empty description falls through to the lookup by code. The response itself
        // must be non-null, or this line throws a NullPointerException.
        if (response.getDescription() != null && !response.getDescription().isEmpty()) {
            return response.getDescription();
        }
        // Resolved through the application context, so no Activity is needed; for example, result
        // 102 with no description yields the error_session_expired text.
        return BaseBankApplication.getAppContext().getResources().getString(getErrorResId(response.getResult()));
    }

    @StringRes
    private static int getErrorResId(int error) {
        // Several codes share one message (101 and 102; 115 and 1404), and the negative code -101
        // is also mapped here.
        switch (error) {

            case 3:
                return R.string.error_unsupported_operation;
            case 5:
                return R.string.error_incompatible_revision;

            case 101:
            case 102:
                return R.string.error_session_expired;
            case 103:
                return R.string.error_login_failed;
            case 104:
                return R.string.error_account_locked;
            case 105:
                return R.string.error_device_id_required;
            case 106:
                return R.string.error_illegal_device;
            case 107:
                return R.string.error_device_confirm_required;
            case 108:
                return R.string.error_transaction_confirm_required;
            case 109:
                return R.string.error_invalid_confirmation_code;
            case 110:
                return R.string.error_expired_confirmation_code;
            case 111:
                return R.string.error_too_many_confirmation_attempts;
            case 150:
                return R.string.error_message_signature_required;
            case 151:
                return R.string.error_invalid_message_signature;
            case 131:
                return R.string.too_many_activation_attempts;
            case 115:
                return R.string.error_request_canceled;

            case 203:
                return R.string.error_incorrect_template;
            case 118:
                return R.string.error_incorrect_secure_code;
            case 119:
                return R.string.error_too_many_cvv_attempts;
            case 309:
                return R.string.op_details_cancel_failed;
            case 209:
                return R.string.error_invalid_card;
            case 133:
                return R.string.error_denied_restrictions;

            case 134:
                return R.string.error_registration_update_required;
            case 116:
                return R.string.error_mobile_banking_is_unavailable;

            case -101:
                return R.string.error_connection_to_server_lost;
            case 124:
                return R.string.error_operation_is_not_allowed_for_user;
            case 121:
                return R.string.error_incorrect_pass;
            case 125:
                return R.string.error_expired_pass;
            case 120:
                return R.string.error_incorrect_login;
            case 122:
                return R.string.error_login_policy_violation;
            case 123:
                return R.string.error_incorrect_parameters;
            case 127:
                return R.string.fin_transactions_blocked_description;
            case 128:
                return R.string.max_password_attempt;
            case 135:
                return R.string.error_login_impossible;
            case 1404:
                return R.string.error_request_canceled;

            // Any code not listed, including 0, gets the generic server error text.
            default:
                return R.string.error_server;
        }
    }

    /**
     * Возвращает уровень ошибки
     *
     * @param errorCode код ошибки
     * @return 3 - потеря соединения с сервером или завершение сессии,
     * 4 - несовместимая ревизия приложения,
     * 2 - ряд ошибок входа, подтверждения и ограничений,
     * 1 - остальные ошибки
     */
    public static int getErrorSeverity(int errorCode) {
        // Only code 5 returns the top value, 4. For example, 102 gives 3, 103 gives 2 and 110
        // gives 1.
        switch (errorCode) {
            case -101:
            case 101:
            case 102:
                return 3;

            case 120:
            case 121:
            case 104:
            case 122:
            case 125:
            case 127:
            case 131:
            case 133:
            case 150:
            case 118:
            case 103:
            case 116:
            case 109:
            case 111:
            case 3:
                return 2;

            case 5:
                return 4;

            // Every unlisted code gets severity 1, including codes that have specific messages,
            // such as 108.
            default:
                return 1;
        }

    }


}
