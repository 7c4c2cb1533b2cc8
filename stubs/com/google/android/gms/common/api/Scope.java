// Stand-in for Google Play services' OAuth Scope, which is not served: only names a scope for the client builder.
package com.google.android.gms.common.api;

public final class Scope {
}
