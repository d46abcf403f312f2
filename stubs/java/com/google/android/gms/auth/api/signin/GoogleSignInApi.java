/* Stand-in for Google Play services' GoogleSignInApi (not this project's code): sign-in goes through the stand-in
   sign-in screen SignInHubActivity, whose result Intent carries the account in the extras "email", "idToken"
   and "displayName" (or a failure code in "statusCode"). No account is remembered, so a silent sign-in needs the
   screen. */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    private static final int SIGN_IN_REQUIRED = 4;
    private static final int ERROR = 13;

    public Intent getSignInIntent(GoogleApiClient client) {
        Intent intent = new Intent(client.getContext(), SignInHubActivity.class);
        GoogleSignInOptions options = client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        if (options != null) {
            intent.putExtra("requestEmail", options.requestEmail);
            intent.putExtra("serverClientId", options.serverClientId);
        }
        return intent;
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return new GoogleSignInResult(null, new Status(ERROR));
        }
        String email = data.getStringExtra("email");
        if (email == null) {
            return new GoogleSignInResult(null, new Status(data.getIntExtra("statusCode", ERROR)));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(email,
                data.getStringExtra("idToken"), data.getStringExtra("displayName"));
        return new GoogleSignInResult(account, new Status(0));
    }

    /**
     * Play services can answer at once with a remembered account; this stub never does, so it
     * always reports sign-in required.
     */
    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        return new OptionalPendingResult<>(new GoogleSignInResult(null, new Status(SIGN_IN_REQUIRED)));
    }

    /**
     * Signs nothing out and succeeds at once; no account is kept to forget.
     */
    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(0));
    }
}
