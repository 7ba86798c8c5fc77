// Stand-in for the payment SDK's provider (not served): only the provider mode is used.
package com.oppwa.mobile.connect.provider;

public class Connect {

    public enum ProviderMode {
        LIVE,
        TEST
    }
}
