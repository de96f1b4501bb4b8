/*
 * Shows the logged-in operator's own profile from MyProfileModel: name, status icon and label, an
 * editable status description, and an avatar loaded off the main thread. Changing status goes
 * through a dialog that sends UpdateOperatorInfo over Transport; choosing offline also logs out
 * and closes the screen. Pressing Enter in the description field sends the status, a
 * stored-procedure property update and a license info message. Three panels open web pages that
 * need a ticket: each click clears the ticket, then a worker thread requests a new one and waits
 * for TicketsModel to report a result before building the address. run re-reads the model so other
 * code can refresh this view.
 */
package com.quamelio.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quamelio.R;
import com.quamelio.commmunication.SPManager;
import com.quamelio.commmunication.StoredProcedureHandler;
import com.quamelio.commmunication.Transport;
import com.quamelio.model.DataMode;
import com.quamelio.model.MyProfileModel;
import com.quamelio.model.TicketsModel;
import com.quamelio.protocolMessage.CreateNewTicket;
import com.quamelio.protocolMessage.SendInfoToLicense;
import com.quamelio.protocolMessage.StoredProcedureMessage;
import com.quamelio.protocolMessage.UpdateOperatorInfo;

import java.util.ArrayList;

/**
 * Serves as click listener for the three link panels and the status row, as key listener for the
 * description field, and as a Runnable for refreshes driven by the model.
 */
public class Profile extends Activity implements View.OnClickListener,View.OnKeyListener,Runnable {
    
    /**
     * Set in onCreate and public static, so other code can reach the live profile screen.
     */
    public static Profile ourInstance = null;
    
    /**
     * Created in onCreate on the main looper; null before that.
     */
    public Handler handler;
    
    private UpdateOperatorInfo statusUpdateMessage;
    
    /**
     * Status code string as read by setStatusUI: "0" available, "1" away, "2" offline, "5"
     * invisible. onCreate replaces it with the model's value.
     */
    private String status = "2";
    
    private String description = "";
    
    private EditText statusET;
    
    private AlertDialog changeStatusDialog;
    
    private ImageView statusIV;
    
    private ImageView avatarIV;

    
    private TextView statusTV;
    
