/*
 * Response with no fields of its own; only the inherited result and description are carried.
 */
package ru.garvefen.mobilebanksdk.dto.response;

public class ChangePasswordResponse extends MainResponse {
}
