// Stand-in for the payment SDK's provider binder interface (not served): what ConnectService's
// binder offers to a bound client.
package com.oppwa.mobile.connect.service;

import com.oppwa.mobile.connect.exception.PaymentException;
import com.oppwa.mobile.connect.provider.Connect;

public interface IProviderBinder {

    void initializeProvider(Connect.ProviderMode providerMode) throws PaymentException;
}
