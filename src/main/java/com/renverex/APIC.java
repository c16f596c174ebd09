/*
 * Builds every endpoint URL once, when APIC first loads, as the base address plus one path
 * segment, so changing renverex.api.port after that has no effect.
 */
package com.renverex;

/**
 * The server's addresses. The base address is a setting: the system property renverex.api.port
 * picks the port of the API server on this machine (8080 when unset).
 */
public class APIC {

    public static final String BASE_URL = "http://localhost:" + System.getProperty("renverex.api.port", "8080") + "/";

    public static final String API_OPERATOR = BASE_URL + "operator";
    public static final String API_CIRCLE = BASE_URL + "circle";
    public static final String API_RECHARGE = BASE_URL + "recharge";
    public static final String API_RECHARGE_HISTORY = BASE_URL + "recharge_history";
    public static final String API_DOMESTIC_TRANSFER_HISTORY = BASE_URL + "domestic_transfer_history";
}
