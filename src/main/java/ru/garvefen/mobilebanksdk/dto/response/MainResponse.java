/*
 * Response adding a description to the result code, with constructors that copy result and
 * description from a CommonPayloadResponse or a ModulesV1_0Response.
 */
package ru.garvefen.mobilebanksdk.dto.response;

public class MainResponse extends CommonResponse {

    private String description;

    /**
     * A null argument returns early, leaving result at its default 0 and description null.
     */
    public MainResponse(CommonPayloadResponse payloadResponse) {
        if (payloadResponse == null) {
            return;
        }
        setResult(payloadResponse.result);
        setDescription(payloadResponse.description);
    }

    /**
     * Copies the result, then takes the description from errorDesc.userMessage only when errorDesc
     * is non-null; otherwise description stays null.
     */
    public MainResponse(ModulesV1_0Response modulesV1_0Response) {
        if (modulesV1_0Response == null) {
            return;
        }
        setResult(modulesV1_0Response.getResult());
        if(modulesV1_0Response.errorDesc != null) {
            setDescription(modulesV1_0Response.errorDesc.userMessage);
        }
    }

    public MainResponse() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
