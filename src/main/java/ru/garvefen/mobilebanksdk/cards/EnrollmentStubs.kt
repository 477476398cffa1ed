/*
 * Builds canned responses for the steps of linking a card. resolveStep reads the step_id value
 * that the client sends back from the previous step's hidden input, then picks the next stub in
 * the order initial, confirmation, registration, finish. Each stub is a JSON string that parseStep
 * turns into an EnrollmentResponse, and any parse failure becomes a response with result 1. The
 * class holds no mutable state, so calls need no set order as long as the client returns the
 * step_id it last received.
 */
package ru.garvefen.mobilebanksdk.cards

import ru.garvefen.mobilebanksdk.dto.JsonMapper
import ru.garvefen.mobilebanksdk.dto.response.EnrollmentResponse

/**
 * Заглушки ответов для шагов привязки карты
 */
class EnrollmentStubs {

    /**
     * Serves both as the lookup key in resolveStep and as the id of each stub's hidden step input,
     * so changing it keeps the returned value and the lookup matched.
     */
    private val stepIdKey = "step_id"

    /**
     * First step. Its hidden step_id of 1 makes the next resolveStep call return the confirmation
     * stub. Its input type values (hidden, string, datetime) match names registered on FormInput.
     */
    private val initialStep = "{ \"result\": 0, \"step\": { \"inputs\": [{ \"id\": \"ext_phone\", \"stereotype\": \"phone\", \"type\": \"hidden\", \"class\": \"input\", \"value\": \"89161111111\" }, { \"private\": false, \"description\": \"Enter card number in format '1111 2222 3333 4444'\", \"id\": \"ext_cardNum\", \"stereotype\": \"cardNumber\", \"label\": \"Card number:\", \"type\": \"string\", \"class\": \"input\", \"required\": true }, { \"pattern\": \"yyyyMM\", \"description\": \"Enter card expiration date:\", \"id\": \"ext_cardExpDate\", \"stereotype\": \"cardExpiryDate\", \"label\": \"Card expiration date\", \"type\": \"datetime\", \"class\": \"input\", \"required\": true }, { \"private\": false, \"description\": \"Please, enter verification code\", \"id\": \"ext_codeWord\", \"stereotype\": \"codeWord\", \"label\": \"Secret word\", \"type\": \"string\", \"class\": \"input\", \"required\": true }, { \"id\": \"ext_idRegistrationData\", \"stereotype\": \"idRegistrationData\", \"type\": \"hidden\", \"class\": \"input\", \"value\": \"196\" }, { \"id\": \"mb_model\", \"stereotype\": \"\", \"type\": \"hidden\", \"class\": \"input\", \"value\": \"HTBaQWdUDRKcqzfDNxmCF4uPPB1dsTjGev5JUziMb5U=-1513777617601-ext_phone&ext_cardNum&ext_cardExpDate&ext_codeWord&ext_idRegistrationData\" }, { \"id\": \"$stepIdKey\", \"type\": \"hidden\", \"class\": \"input\", \"value\": \"1\" } ], \"stereotype\": \"verification\", \"type\": \"dataCapture\" } }"

