package com.quamelio.lc2.compkit.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.quamelio.lc2.R;
import com.quamelio.lc2.livechat2.LiveChatApplication;
import com.quamelio.lc2.livechat2.ui.activities.BaseActivity;
import com.quamelio.lc2.livechat2.ui.presenters.interfaces.BasePresenter;

/**
 * Activity with a presenter: it sets the layout, takes "toolbar" as its action bar when the layout
 * has one and no other bar is set, assigns the views, then makes the presenter and attaches it.
 * The presenter is detached in onDestroy. It also shows the connection snackbars of the main
 * screen, and from create to destroy hands a logout broadcast to the LC2 events listener.
 */
public abstract class BasePresenterActivity<P extends BasePresenter> extends AppCompatActivity implements BaseActivity<P> {

    private P presenter;
    private Snackbar snackbar;
    private int currentSnackBarType;
    private final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra(LiveChatApplication.EXTRA_LOGOUT)) {
                LiveChatApplication.getInstance().getLiveChat2EventListener().onLC2UserLoggedOut(BasePresenterActivity.this);
            }
        }
    };

    public abstract int getLayoutId();

    public abstract P initializePresenter();

    public abstract void assignViews();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null && getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
        }
        assignViews();
        setUpPresenter(initializePresenter());
        presenter.onAttach(this, savedInstanceState);
        registerReceiver(logoutReceiver, LiveChatApplication.INTENT_FILTER);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        presenter.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(logoutReceiver);
        presenter.onDetach();
    }

    /**
     * Tablets are screens at least 600dp wide on their shortest side.
     */
    @Override
    public boolean isTablet() {
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    @Override
    public boolean isAvailable() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * Keeps the presenter and tells it the screen kind and orientation; onAttach comes after.
     */
    @Override
    public void setUpPresenter(P presenter) {
        this.presenter = presenter;
        presenter.setIsTablet(isTablet());
        presenter.setOrientation(getResources().getConfiguration().orientation);
    }

    @Override
    public P getPresenter() {
        return presenter;
    }

    public int getColorCompat(int colorResId) {
        return ContextCompat.getColor(this, colorResId);
    }

    /**
     * 0 leaves the title as it is.
     */
    public void setToolbarTitle(int title) {
        if (title != 0) {
            setTitle(title);
        }
    }

    /**
     * Action of the type 1 snackbar; does nothing here.
     */
    public void onStartAcceptingChats() {
    }

    /**
     * 0 hides the bar. 1: not accepting chats, with an action that calls onStartAcceptingChats;
     * 2: reconnecting; 3: not connected; 8: server errors. The same type again keeps the bar
     * shown; other types only hide it. The bar sits in "snackbar_holder" when the layout has
     * one, else in the content view.
     */
    public void showSnackBar(int type) {
        if (type == currentSnackBarType) {
            return;
        }
        currentSnackBarType = type;
        if (snackbar != null) {
            snackbar.dismiss();
            snackbar = null;
        }
        View anchor = findViewById(R.id.snackbar_holder);
        if (anchor == null) {
            anchor = findViewById(android.R.id.content);
        }
        switch (type) {
            case 1:
                String[] chatOptions = getResources().getStringArray(R.array.profile_chat_options);
                snackbar = Snackbar.make(anchor, chatOptions[1], Snackbar.LENGTH_INDEFINITE);
                snackbar.getView().setBackgroundResource(R.color.dove_gray);
                snackbar.setActionTextColor(getColorCompat(android.R.color.white));
                snackbar.setAction(chatOptions[0], view -> onStartAcceptingChats());
                break;
            case 2:
                snackbar = Snackbar.make(anchor, R.string.reconnect_title, Snackbar.LENGTH_INDEFINITE);
                snackbar.getView().setBackgroundResource(R.color.lightning_yellow);
                break;
            case 3:
                snackbar = Snackbar.make(anchor, R.string.not_connected_text, Snackbar.LENGTH_INDEFINITE);
                snackbar.getView().setBackgroundResource(R.color.dove_gray);
                break;
            case 8:
                snackbar = Snackbar.make(anchor, R.string.internal_server_errors, Snackbar.LENGTH_INDEFINITE);
                snackbar.getView().setBackgroundResource(R.color.dove_gray);
                break;
        }
        if (snackbar != null) {
            snackbar.show();
        }
    }
}
