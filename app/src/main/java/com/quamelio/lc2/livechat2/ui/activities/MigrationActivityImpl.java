/*
 * Screen with one button that passes the agent email and sign-in token to the presenter's
 * onOpenLC3. The values come from the launch intent's extras, or from setEmail and
 * setLC3SignInToken.
 */
package com.quamelio.lc2.livechat2.ui.activities;

import android.os.Bundle;

import com.quamelio.lc2.R;
import com.quamelio.lc2.compkit.activities.BasePresenterActivity;
import com.quamelio.lc2.livechat2.ui.activities.interfaces.MigrationActivity;
import com.quamelio.lc2.livechat2.ui.interactors.NavigationInteractor;
import com.quamelio.lc2.livechat2.ui.presenters.MigrationActivityPresenterImpl;

public class MigrationActivityImpl extends BasePresenterActivity<MigrationActivityPresenterImpl> implements MigrationActivity {

    private String agentEmail;
    private String lc3SignInToken;

    private Boolean isLabs;

    @Override
    public int getLayoutId() {
        return R.layout.activity_migration;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().getExtras()!=null){
            agentEmail = getIntent().getExtras().getString("extra_lc3_migration_email");
            lc3SignInToken = getIntent().getExtras().getString("extra_lc3_migration_sign_in_token");
            // Boolean.valueOf gives true only for the string "true", ignoring case; a missing
            // extra yields false.
            isLabs = Boolean.valueOf(getIntent().getExtras().getString("extra_labs"));
        }

        findViewById(R.id.migration_button).setOnClickListener(view -> {
            // The fields are read at click time, so any setter call made before the click is what
            // gets sent; without extras or setter calls they are null.
            getPresenter().onOpenLC3(agentEmail, lc3SignInToken);
        });
    }

    @Override
    public void assignViews() {

    }

    @Override
    public void setEmail(String email) {
        agentEmail = email;
    }

    @Override
    public void setLC3SignInToken(String token) {
        lc3SignInToken = token;
    }


    @Override
    public MigrationActivityPresenterImpl initializePresenter() {
        return new MigrationActivityPresenterImpl(
                new NavigationInteractor()
        );
    }


}
