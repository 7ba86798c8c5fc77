/*
 * Exposes one permission name string for the provider as a compile-time constant.
 */
package com.zalnetor.v;

public final class Manifest {
    public static final class permission {
        public static final String READ = "com.zalnetor.v.provider.READ";
    }
}
