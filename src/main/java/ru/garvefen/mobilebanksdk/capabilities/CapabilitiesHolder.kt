package ru.garvefen.mobilebanksdk.capabilities

import ru.garvefen.mobilebanksdk.display.CapabilitiesCache
import ru.garvefen.mobilebanksdk.dto.response.CapabilitiesResponse

/**
 * Holds the capabilities; on first access they are loaded from the cache,
 * with the default capabilities as fallback.
 */
class CapabilitiesHolder {
    private var capabilities: CapabilitiesResponse? = null

    val capabilitiesResponse: CapabilitiesResponse
        get() {
            if (capabilities == null) {
                // Cache load falls back to DefaultCapabilities; the result is kept so later reads
                // skip the cache.
                capabilities = CapabilitiesCache.loadCapabilities(DefaultCapabilities())
            }

            return capabilities!!
        }

    fun setCapabilities(capabilities: CapabilitiesResponse) {
        this.capabilities = capabilities
        // Persisted so a fresh holder loads these instead of the defaults.
        CapabilitiesCache.saveCapabilities(capabilities)
    }
}
