/*
 * Shows card operation history on top of BaseHistoryFragment. It supplies the CARD list type and a
 * loader that passes the chosen transaction state along with each history request.
 */
package ru.garvefen.module.cards.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import rx.Observable;

import ru.garvefen.mobilebanksdk.dto.request.HistoryRequest;
import ru.garvefen.mobilebanksdk.dto.response.HistoryResponse;
import ru.garvefen.mobilebanksdk.fragment.BaseHistoryFragment;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.ui.adapters.OperationAdapter;

public class CardHistoryFragment extends BaseHistoryFragment {

    private String transactionState;

    /**
     * The state travels in the arguments Bundle, so it is restored when the framework recreates
     * the fragment.
     */
    public static CardHistoryFragment newInstance(String transactionState) {
            CardHistoryFragment fragment = new CardHistoryFragment();
            Bundle args = new Bundle();
            args.putString("transactionState", transactionState);
            fragment.setArguments(args);
            return fragment;
    }

    @NonNull
    @Override
    protected OperationAdapter.OperationSource getListType() {
        return OperationAdapter.OperationSource.CARD;
    }

    @Override
    public Observable<HistoryResponse> loadHistory(HistoryRequest historyRequest) {
        return WebService.getHistory(historyRequest, transactionState);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        // Read before super.onViewCreated, so the field is already set if that call leads to
        // loadHistory; a missing argument leaves it null.
        transactionState = getArguments().getString("transactionState", null);
        super.onViewCreated(rootView, savedInstanceState);
    }
}
