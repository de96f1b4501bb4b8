/*
 * Entry screen that implements the View side of MainDispatcherContract and lets
 * MainDispatcherPresenter choose between LiveChat 2 and SmartClient. onCreate binds the views and
 * wires the connection error view's reload and login-form buttons back to the presenter. It then
 * asks the presenter to dispatch on the launch intent. The presenter calls back to show status,
 * errors or the remembered-agent screen, or to open a module. Opening a module initializes it
 * through BaseApplication, starts its main activity and finishes this screen. Legacy LiveChat 2
 * credentials are read from and removed from the "LcPrefs" shared preferences.
 */
package com.quamelio.livechat3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quamelio.R;
import com.quamelio.lc2.livechat2.ui.activities.MainActivityImpl;
import com.quamelio.lc2.livechat2.ui.interactors.AnalyticsInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.LoginInteractor;
import com.quamelio.lc2.livechat2.ui.interactors.NavigationInteractor;
import com.quamelio.livechat3.api.LC3ApplicationRepoImpl;
import com.quamelio.livechat3.remembereduser.RememberedUserView;
import com.quamelio.smartclient.api.GoogleSignInManager;
import com.quamelio.smartclient.ui.views.ConnectionErrorView;

import timber.log.Timber;

public class MainDispatcherActivity extends AppCompatActivity
        implements MainDispatcherContract.View {

    /**
     * Public constants for building intents aimed at this activity; none of them is read within
     * this class.
     */
    public static final String EXTRA_LOGGED_IN_WITH_GOOGLE = "com.quamelio.livechat3.extra.logged_in_with_google";
    public static final String EXTRA_SECURITY_KEY = "com.quamelio.livechat3.extra.security_key";

    public static final String ACTION_LC2_LOGIN = "com.quamelio.livechat3.action.LOGIN_TO_LC2";

    private MainDispatcherContract.InteractionListener presenter;

    private TextView statusTv;
    private View progress;
    private ConnectionErrorView connectionErrorView;
    private GoogleSignInManager googleSigninManager;
    private RememberedUserView rememberedUser;

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.i("onCreate " + getIntent());

        setContentView(R.layout.activity_main_dispatcher);
        statusTv = findViewById(R.id.main_dispatcher_status);
        progress = findViewById(R.id.progress);
        connectionErrorView = findViewById(R.id.connection_error_view);
        rememberedUser = findViewById(R.id.remembered_user_view);
        connectionErrorView.setOnReloadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reload runs the dispatch again with the same launch intent, repeating whatever
                // the first attempt tried.
                presenter.dispatchFromIntent(getIntent());
            }
        });

        connectionErrorView.setOnLoginFormClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.openSmartClient(true);
            }
        });

        // Created after the views are bound, so callbacks fired during dispatchFromIntent find
        // them ready. The click handlers above read the presenter field only when clicked, so
        // assigning it afterwards is fine.
        presenter = new MainDispatcherPresenter(this, new NavigationInteractor(), new LoginInteractor(), new AnalyticsInteractor(), LC3ApplicationRepoImpl.getInstance());

        // fire presenter
        presenter.dispatchFromIntent(getIntent());
    }

    @Override
    public void setStatusText(int stringRes) {
        statusTv.setText(stringRes);
    }

    @Override
    public void openLiveChat2() {
        BaseApplication.getInstance().initializeLC2Application();
        startActivity(new Intent(this, MainActivityImpl.class));
        finish();
    }

    @Override
    public void openSmartClient(Intent payload) {
        BaseApplication.getInstance().initializeSCApplication();
        Intent intent = new Intent(this, com.quamelio.smartclient.ui.views.MainActivityImpl.class);
        // Copying the extras forwards values such as a migration login and token to SmartClient. A
        // null payload, or one without extras, starts it with a plain intent.
        if (payload != null && payload.getExtras() != null) {
            intent.putExtras(payload.getExtras());
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void showConnectionError(boolean show, int errorMessageRes, boolean showLoginFormBtn) {
        connectionErrorView.setVisibility(show ? View.VISIBLE : View.GONE);
        // Progress and status text are shown exactly when the error view is hidden, so either the
        // error state or the loading state is on screen, never both.
        progress.setVisibility(show ? View.GONE : View.VISIBLE);
        statusTv.setVisibility(show ? View.GONE : View.VISIBLE);

        // Passing -1 keeps whatever message the error view already shows and only toggles
        // visibility and the button.
        if (errorMessageRes != -1) {
            connectionErrorView.setMessage(errorMessageRes);
        }
        connectionErrorView.showLogInFormBtn(showLoginFormBtn);
    }

    @Override
    public void showError(int msgRes) {
        Toast.makeText(this, msgRes, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public GoogleSignInManager initGoogleSignInManager() {
        googleSigninManager = new GoogleSignInManager(this);
        return googleSigninManager;
    }

    @Override
    public void loginWithGoogle() {
        // initGoogleSignInManager must have been called first, because the manager field is set
        // only there.
        startActivityForResult(googleSigninManager.getSignInIntent(), googleSigninManager.getRequestCode());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other request code get only the superclass handling.
        if (requestCode == googleSigninManager.getRequestCode()) {
            presenter.onGoogleSignInResult(googleSigninManager.getSignInResultFromIntent(data));
        }
    }

    @Override
    public void showRememberedAgentScreen(boolean show) {
        progress.setVisibility(show ? View.GONE : View.VISIBLE);
        if (show) connectionErrorView.setVisibility(View.GONE);
        rememberedUser.setVisibility(show ? View.VISIBLE : View.GONE);
        // The remembered agent's email and avatar are reloaded from the repository on every call,
        // including when the screen is being hidden.
        rememberedUser.setUpAgent(LC3ApplicationRepoImpl.getInstance().getRememberedAgentEmail(), LC3ApplicationRepoImpl.getInstance().getRememberedAgentAvatar());
        rememberedUser.setInteractionListener(presenter);
    }

    @Override
    public void initializeLC2Application() {
        BaseApplication.getInstance().initializeLC2Application();
    }

    // LC2
    @Override
    public String getLC2UserLogin() {
        // Legacy LiveChat 2 login, read from "LcPrefs"; null when the key is absent.
        return getSharedPreferences("LcPrefs", Context.MODE_PRIVATE).getString("login", null);
    }

    @Override
    public String getLC2UserPassword() {
        return getSharedPreferences("LcPrefs", Context.MODE_PRIVATE).getString("password", null);
    }

    @Override
    public boolean getLC2GoogleLogin() {
        return getSharedPreferences("LcPrefs", Context.MODE_PRIVATE).getBoolean("google_login", false);
    }

    @Override
    public void removeLegacyCredentials() {
        // All three legacy keys are removed in one asynchronous apply, after which the getters
        // return null, null and false.
        getSharedPreferences("LcPrefs", Context.MODE_PRIVATE).edit().remove("login")
                .remove("password")
                .remove("google_login").apply();

    }
}
