// Stand-in for the payment SDK's connection service (not served): a bound service whose binder
// records the provider mode the client initialises it with.
package com.oppwa.mobile.connect.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.oppwa.mobile.connect.exception.PaymentException;
import com.oppwa.mobile.connect.provider.Connect;

public class ConnectService extends Service {

    private Connect.ProviderMode providerMode;

    private final IBinder binder = new ProviderBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The mode given to initializeProvider, or null before that. */
    public Connect.ProviderMode getProviderMode() {
        return providerMode;
    }

    private class ProviderBinder extends Binder implements IProviderBinder {
        @Override
        public void initializeProvider(Connect.ProviderMode mode) throws PaymentException {
            if (mode == null) {
                throw new PaymentException("Provider mode is null");
            }
            providerMode = mode;
        }
    }
}
