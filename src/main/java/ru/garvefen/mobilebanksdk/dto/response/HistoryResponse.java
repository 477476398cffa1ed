/*
 * Response holding one page of business transactions, plus a source-only annotation that groups
 * the allowed transaction state strings.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.BusinessTransaction;

public class HistoryResponse extends MainResponse {

    private List<BusinessTransaction> history;
    /**
     * Primitive int, so an absent page reads as 0.
     */
    private int page;


    public List<BusinessTransaction> getHistory() {
        return history;
    }

    public void setHistory(List<BusinessTransaction> history) {
        this.history = history;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * SOURCE retention means the annotation is discarded at compile time; its ALL, HOLD and
     * PROCESSED members serve as String constants such as HistoryResponse.TransactionState.HOLD.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TransactionState {
        String ALL = "all";
        String HOLD = "hold";
        String PROCESSED = "processed";

    }
}
