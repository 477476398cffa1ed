/*
 * Response built on ModulesV1_0Response that adds a list of madAmounts strings.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.List;

public class OptionMADResponse extends ModulesV1_0Response {

    /**
     * Null until set; the amounts are kept as strings, not numbers.
     */
    private List<String> madAmounts;

    public List<String> getMadAmounts() {
        return madAmounts;
    }

    public void setMadAmounts(List<String> madAmounts) {
        this.madAmounts = madAmounts;
    }
}
