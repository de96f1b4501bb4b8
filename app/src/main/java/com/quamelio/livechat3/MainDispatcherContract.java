/*
 * Declares the dispatcher screen's two sides. View is implemented by MainDispatcherActivity and
 * driven by the presenter. InteractionListener is what the activity's buttons and the
 * remembered-agent view call into. RememberedAgentView declares no methods.
 */
package com.quamelio.livechat3;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.quamelio.smartclient.api.GoogleSignInManager;

public class MainDispatcherContract {

    /**
     * Package-private, so only classes in this package can implement or reference View.
     */
    interface View {

        void showError(int messageRes);

        void showError(String messageRes);

        void setStatusText(int stringRes);

        void openLiveChat2();

        void openSmartClient(Intent smartClientPayload);

        /**
         * An errorMessageRes of -1 keeps the current message, as the activity's implementation
         * shows.
         */
        void showConnectionError(boolean show, int errorMessageRes, boolean showLogInFormBtn);

        Context getContext();

        GoogleSignInManager initGoogleSignInManager();

        void loginWithGoogle();

        void showRememberedAgentScreen(boolean show);

        void initializeLC2Application();

        String getLC2UserLogin();

        String getLC2UserPassword();

        boolean getLC2GoogleLogin();

        void removeLegacyCredentials();
    }

    public interface RememberedAgentView {

    }
    
    public interface InteractionListener {

        void dispatchFromIntent(Intent intent);

        /**
         * The connection error view's login-form button calls this with true.
         */
        void openSmartClient(boolean displayLogin);

        void onGoogleSignInResult(GoogleSignInResult result);

        void onRememberedAgentLoginClicked();

        void onForgetAgentClicked();
    }
}
