/*
 * Shows the operators held in ContactListModel in up to three headed sections (available, away,
 * offline) inside one ListView. createAdapter wraps one OperatorListAdapter per group in a
 * SeparatedListAdapter, adding a section only when its group has entries. Refreshes come through
 * the Runnable interface: a caller sets requestCode and runs this activity. REFRESH rebuilds the
 * whole adapter and scrolls back to the first visible row recorded by onScroll. handler is bound
 * to the main looper so the run can be posted to the UI thread. The back key asks before logging
 * out.
 */
package com.quamelio.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quamelio.R;
import com.quamelio.commmunication.Transport;
import com.quamelio.model.ContactListModel;

public class Operators extends Activity implements Runnable, AbsListView.OnScrollListener {
    
    /**
     * The request code that run turns into a full adapter rebuild.
     */
    public static final int REFRESH = 0;

    /**
     * Set in onCreate and not cleared in this class. getInstance returns null until the first
     * onCreate.
     */
    private static Operators ourInstance = null;

    private OperatorListAdapter available;

    private OperatorListAdapter away;

    private OperatorListAdapter offline;

    /**
     * Defaults to 0, which equals REFRESH, so run rebuilds the list even if setRequestCode was
     * never called.
     */
    private int requestCode;

    private SeparatedListAdapter adapter;

    private ListView list;

    /**
     * Posts to the main thread, so code on other threads can schedule this Runnable for UI work.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    
    // first visible list item, used to restore the list position after the adapter is rebuilt
    private int firstVisible = 0;
    
    public static Operators getInstance() {
        return ourInstance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ourInstance = this;
        setContentView(R.layout.list);
        list = (ListView) findViewById(R.id.list);
        list.setOnScrollListener(this);
        list.setBackgroundDrawable(getResources().getDrawable(R.drawable.bglogin_port2));
        list.setCacheColorHint(Color.TRANSPARENT);
        list.setPadding(0, 10, 0, 0);
        list.setDivider(getResources().getDrawable(R.drawable.divider_list));
        list.setAdapter(createAdapter());
    }

    /**
     * Replaces all four adapter fields on each call. Sections are added in the order available,
     * away, offline, so an empty group moves the later headers up: with no away operators, offline
     * directly follows available.
     */
    private ListAdapter createAdapter() {
        ContactListModel model = ContactListModel.getInstance();
        adapter = new SeparatedListAdapter(this,R.layout.list_header);
        available = new OperatorListAdapter(this, R.layout.operator_list_item,
                model.getAvailableOperators());
        away = new OperatorListAdapter(this, R.layout.operator_list_item, model
                .getAwayOperators());
        offline = new OperatorListAdapter(this, R.layout.operator_list_item,
                model.getOfflineOperators());
        
 
        // An empty group gets no header and no rows.
        if (model.getAvailableOperators().size() != 0) {
            adapter.addSection(getResources().getString(R.string.available), available);
        }
        
        if (model.getAwayOperators().size() != 0) {
            adapter.addSection(getResources().getString(R.string.away), away);
        }
        
        if (model.getOfflineOperators().size() != 0) {
            adapter.addSection(getResources().getString(R.string.offline), offline);
        }
        
        return adapter;
    }

    /**
     * Back is consumed (returns true) and replaced by the exit dialog. Any other key goes to the
     * default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showAlertDialog();
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    public void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Operators.this);
        builder.setMessage(getResources().getString(R.string.exit))
               .setIcon(R.drawable.icon)
               .setTitle(R.string.question)
               .setCancelable(false)
               .setPositiveButton(getResources().getString(R.string.yes),
                                  new DialogInterface.OnClickListener() {

                // Logs out through Transport, clears Main's logged-in flag, then closes this
                // activity.
                public void onClick(DialogInterface dialog, int id) {
                    Transport trans = Transport.getInstance();
                    trans.logout();
                    Main.getInstance().setLoggedIn(false);
                    Operators.this.finish();
                }
            })
               .setNegativeButton(getResources().getString(R.string.no),
                                  new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        // Only REFRESH is handled; any other request code does nothing.
        switch (requestCode) {
        case REFRESH:
            refreshAdapter();
            break;
        }
    }

    /**
     * Notifies the current adapters, then swaps in a new adapter whose lists are read again from
     * ContactListModel. setSelection then restores the row saved by onScroll, which setAdapter
     * would otherwise not keep.
     */
    private void refreshAdapter() {
        available.notifyDataSetChanged();
        away.notifyDataSetChanged();
        offline.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        list.setAdapter(createAdapter());
        list.setSelection(firstVisible);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Records the first visible row on every scroll callback so refreshAdapter can return to
        // it.
        firstVisible = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    
}
