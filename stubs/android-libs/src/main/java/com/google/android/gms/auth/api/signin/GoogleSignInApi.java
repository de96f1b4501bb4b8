// Stand-in for Play services' GoogleSignInApi (com.google.android.gms:play-services-auth): reads the
// result of an interactive sign-in. See GoogleSignIn for where the answers come from.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public interface GoogleSignInApi {

    /** Null when there is no intent. */
    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
