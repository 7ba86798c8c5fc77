// Stand-in for the payment SDK's checkout settings (not served): the checkout id, the card brands
// offered and the provider mode, handed to the checkout screen as an Intent extra.
package com.oppwa.mobile.connect.checkout.meta;

import android.os.Parcel;
import android.os.Parcelable;

import com.oppwa.mobile.connect.provider.Connect;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Keeps only the checkout id, brands and provider mode; the SDK's CheckoutSettings also takes
 * further options through setters, such as setThemeResId and setLocale, which this stub lacks.
 */
public class CheckoutSettings implements Parcelable {

    private final String checkoutId;
    private final Set<String> paymentBrands;
    private final Connect.ProviderMode providerMode;

    public CheckoutSettings(String checkoutId, Set<String> paymentBrands, Connect.ProviderMode providerMode) {
        this.checkoutId = checkoutId;
        this.paymentBrands = paymentBrands;
        this.providerMode = providerMode;
    }

    public String getCheckoutId() {
        return checkoutId;
    }

    public Connect.ProviderMode getProviderMode() {
        return providerMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(checkoutId);
        dest.writeStringList(new ArrayList<>(paymentBrands));
        dest.writeString(providerMode.name());
    }

    public static final Creator<CheckoutSettings> CREATOR = new Creator<CheckoutSettings>() {
        @Override
        public CheckoutSettings createFromParcel(Parcel in) {
            String checkoutId = in.readString();
            Set<String> brands = new LinkedHashSet<>(in.createStringArrayList());
            return new CheckoutSettings(checkoutId, brands, Connect.ProviderMode.valueOf(in.readString()));
        }

        @Override
        public CheckoutSettings[] newArray(int size) {
            return new CheckoutSettings[size];
        }
    };
}
