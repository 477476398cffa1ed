/*
 * Lets Account and AtmCard be handled alike through their access attribute lists.
 */
package ru.garvefen.mobilebanksdk.dto;

import java.util.List;

/**
 * A card or account that carries access attributes.
 */
public interface AccessProfile {
    List<String> getAccessAttributes();
}
