/*
 * Represents a saved or recent payment as an Operation specialised to ParameterDescriptor params.
 * Besides provider and category data it overrides two members: getParams returns the list held
 * here, and getType answers a fixed value instead of anything read from JSON.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A payment to a provider, kept as a template or a recent operation; params are the provider's
 * parameters with the values entered.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentOperation extends Operation<ParameterDescriptor> {

    private String pid;
    private String providerName;
    private String categoryName;
    private String image;
    /**
     * Neither the getter nor the setter copies the array, so a caller holding it sees any later
     * change made through another reference.
     */
    private byte[] imageBinary;
    private List<ParameterDescriptor> params;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public byte[] getImageBinary() {
        return imageBinary;
    }

    public void setImageBinary(byte[] imageBinary) {
        this.imageBinary = imageBinary;
    }

    @Override
    public List<ParameterDescriptor> getParams() {
        return params;
    }

    public void setParams(List<ParameterDescriptor> params) {
        this.params = params;
    }

    /**
     * Returns TYPE_PAYMENT for every instance; no setter exists, so the value cannot be set on an
     * object.
     */
    @Override
    public String getType() {
        return TYPE_PAYMENT;
    }
}
