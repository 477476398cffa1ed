/*
 * Holds one payee read from JSON: pid and cid as identifiers, name, image and imageBinary for
 * display, rids as a string list, the form params, and the scenario with an optional
 * customScenario. Scenario is read from and written as its lower-case JSON text through fromString
 * and getValue. Nothing here ties customScenario or params to the chosen scenario, so each may be
 * null or set regardless of it.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;
import java.util.List;

/**
 * A payee. The scenario says how its payment is made: a static form of params, dynamic steps from
 * the server, or a custom screen named by customScenario.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentProvider implements Serializable {

    private String pid;
    private String cid;
    private String name;
    private String image;
    /**
     * Stored and returned without copying, so changes made through either reference show in both.
     */
    private byte[] imageBinary;
    private List<String> rids;
    private List<ParameterDescriptor> params;
    /**
     * Null when the JSON omits the scenario or gives a text that fromString does not know.
     */
    private Scenario scenario;
    private String categoryName;
    private String customScenario;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public List<String> getRids() {
        return rids;
    }

    public void setRids(List<String> rids) {
        this.rids = rids;
    }

    public List<ParameterDescriptor> getParams() {
        return params;
    }

    public void setParams(List<ParameterDescriptor> params) {
        this.params = params;
    }

    public Scenario getScenario() {
        return scenario;
    }

    public void setScenario(Scenario scenario) {
        this.scenario = scenario;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCustomScenario() {
        return customScenario;
    }

    public void setCustomScenario(String customScenario) {
        this.customScenario = customScenario;
    }

    /**
     * Carried in JSON as "static", "dynamic" or "custom"; anything else gives null.
     */
    public enum Scenario implements Serializable {
        STATIC("static"), DYNAMIC("dynamic"), CUSTOM("custom");

        /**
         * Lower-case wire text of each constant.
         */
        private final String value;

        Scenario(String value) {
            this.value = value;
        }

        @JsonCreator
        public static Scenario fromString(String value) {
            // Exact, case-sensitive comparison against the three texts: "dynamic" gives DYNAMIC,
            // while "Dynamic" or "DYNAMIC" gives null, as does a null argument.
            for (Scenario scenario : values()) {
                if (scenario.value.equals(value)) {
                    return scenario;
                }
            }
            return null;
        }

        /**
         * Only Jackson output goes through this; toString is not overridden, so string
         * concatenation prints the constant name, STATIC, not "static".
         */
        @JsonValue
        public String getValue() {
            return value;
        }
    }
}
