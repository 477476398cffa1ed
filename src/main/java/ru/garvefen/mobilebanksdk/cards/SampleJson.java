/*
 * Holds JSON reply literals that OperationService parses; its two package-visible constants are
 * assembled at class load from smaller string pieces.
 */
package ru.garvefen.mobilebanksdk.cards;

class SampleJson {
    private static String emptyJson = "";

    private static String passwordTypeJson = "{\"type\": \"password\"}";
    private static String otpTypeJson = "{\"type\": \"otp\"}";
    private static String scratchCodeTypeJson = "{\"type\": \"scratchcode\", \"scardNum\": \"123456\", \"scodeId\": \"3\" }";
    private static String otpRequestZeroFragment = "\"otpreq\":0,";
    private static String otpRequestFragment = "\"otpreq\":1,";
    /**
     * The fragment ends with a comma so it can sit directly before the next key, and both
     * constants place it just before "success". Static initializers run in textual order, so this
     * field must stay below otpTypeJson and above the constants, or it would be concatenated as
     * "null".
     */
    private static String confirmRequestFragment = "\"confirmReq\":" + otpTypeJson + ",";

    static final String transferConfirmJson = "{\"description\":null,\"result\":0,\"additionalParameters\":null,\"currency\":\"RUB\",\"fee\":0.10,\"otpref\":null,\"transRef\":\"2032\", " +
            "\"details\":[{ \"id\": \"amount\", \"type\": \"file\", \"label\": \"Money parameter\", \"value\": { \"amount\": 123.00, \"currency\": \"RUR\" } }, { \"id\": \"date\", \"type\": \"datetime\", \"label\": \"Date and time\", \"value\": \"2017-01-12T12:34:56.000Z\" }  ], " +
            confirmRequestFragment + "\"success\":true}";
    /**
     * Shared by executeRecent, executeTransfer and executeTransferSimple, so all three return the
     * same parsed content.
     */
    static final String recentExecuteJson = "{\"description\":null,\"result\":0,\"additionalParameters\":null,\"authid\":\"5593\",\"currency\":\"RUB\",\"fee\":0.10,\"recentOpId\":\"1036\",\"transRef\":\"2027\"," +
            confirmRequestFragment + "\"success\":true}";


}