    public static Profile getInstance() {
        return ourInstance;
    }
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile);
        handler = new Handler( Looper.getMainLooper() );
        TextView name = ( TextView )findViewById(R.id.userNameTV);
        statusET = (EditText)(findViewById(R.id.statusET));
        LinearLayout statusLL = (LinearLayout)findViewById(R.id.profile_status);
        FrameLayout historyTV = (FrameLayout)findViewById(R.id.historyTV);
        FrameLayout controlpanelTV = (FrameLayout)findViewById(R.id.controlPanelTV);
        FrameLayout licenseTV = (FrameLayout)findViewById(R.id.licenseTV);
        statusTV  = (TextView)findViewById(R.id.statusProfileTextView);
        statusIV = (ImageView)findViewById(R.id.statusProfileIcon);
        avatarIV = (ImageView)findViewById(R.id.operatorAvatar);
        licenseTV.setOnClickListener(this);
        historyTV.setOnClickListener(this);
        controlpanelTV.setOnClickListener(this);
        statusLL.setOnClickListener(this);
        name.setText(MyProfileModel.getInstance().getName());
        // status and description come from the model before setStatusUI runs. setStatusUI also
        // stores the status back into the status field.
        status = MyProfileModel.getInstance().getStatus();
        description = MyProfileModel.getInstance().getStatusText();
        statusET.setOnKeyListener(this);
        ourInstance = this;
        setStatusUI(status,description);
        // Local AsyncTask. doInBackground fetches the avatar by contact and live-chat id off the
        // UI thread, and onPostExecute sets it as the avatar background on the UI thread. A null
        // bitmap keeps the layout's default.
        class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
            @Override
            protected Bitmap doInBackground(String... arg0) {
                String contactId = MyProfileModel.getInstance().getContactId();
                String livechatId = MyProfileModel.getInstance().getLiveChatId();
                Bitmap bitmap = DataMode.getInstance().getAvatar(contactId, livechatId);
                return bitmap;
            }
           
            protected void onPostExecute(Bitmap bitmap) {
                if(bitmap!=null){
                    Drawable d = new BitmapDrawable(bitmap);
                    avatarIV.setBackgroundDrawable(d);
                }
            }
        }
        DownloadImageTask task = new DownloadImageTask();
        // No arguments are needed, because the ids are read from the model inside doInBackground.
        task.execute((String[]) null);
    }

    @Override
    public void onClick(final View v) {
        // Cleared before a link's thread starts, so the thread waits for this click's ticket.
        TicketsModel.getInstance().resetTicket();
        switch (v.getId()) {
        case R.id.profile_status:
            // The dialog does not block, so setStatusUI runs at once with the current status and
            // the typed description, not with the status about to be chosen.
            showStatusDialog();
            setStatusUI(status,statusET.getText().toString());
            break;

        case R.id.historyTV:
            // The ticket request and the wait run on a worker thread because createNewTicket loops
            // until a result arrives. openURL is then called from that same thread.
            new Thread(){
                public void run(){
                    createNewTicket();
                    // The history page gets the live-chat id twice, in the path and as op_id,
                    // followed by the ticket just obtained.
                    String urlString = "https://panel.vendor.example//index.php/lc_archives/history/operators/operator/"+MyProfileModel.getInstance().getLiveChatId() +"/?op_id="+MyProfileModel.getInstance().getLiveChatId() +"&set_lang=en&ticket="+TicketsModel.getInstance().getTicket();
                    openURL(urlString);    
                }
            }.start();
            break;

        case R.id.controlPanelTV:
            new Thread(){
                public void run(){
                    createNewTicket();
                    // The control panel and license pages take op_id from the profile's "LIVECHAT"
                    // value rather than from getLiveChatId.
                    String urlStringcp = "https://panel.vendor.example/?op_id="
                        + MyProfileModel.getInstance().getValue("LIVECHAT")
                        + "&ticket="
                        + TicketsModel.getInstance().getTicket();
                    openURL(urlStringcp);    
                }
            }.start();
            break;

        case R.id.licenseTV:
            new Thread(){
                public void run(){
                    createNewTicket();
                    String urlStringlc = "https://panel.vendor.example/index.php/account/plans/?op_id="
                        + MyProfileModel.getInstance().getValue("LIVECHAT")
                        + "&ticket="
                        + TicketsModel.getInstance().getTicket();
                    openURL(urlStringlc);    
                }
            }.start();
            break;
        }
    }

    /**
     * Hands the address to whatever app handles ACTION_VIEW for that Uri.
     */
    private void openURL(String url) {
        Uri uriUrl = Uri.parse(url);
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);
        
    }

    /**
     * Sends the ticket request with the contact id and the stored password. It relies on
     * resetTicket having been called first, so getResult reads -1 until the reply is processed.
     * The loop keeps calling getTicket and getResult until the result leaves -1.
     */
    private void createNewTicket() {
        CreateNewTicket message = new CreateNewTicket(MyProfileModel.getInstance().getContactId(),MyProfileModel.getInstance().getValue("password"));
        Transport.getInstance().send(message);
        // wait until the ticket request has been answered
        int i = TicketsModel.getInstance().getResult();
        while(i == -1){
            TicketsModel.getInstance().getTicket();
            i = TicketsModel.getInstance().getResult();
        }
    }

    /**
     * Stores the code first. Each known code is checked on its own, and an unknown code leaves the
     * icon and label unchanged. A description of "$" clears the field, and a null description
     * leaves the field alone. A null status skips everything, including the description.
     */
    public void setStatusUI(String status,String description) {
        this.status = status;
        if (status != null) {
            if (status.equals("0")) {
                statusIV.setImageResource(R.drawable.status_available);
                statusTV.setText("Status: "+getResources().getString(R.string.available));
            }
            if (status.equals("1")) {
                statusIV.setImageResource(R.drawable.status_away);
                statusTV.setText("Status: "+getResources().getString(R.string.away));
            }
            if (status.equals("5")) {
                statusIV.setImageResource(R.drawable.status_invisible);
                statusTV.setText("Status: "+getResources().getString(R.string.invisible));
            }
            if (status.equals("2")) {
                statusIV.setImageResource(R.drawable.status_offline);
                statusTV.setText("Status: "+getResources().getString(R.string.offline));
            }
            if(description!=null){
                if(!description.equals("$")){
                    statusET.setText(description);
                }else {
                    statusET.setText("");
                }
            }
        }
    }
    
    /**
     * Back opens the exit dialog instead of closing the screen; any other key gets the default
     * handling.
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
        AlertDialog.Builder builder = new AlertDialog.Builder(Profile.this);
        builder.setMessage(getResources().getString(R.string.exit))
               .setIcon(R.drawable.icon)
               .setTitle(R.string.question)
               .setCancelable(false)
               .setPositiveButton(getResources().getString(R.string.yes),
                                  new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int id) {
                    // Logout errors are swallowed so that the logged-in flag is still cleared and
                    // the screen still closes.
                    try {
                    Transport.getInstance().logout();                        
                    } catch(Exception e) {
                    }
                    Main.getInstance().setLoggedIn(false);
                    Profile.this.finish();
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

    public void showStatusDialog() {
        // Dialog positions map to status codes: position 0 gives "0", 1 gives "1", 2 gives "2".
        // Invisible ("5") is not offered here.
        final String[] items = {"Available", "Away", "Offline"};
        final Status[] statuses = {
                new Status(items[0],R.drawable.status_available,""),
                new Status(items[1],R.drawable.status_away,""),
                new Status(items[2],R.drawable.status_offline,"")
        };            
        final ListAdapter adapter = new StatusAdapter(this, statuses);
        
        AlertDialog.Builder builderStatusDialog = new AlertDialog.Builder(this);
        builderStatusDialog.setTitle("Change status: ");
        builderStatusDialog.setIcon(R.drawable.icon);

        // The checked item always starts at position 0, whatever the current status is.
        builderStatusDialog.setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if(item==0){
                    // Each message carries the chosen code as the second argument and the field's
                    // current text as the description. The other three arguments are fixed at "0".
                    UpdateOperatorInfo message = new UpdateOperatorInfo("0","0",statusET.getText().toString(),"0","0");
                    Transport.getInstance().send(message);
                    changeStatusDialog.cancel();
                }
                if(item==1){
                    UpdateOperatorInfo message = new UpdateOperatorInfo("0","1",statusET.getText().toString(),"0","0");
                    Transport.getInstance().send(message);
                    changeStatusDialog.cancel();
                }
                if(item==2){
                    // Offline sends the status message, clears Main's logged-in flag, and only
                    // then calls logout before closing the dialog and this screen.
                    UpdateOperatorInfo message = new UpdateOperatorInfo("0","2",statusET.getText().toString(),"0","0");
                    Transport.getInstance().send(message);
                    Main.getInstance().setLoggedIn(false);
                    Transport.getInstance().logout();
                    changeStatusDialog.cancel();
                    Profile.this.finish();
                }
            }
        });
        changeStatusDialog = builderStatusDialog.create();
        changeStatusDialog.show();
        
    }
    
    /**
     * One dialog row: display name, drawable id for its icon, and a value string.
     */
    class Status {
        public Status(String aName,int aIco,String aVal) {
            _name = aName;
            _img = aIco;
            _val = aVal;
        }

        public String getName() {
            return _name;
        }
        
        public int getIco() {
            return _img;
        }
        
        public String getVal() {
            return _val;
        }

        private String _name;

        private int _img;
        
        private String _val;
    }

    /**
     * Untyped ArrayAdapter over Status rows built from status_dialog_item. A ViewHolder stored in
     * the row tag lets recycled rows skip findViewById, which runs only when a row is first
     * inflated.
     */
    static class StatusAdapter extends ArrayAdapter {
        public StatusAdapter(Context context, Status[] objects) {
            super(context, RESOURCE, objects);
            inflater = LayoutInflater.from(context);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(RESOURCE, null);
                holder = new ViewHolder();
                holder.nameTxVw = (TextView) convertView.findViewById(R.id.status_text);
                holder.iconIV = (ImageView)(convertView.findViewById(R.id.status_icon));
                convertView.setTag(holder);                
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Items are held untyped, so each one is cast back to Status.
            Status aSd = (Status) getItem(position);
            holder.nameTxVw.setText(aSd.getName());
            holder.iconIV.setImageResource(aSd.getIco());

            return convertView;
        }

        static class ViewHolder {
            TextView nameTxVw;

            ImageView iconIV;
        }

        private static final int RESOURCE = R.layout.status_dialog_item;

        private LayoutInflater inflater;
    }

    /**
     * Only Enter on key-down is handled and consumed. Key-up and any other key return false so
     * default processing still runs.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean returnValue = false;
        if ((keyCode == KeyEvent.KEYCODE_ENTER)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // Sends three messages in this order: the status update with the current code and
            // typed text, setContactProperty with the contact id, property "31" and the
            // description, and a license info message. The model's status text is set before the
            // params read it back.
            statusUpdateMessage = new UpdateOperatorInfo("0",status,statusET.getText().toString(),"0","0");
            MyProfileModel.getInstance().setStatusText(statusET.getText().toString());
            ArrayList<String> params = new ArrayList<String>();
            params.add(MyProfileModel.getInstance().getContactId());
            params.add("31");
            params.add(MyProfileModel.getInstance().getStatusText());
            StoredProcedureHandler spHandler = new StoredProcedureHandler();
            // The message id comes from SPManager for this new handler.
            StoredProcedureMessage updateStatusDescription = new StoredProcedureMessage(SPManager.getInstance().getGuid(spHandler), "setContactProperty", params);
            SendInfoToLicense updateStatusText = new SendInfoToLicense();
            Transport.getInstance().send(statusUpdateMessage);
            Transport.getInstance().send(updateStatusDescription);
            Transport.getInstance().send(updateStatusText);
            returnValue = true;
        }
        return returnValue;
    }
    @Override
    public void run() {
        setStatusUI(MyProfileModel.getInstance().getStatus(),MyProfileModel.getInstance().getStatusText());
    }
}
