package ru.garvefen.mobilebanksdk.dto.response.common;

import java.io.Serializable;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.DynamicParameter;

/**
 * A response for payment check command
 */
public class PaymentCheckResponse extends CommonCheckResponse implements Serializable{

    /**
     * Declared separately from the parent's value so this class has its own serialized form
     * identity.
     */
    private static final long serialVersionUID = 852035609425848601L;

    /**
     * A list of dynamic parameters
     */
    private List<DynamicParameter> dynamicParameters;

    /**
     * Getter for dynamicParameters
     */
    public List<DynamicParameter> getDynamicParameters() {
        // May be null when the response carried no dynamic parameters.
        return dynamicParameters;
    }

    /**
     * Setter for dynamicParameters
     */
    public void setDynamicParameters(List<DynamicParameter> dynamicParameters) {
        this.dynamicParameters = dynamicParameters;
    }
}
