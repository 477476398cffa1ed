/*
 * Describes one form step that Jackson reads from JSON, skipping unknown fields. Its type enum is
 * written as its string value and parsed back from that value.
 */
package ru.garvefen.mobilebanksdk.dto.common

import com.fasterxml.jackson.annotation.JsonCreator
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonValue
import ru.garvefen.mobilebanksdk.dto.input.FormInput
import java.io.Serializable

/**
 * Части формы
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Step : Serializable {

    var stereotype: String? = null
        /**
         * The setters are private, so other Kotlin code can only read the stereotype.
         */
        private set

    val type: StepType? = StepType.DATA_CAPTURE

    var inputs: List<FormInput>? = null
        private set
    var loginToStore: String? = null
        private set

    enum class StepType(val value: String) {
        FINISH("finish"),
        DATA_CAPTURE("dataCapture");

        @JsonValue
        override fun toString(): String {
            return value.toString()
        }

        companion object {

            @JvmStatic
            @JsonCreator
            fun fromString(stringValue: String): StepType {
                // Any unmatched string, for example "summary", parses to DATA_CAPTURE instead of
                // failing, so only "finish" gives FINISH.
                for (type in StepType.values()) {
                    if (type.value == stringValue) {
                        return type
                    }
                }
                return DATA_CAPTURE
            }
        }

    }

    /**
     * These are compared against stereotype, as the verification presenter does with
     * STEREOTYPE_VERIFICATION.
     */
    companion object {
        val STEREOTYPE_IDENTIFICATION = "identification"
        val STEREOTYPE_CONFIRMATION = "confirmation"
        val STEREOTYPE_REGISTRATION = "registration"
        val STEREOTYPE_VERIFICATION = "verification"
    }
}
