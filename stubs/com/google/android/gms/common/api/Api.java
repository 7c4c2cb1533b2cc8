// Stand-in for Google Play services' Api token, which is not served: only names an API for the client builder.
package com.google.android.gms.common.api;

public final class Api {
}
