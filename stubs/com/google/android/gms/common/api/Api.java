// Stand-in for Google Play services' Api token (play-services-base), handed to GoogleApiClient.Builder.addApi.
package com.google.android.gms.common.api;

public final class Api {
}
