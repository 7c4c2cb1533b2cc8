// Stand-in for Play Games' status codes, which are not served: only the success code.
package com.google.android.gms.games;

public final class GamesStatusCodes {
    public static final int STATUS_OK = 0;
}
