/*
 * Lists H5 bridge wire names in two ordered sets, mandatory and optional, and advertises their
 * union.
 */
package com.torlavel.social.foundation.h5

public object H5MethodCatalog {
    public val mandatoryValues: Set<String> = linkedSetOf(
        H5BridgeMethod.GetAppContext.wireName,
        H5BridgeMethod.GetAuthContext.wireName,
        H5BridgeMethod.GetCurrentUserContext.wireName,
        H5BridgeMethod.ForceLogout.wireName,
        H5BridgeMethod.Share.wireName,
        H5BridgeMethod.OpenNativePage.wireName,
        "event.userContextChanged",
    )

    public val optionalValues: Set<String> = linkedSetOf(
        H5BridgeMethod.CloseWebView.wireName,
    )

    /**
     * Set plus keeps insertion order, so mandatory names come first, then optional ones, and a
     * name in both sets appears once.
     */
    public val advertisedValues: Set<String> = mandatoryValues + optionalValues
}