    /**
     * Its step_id of 2 leads to the registration stub.
     */
    private val confirmationStep = "{ \"result\": 0, \"step\": { \"inputs\": [{ \"id\": \"int_otpId\", \"stereotype\": \"\", \"type\": \"hidden\", \"class\": \"input\", \"value\": \"1474\" }, { \"id\": \"ext_idRegistrationData\", \"stereotype\": \"\", \"type\": \"hidden\", \"class\": \"input\", \"value\": \"196\" }, { \"private\": true, \"errorMessage\": \"Value cannot be empty\", \"description\": \"Code has sent to your phone\", \"id\": \"int_otp\", \"label\": \"Confirmation code\", \"type\": \"string\", \"class\": \"input\", \"required\": false }, { \"id\": \"int_extClientId\", \"stereotype\": \"\", \"type\": \"hidden\", \"class\": \"input\", \"value\": \"12\" }, { \"id\": \"mb_deviceId\", \"stereotype\": \"deviceId\", \"type\": \"hidden\", \"class\": \"input\", \"value\": null }, { \"private\": false, \"description\": \"Enter device name\", \"id\": \"mb_deviceName\", \"stereotype\": \"deviceName\", \"label\": \"Device name\", \"type\": \"string\", \"class\": \"input\", \"required\": false }, { \"id\": \"mb_devicePublicKey\", \"stereotype\": \"devicePublicKey\", \"type\": \"hidden\", \"class\": \"input\", \"value\": null }, { \"id\": \"mb_model\", \"stereotype\": \"\", \"type\": \"hidden\", \"class\": \"input\", \"value\": \"kUrHKogdXMjF9p0vG9l9t0RmoUgxRvxrwPWCqwMWxoo=-1513777627762-int_otpId&ext_idRegistrationData&int_otp%21&int_extClientId&mb_deviceId&mb_deviceName%21&mb_devicePublicKey\" }, { \"id\": \"$stepIdKey\", \"type\": \"hidden\", \"class\": \"input\", \"value\": \"2\" } ], \"stereotype\": \"confirmation\", \"type\": \"dataCapture\" } }"

    /**
     * Its step_id of 3 leads to the finish stub.
     */
    private val registrationStep = "{ \"result\": 0, \"step\": { \"inputs\": [{ \"private\": false, \"errorMessage\": \"Login cannot be empty\", \"description\": \"Enter login\", \"id\": \"int_login\", \"label\": \"Login\", \"type\": \"string\", \"class\": \"input\", \"required\": true }, { \"private\": true, \"errorMessage\": \"Password cannot be empty\", \"description\": \"Введите пароль\", \"id\": \"int_password\", \"stereotype\": \"newPassword\", \"label\": \"Пароль\", \"type\": \"string\", \"class\": \"input\", \"required\": true }, { \"id\": \"int_extClientId\", \"stereotype\": \"\", \"type\": \"hidden\", \"class\": \"input\", \"value\": \"12\" }, { \"id\": \"mb_model\", \"stereotype\": \"\", \"type\": \"hidden\", \"class\": \"input\", \"value\": \"hpHELLL7FKgT1w7bHR5T2X7XaKrJ\\/mFr\\/bNTLZigIg4=-1513777638387-int_login&int_password&int_extClientId\" }, { \"id\": \"$stepIdKey\", \"type\": \"hidden\", \"class\": \"input\", \"value\": \"3\" } ], \"stereotype\": \"registration\", \"type\": \"dataCapture\" } }"

    /**
     * Has no step_id input, so its own fields give resolveStep nothing to advance on.
     */
    private val finishStep = "{\"result\": 0,\"step\": {\"loginToStore\": \"Test\",\"type\": \"finish\"}}"

    private val errorResponse = "{ \"result\": 123, \"details\": [{ \"id\": \"ext_cardNum\", \"message\": \"Incorrect card number\" } ] }"

    fun resolveStep(map: Map<String, String>?): EnrollmentResponse {
        // A null map or a missing key becomes an empty string, which falls through to the initial
        // step.
        val s = map?.get(stepIdKey) ?: ""
        // The value is the id of the step just submitted, so {step_id=2} yields the registration
        // stub. Any unknown value, such as 4, starts over at the initial step.
        return when (s) {
            "1" -> parseStep(confirmationStep)
            "2" -> parseStep(registrationStep)
            "3" -> parseStep(finishStep)
            else -> parseStep(initialStep)
        }
    }

    private fun parseStep(s: String): EnrollmentResponse {
        var response: EnrollmentResponse
        try {
            // EnrollmentResponse() is built only to get its class for the mapper.
            response = JsonMapper.getMapper().readValue(s, EnrollmentResponse().javaClass)
        } catch (e: Exception) {
            // Any exception lands here, not only malformed JSON. Result 1 sets this response apart
            // from the 0 that the four step stubs carry.
            response = EnrollmentResponse()
            response.result = 1
            response.description = "Cannot parse fake json"
        }
        return response
    }
}
