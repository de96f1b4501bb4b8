// Stand-in for Play services' GoogleSignInClient (com.google.android.gms:play-services-auth). See GoogleSignIn
// for where the answers come from; the tasks it returns are already complete.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    GoogleSignInClient() {
    }

    /** No sign-in screen exists: the intent only names the request. Its result is read with Auth.GoogleSignInApi. */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }

    /** Succeeds with the stand-in account; without one, fails with an ApiException of status 4 (sign-in required). */
    public Task<GoogleSignInAccount> silentSignIn() {
        GoogleSignInAccount account = GoogleSignIn.standInAccount();
        if (account == null) {
            return Tasks.forException(new ApiException(new Status(GoogleSignIn.SIGN_IN_REQUIRED)));
        }
        return Tasks.forResult(account);
    }

    /** Leaves the stand-in account in place. */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
