/*
 * Contract for read-only rows that display one HumanValue and can be updated from an
 * OperationDetail. HumanValue pairs a title, a value and a key with the view class meant to render
 * them. The views in this package check that class before binding and read the package-private
 * fields directly.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.view.View;

import java.io.Serializable;

import ru.garvefen.mobilebanksdk.dto.common.OperationDetail;

public interface OutputParameter {

    void bindParameter(HumanValue parameter);

    boolean applyChange(OperationDetail operationDetail);

    View getView();

    class HumanValue implements Serializable {
        String title;
        Serializable value;
        Serializable key;
        private Class<? extends OutputParameter> type;

        public HumanValue(String title, Serializable value, Serializable key,
                          Class<? extends OutputParameter> type) {
            this.title = title;
            this.value = value;
            this.key = key;
            this.type = type;
        }

        public Class<? extends OutputParameter> getType() {
            return type;
        }
    }
}
