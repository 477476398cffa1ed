/*
 * Builds the request for the confirmation strategies of an action, described by action type,
 * amount, source and target account types, payment provider, operation uid, subtype and flags. The
 * constructors fill different subsets: from plain values, from an OperationCheckRequest, or from
 * an existing Operation. A TransferOperation adds the target type and flags, and a
 * PaymentOperation adds the provider pid. operationSubtype stays NO_SUB_TYPE unless an Operation
 * or an explicit subtype supplies one.
 */
package ru.garvefen.mobilebanksdk.dto.request;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import ru.garvefen.mobilebanksdk.capabilities.CapabilitiesManager;
import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.display.Money;
import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.dto.common.OperationSubtype;
import ru.garvefen.mobilebanksdk.dto.common.PaymentOperation;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;

public class GetConfirmationStrategiesRequest {

    /**
     * Written to and read from JSON as its integer code. fromInt scans every constant and returns
     * null for a code outside 0 to 7, for example 8.
     */
    public enum ActionType {
        PAYMENT(0),
        TRANSFER(1),
        REPAYMENT(2),
        CONVERSION(3),
        TEMPLATE(4),
        RECENT(5),
        OPEN_ACCOUNT(6),
        CARD_OPERATION(7);

        private int type;

        ActionType(int type) {
            this.type = type;
        }

        @JsonCreator
        public static ActionType fromInt(int type) {
            ActionType[] values = values();
            for (ActionType t : values) {
                if(t.toInt() == type) {
                    return t;
                }
            }
            return null;
        }

        @JsonValue
        public int toInt() {
            return this.type;
        }
    }

    public OperationSubtype operationSubtype = OperationSubtype.NO_SUB_TYPE;

    public ActionType actionType;
    public Money amountMoney;
    public AccountType sourceType;
    public String paymentProvider;
    public String operationUID;
    /**
     * Left null by every constructor that has no target source, such as the plain-value and
     * PaymentOperation ones.
     */
    @Nullable public AccountType targetType;
    /**
     * A primitive int, so it is 0 unless a TransferOperation or an explicit flags argument sets
     * it.
     */
    public int flags;

    public GetConfirmationStrategiesRequest(ActionType actionType) {
        this.actionType = actionType;
    }

    public GetConfirmationStrategiesRequest(ActionType actionType, String paymentProvider, Money amountMoney, AccountType sourceType) {
        this.actionType = actionType;
        this.amountMoney = amountMoney;
        this.sourceType = sourceType;
        this.paymentProvider = paymentProvider;
    }

    /**
     * Copies the amount and the source and target types only; the public overloads add subtype and
     * flags, or the pid.
     */
    private GetConfirmationStrategiesRequest(ActionType actionType, OperationCheckRequest operation) {
        this.actionType = actionType;
        this.amountMoney = operation.getAmountMoney();
        this.sourceType = operation.getSourceType();
        this.targetType = operation.getTargetType();
    }

    private GetConfirmationStrategiesRequest(ActionType actionType, Operation operation) {
        this.actionType = actionType;
        this.operationUID = operation.getUid();
        // Rebuilds Money from the operation's amount and currency code, looking the code up in the
        // CapabilitiesManager singleton.
        this.amountMoney = new Money(operation.getAmount(), CapabilitiesManager.getInstance().findCurrencyByCode(operation.getCurrency()));
        this.operationSubtype = operation.getOperationSubtype();
        this.sourceType = operation.getSourceType();
    }

    public GetConfirmationStrategiesRequest(ActionType actionType, TransferOperation operation) {
        // The cast selects the private Operation constructor; without it, the call would resolve
        // to this same constructor.
        this(actionType, (Operation)operation);
        this.targetType = operation.getTargetType();
        this.flags = operation.getFlags();
    }

    public GetConfirmationStrategiesRequest(ActionType actionType, PaymentOperation operation) {
        // Cast for the same reason as in the TransferOperation constructor: it selects the shared
        // Operation constructor.
        this(actionType, (Operation)operation);
        this.paymentProvider = operation.getPid();
    }

    public GetConfirmationStrategiesRequest(ActionType actionType, OperationCheckRequest operation, OperationSubtype subtype, int flags) {
        this(actionType, operation);
        // Replaces the NO_SUB_TYPE default with the given subtype.
        this.operationSubtype = subtype;
        this.flags = flags;
    }

    public GetConfirmationStrategiesRequest(ActionType actionType, OperationCheckRequest operation, String pid) {
        this(actionType, operation);
        this.paymentProvider = pid;
    }

}
