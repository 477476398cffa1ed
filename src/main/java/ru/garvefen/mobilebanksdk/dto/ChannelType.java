/*
 * Every filter builder takes one of these values and hands it to its parent constructor.
 */
package ru.garvefen.mobilebanksdk.dto;

/**
 * The side of an operation a card or account list is built for.
 */
public enum ChannelType {
    SOURCE, TARGET, PRIMARY, SECONDARY, CARD, ACCOUNT, TRANSFER
}
