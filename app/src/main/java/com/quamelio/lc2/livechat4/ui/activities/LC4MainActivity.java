/*
 * Navigation state is a TreeSet of requests in NavigationRequest's own ordering, and its last
 * element is the rightmost pane. Each change hands the whole set to the pane layout.
 * onSaveInstanceState stores that set and the layout's bundle, and onCreate restores both instead
 * of opening the chats list again.
 */
package com.quamelio.lc2.livechat4.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;

import com.quamelio.lc2.foundation.api.SocketWrapperImpl;
import com.quamelio.lc2.foundation.helpers.Logger;
import com.quamelio.lc2.foundation.routes.NavigableActivity;
import com.quamelio.lc2.foundation.routes.NavigationRequest;
import com.quamelio.lc2.livechat2.ui.interactors.NavigationInteractor;
import com.quamelio.lc2.livechat4.api.LC4WebSocketImpl;
import com.quamelio.lc2.livechat4.ui.views.LC4PaneLayout;
import com.quamelio.livechat3.BaseApplication;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Host of the LC4 screens: a pane layout filled from the navigation requests the LC4 presenters
 * send through ApplicationStatusRepo. It opens on the chats list; a request replaces its column
 * and closes the columns right of it, and back closes the rightmost one. It starts the program's
 * LC2 layer and opens the LC4 socket at the "lc4_socket_url" setting in LcPrefs, with the cookie
 * that sign-in stored.
 */
public class LC4MainActivity extends AppCompatActivity implements NavigableActivity {

    private static final String EXTRA_REQUESTS = "requests";
    private static final String EXTRA_PANES = "panes";
    private static final String SOCKET_URL = "wss://gateway.chatvendor.example/socket";

    private final NavigationInteractor navigationInteractor = new NavigationInteractor();
    private LC4PaneLayout paneLayout;
    private TreeSet<NavigationRequest> requests = new TreeSet<>();
    private Subscription navigationSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the LC2 layer is started before any saved fragments are
        // restored.
        BaseApplication.getInstance().initializeLC2Application();
        super.onCreate(savedInstanceState);
        // The socket is configured before connect is called; without the setting, the SOCKET_URL
        // default is used.
        SocketWrapperImpl.getInstance().setConfiguration(getSharedPreferences("LcPrefs", MODE_PRIVATE)
                .getString("lc4_socket_url", SOCKET_URL), new LC4WebSocketImpl());
        SocketWrapperImpl.getInstance().connect();
        paneLayout = new LC4PaneLayout(this);
        setContentView(paneLayout);
        // Subscribed before openLc4Chats runs, and observed on the main thread because navigate
        // changes the views.
        navigationSubscription = navigationInteractor.observeNavigationRequests()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::navigate, Logger::log);
        if (savedInstanceState == null) {
            navigationInteractor.openLc4Chats();
        } else {
            ArrayList<NavigationRequest> saved = savedInstanceState.getParcelableArrayList(EXTRA_REQUESTS);
            requests.addAll(saved);
            // The pane bundle is put back before the restored requests are applied.
            paneLayout.putBundle(savedInstanceState.getParcelable(EXTRA_PANES));
            paneLayout.setNavigationRequests(requests, true);
        }
    }

    private void navigate(NavigationRequest request) {
        // headSet is a view backed by the old set, so it is copied. For example, with requests A <
        // B < C, a new request ranked equal to B keeps only A and then adds itself; a new request
        // ranked after C keeps all three.
        requests = new TreeSet<>(requests.headSet(request, false));
        requests.add(request);
        paneLayout.setNavigationRequests(requests, false);
    }

    @Override
    public Pair<Integer, Integer> getConfiguration(Fragment currentFragment) {
        return paneLayout.getConfiguration(currentFragment);
    }

    @Override
    public void onBackPressed() {
        // With one request left, back falls through to the default handling instead of emptying
        // the layout.
        if (requests.size() > 1) {
            requests.pollLast();
            paneLayout.setNavigationRequests(requests, false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button behaves like back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(EXTRA_REQUESTS, new ArrayList<>(requests));
        outState.putParcelable(EXTRA_PANES, paneLayout.getBundle());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops navigation requests from reaching this activity's layout once it is destroyed.
        navigationSubscription.unsubscribe();
    }
}
