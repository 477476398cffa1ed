/*
 * Response carrying a list of payment categories, which is null until the setter is called.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.PaymentCategory;

public class PaymentCategoriesResponse extends MainResponse {

    private List<PaymentCategory> categories;

    public List<PaymentCategory> getCategories() {
        return categories;
    }

    public void setCategories(List<PaymentCategory> categories) {
        this.categories = categories;
    }
}
