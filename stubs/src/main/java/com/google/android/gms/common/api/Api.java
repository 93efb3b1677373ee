// Stand-in for Google Play services' com.google.android.gms.common.api.Api (an API a client may use).
package com.google.android.gms.common.api;

public final class Api<O extends Api.ApiOptions> {
    private final String mName;

    /**
     * Name only, while Play services also requires a client builder and key.
     */
    public Api(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public interface ApiOptions {
        interface HasOptions extends ApiOptions {
        }

        interface NotRequiredOptions extends ApiOptions {
        }

        final class NoOptions implements NotRequiredOptions {
            private NoOptions() {
            }
        }

        interface Optional extends HasOptions, NotRequiredOptions {
        }
    }
}
