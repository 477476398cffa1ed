package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A code for a cash withdrawal without a card.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CardlessOperation implements Serializable {
}
