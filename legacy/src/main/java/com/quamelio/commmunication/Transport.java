/*
 * Runs as a foreground service that holds one TLS socket to the chat server, writes protocol
 * messages to it and reads server lines on a background thread. startLogin opens the socket
 * through openSocketConnection, starts the reader thread and sends a LoginMessage; the reader
 * hands each line to a ProtocolMessageDeserializer. The socket, writer and loggedIn flag are
 * shared between the caller, the reader thread and the per-message sending threads. When a read
 * fails while logged in, the reader closes the connection and a background task calls reconnect
 * until it succeeds, replaying the last host, port, login and hash kept in DataMode.
 */
package com.quamelio.commmunication;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import com.quamelio.R;
import com.quamelio.gui.LcApplication;
import com.quamelio.gui.Login;
import com.quamelio.model.ChatsModel;
import com.quamelio.model.ClientsModel;
import com.quamelio.model.ContactDictionaryModel;
import com.quamelio.model.ContactListModel;
import com.quamelio.model.DataMode;
import com.quamelio.model.LicencePropertiesModel;
import com.quamelio.model.MyProfileModel;
import com.quamelio.model.OpenedConferencesModel;
import com.quamelio.model.RolesModel;
import com.quamelio.protocolMessage.LoginMessage;
import com.quamelio.protocolMessage.ProtocolMessage;
import com.quamelio.tools.CannedResponsesProvider;
import com.quamelio.tools.ConnectionChecker;
import com.quamelio.tools.NotificationService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.util.Timer;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class Transport extends Service implements Runnable {
    public SSLSocket socket;
    private String serverAddress;
    private int portNumber;
    /**
     * Set by startLogin from whether the socket opened, and cleared by closeConnection; the reader
     * uses it to tell a deliberate close from a dropped connection.
     */
    public boolean loggedIn = false;
    private PrintWriter out;
    private SocketFactory socketFactory;

    private final int reconnectSleepingTime = 3000;

    private String loginMail;
    private String passwordHash;
    /**
     * Set in onCreate, so getInstance returns null until the service has been created.
     */
    private static Transport ourInstance;
    private ConnectionChecker connectionChecker;
    public Thread thread;
    public Timer timer;

    /**
     * Milliseconds the reader thread sleeps before each readLine; startLogin and reconnect reset
     * it to 0.
     */
    private int transportThreadSleepingTime;

    private static final Class[] mStartForegroundSignature = new Class[] {
        int.class, Notification.class};
private static final Class[] mStopForegroundSignature = new Class[] {
        boolean.class};

private Method mStartForeground;
private Method mStopForeground;
private Object[] mStartForegroundArgs = new Object[2];
private Object[] mStopForegroundArgs = new Object[1];

    public static Transport getInstance() {
        return ourInstance;
    }

    public Transport() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published before any other setup, so getInstance returns this service from here on.
        ourInstance = this;
        try {
            // startForeground and stopForeground are looked up by reflection. When they are
            // missing, both stay null and the compat wrappers call the platform methods directly.
            mStartForeground = getClass().getMethod("startForeground",
                    mStartForegroundSignature);
            mStopForeground = getClass().getMethod("stopForeground",
                    mStopForegroundSignature);
        } catch (NoSuchMethodException e) {
            // Running on an older platform.
            mStartForeground = mStopForeground = null;
        }
        // Promotes the service to the foreground with notification id 6666, showing the app icon
        // and name.
        startForegroundCompat(6666, new Notification.Builder(this).setSmallIcon(R.drawable.icon)
                .setContentTitle(getString(R.string.app_name)).build());
        connectionChecker = new ConnectionChecker();
        // Listens for connectivity broadcasts; onDestroy unregisters this same receiver.
        this.registerReceiver(connectionChecker, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Writes the system setting that keeps Wi-Fi on while the device sleeps.
        Settings.System.putInt(this.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_NEVER);
    }

    /**
     * The login and hash are stored in MyProfileModel and DataMode on every path except the early
     * return after a failed LoginMessage build, so reconnect can reuse them later.
     */
    public boolean startLogin(String hostName, int portNumber, String login, String passwordHash) {
        boolean result = openSocketConnection(hostName, portNumber);
        // loggedIn must be true before the reader thread starts, because the reader treats a
        // failure with loggedIn false as a deliberate close and stops.
        loggedIn = result;
        if (result) {
            thread = new Thread(this);
            thread.start();
            setTransportThreadSleepingTime(0);

            LoginMessage LoginMessage;
            try {
                // The local socket address goes into the login; any error while building the
                // message reports error type 3 to the Login screen and aborts.
                LoginMessage = new LoginMessage(login, passwordHash, "1.1", "$", true,
                        socket.getLocalAddress().toString(), "2", "", "Android");
            } catch (Exception e) {
                Login.getInstance().setErrorType(3);
                if (Login.getInstance().pd != null)
                    Login.getInstance().pd.dismiss();
                Login.getInstance().handler.post(Login.getInstance());
                return false;
            }
            try {
                out = new PrintWriter(socket.getOutputStream(), true);
                send(LoginMessage);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        MyProfileModel.getInstance().putValues("password", passwordHash);
        DataMode.getInstance().setLoginParams(login, passwordHash);
        return result;
    }

    /**
     * Returns true only after the TLS handshake succeeds and the certificate matches hostName
     * under the default hostname verifier; on any failure it posts error type 3 to the Login
     * screen and returns false.
     */
    public boolean openSocketConnection(String hostName, int portNumber) {
        boolean ok = true;
        try {
            // Cleared first, so a failure inside createSocket leaves socket null rather than
            // pointing at the previous connection.
            socket = null;
            socketFactory = SSLSocketFactory.getDefault();
            socket = (SSLSocket) socketFactory.createSocket(hostName, portNumber);
            socket.startHandshake();
            // The handshake alone does not check the host name, so the session is checked against
            // hostName here and the socket closed on a mismatch.
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(hostName, socket.getSession())) {
                socket.close();
                throw new SSLPeerUnverifiedException("Host name does not match the certificate");
            }
            // A 30000 ms read timeout makes readLine in the reader thread fail after 30 s of
            // silence, which the reader handles like a dropped connection.
            socket.setSoTimeout(30000);
            socket.setKeepAlive(true);
            out = new PrintWriter(socket.getOutputStream(), true);
            serverAddress = hostName;
            this.portNumber = portNumber;
            // Recorded in DataMode so reconnect can reopen the same host and port.
            DataMode.getInstance().setDataModeParams(serverAddress, portNumber);
        } catch (UnknownHostException e) {
            ok = false;
            e.printStackTrace();
            if (Login.getInstance().pd != null)
                Login.getInstance().pd.dismiss();
            Login.getInstance().setErrorType(3);
            Login.getInstance().handler.post(Login.getInstance());
        } catch (Exception e) {
            ok = false;
            e.printStackTrace();
            if (Login.getInstance().pd != null)
                Login.getInstance().pd.dismiss();
            Login.getInstance().setErrorType(3);
            Login.getInstance().handler.post(Login.getInstance());
        }

        return ok;
    }

    /**
     * Reads one line at a time, trims it and deserializes it. The end of the stream counts as a
     * read failure.
     */
    private void receiveMessages() {
        BufferedReader in = null;
        ProtocolMessageDeserializer pmd = new ProtocolMessageDeserializer();
        try {
            in = new BufferedReader(new InputStreamReader(
                    socket.getInputStream()));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Thread.interrupted clears the flag as it checks, so an interrupt from closeConnection
        // ends the loop at its next check.
        while (!Thread.interrupted()) {
            String temp = "";
            try {
                // With a sleeping time of 0 the loop reads back to back; an interrupt during the
                // sleep lands in the InterruptedException branch and ends the loop.
                Thread.sleep(transportThreadSleepingTime);
                temp = in.readLine();
                if (temp != null) {
                    temp = temp.trim();
                    Log.i("TRANSPORT", "<<<<" + temp);
                    pmd.deserialize(temp);
                } else {
                    throw new IOException("Connection closed by the server");
                }
            } catch (IOException e) {
                // A connection closed on purpose (closeConnection) is not reopened. Any other read
                // failure, including the 30 s timeout and the end of the stream, closes the
                // connection and retries every 3000 ms until reconnect returns true. The
                // successful startLogin starts a new reader thread, so this loop ends here.
                if (!loggedIn)
                    break;
                e.printStackTrace();
                loggedIn = false;
                closeConnection();
                // Prepares a looper for this reader thread before the AsyncTask is created; this
                // runs at most once per thread because the loop breaks right after.
                Looper.prepare();
                class ReconnectAsyncTask extends AsyncTask<String, String, String> {
                    @Override
                    protected String doInBackground(String... ts) {
                        boolean ok = false;
                        // Loops until reconnect returns true, pausing reconnectSleepingTime before
                        // every try, including the first.
                        while (!ok) {
                            try {
                                Thread.sleep(reconnectSleepingTime);
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            ok = reconnect();
                        }
                        return "";
                    }
                }
                ReconnectAsyncTask reconnectAsyncTask = new ReconnectAsyncTask();
                reconnectAsyncTask.execute();
                LcApplication.blockControls(true);
                break;
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Each message is written from a new thread, so the call returns at once and no ordering
     * between messages from separate calls is enforced here.
     */
    public void send(final ProtocolMessage message) {
        Thread sendingThread = null;
        try {
            sendingThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    // login messages carry the password hash and are not logged
                    if (!(message instanceof LoginMessage)) {
                        Log.e("TRANSPORT", ">>>>" + message.createMessage());
                    }
                    try {
                        out.println(message.createMessage());
                        // PrintWriter does not throw on IO errors, so checkError is the only sign
                        // that the write failed.
                        if (out.checkError())
                            throw new IOException("Write failed");
                    } catch (Exception e) {
                        try {
                            // On failure the writer is rebuilt over the current socket and the
                            // message written once more; a second failure is only logged.
                            out = new PrintWriter(socket.getOutputStream(), true);
                            out.println(message.createMessage());
                            if (out.checkError())
                                throw new IOException("Write failed");
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            });
            sendingThread.start();
        } catch (Exception e) {
        }
    }

    public void closeConnection() {
        // Cleared before the socket closes, so when the reader's blocked read then fails it sees
        // loggedIn false and exits without reconnecting.
        loggedIn = false;
        // Thread.interrupted tests and clears the calling thread's flag; the reader thread is
        // interrupted only when the caller was not itself interrupted.
        if (!Thread.interrupted() && thread != null)
            thread.interrupt();
        try {
            socket.close();
        } catch (Exception e) {

        }
    }

    public void logout() {
        closeConnection();
        CannedResponsesProvider.getInstance().clear();
        ClientsModel.getInstance().clearModel();
        ContactDictionaryModel.getInstance().clearModel();
        ContactListModel.getInstance().clearModel();
        LicencePropertiesModel.getInstance().clearModel();
        MyProfileModel.getInstance().clearModel();
        OpenedConferencesModel.getInstance().clearModel();
        RolesModel.getInstance().clearModel();
        ChatsModel.getInstance().clearModel();
        OpenedConferencesModel.getInstance().clearModel();
        if (NotificationService.getInstance() != null)
            NotificationService.getInstance().clearNotifications();
    }

    @Override
    public void onDestroy() {
        // Undoes the receiver registration made in onCreate before closing the connection.
        unregisterReceiver(connectionChecker);
        closeConnection();
    }

    @Override
    public void run() {
        // Body of the reader thread that startLogin starts.
        receiveMessages();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is reached through getInstance.
        return null;
    }

    /**
     * Reads the last host, port, login and hash from DataMode, probes the server with
     * openSocketConnection, closes that probe socket and then runs a full startLogin; returns true
     * only when startLogin succeeds.
     */
    public boolean reconnect() {
        setTransportThreadSleepingTime(0);
        String host = DataMode.getInstance().getLastConnectedHostName();
        int port = DataMode.getInstance().getLastConnectedPortNr();
        boolean ok = openSocketConnection(host, port);
        String login = DataMode.getInstance().getLastUsedLogin();
        String pass = DataMode.getInstance().getLastUsedPasswordHash();
        if (ok) {
            try {
                // The probe socket is closed because startLogin opens its own connection.
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ok = startLogin(host, port, login, pass);
        }
        return ok;
    }

    public void setTransportThreadSleepingTime(int transportThreadSleepingTime) {
        this.transportThreadSleepingTime = transportThreadSleepingTime;
    }

    /**
     * When the reflected method was found, it is called through the reused argument array and
     * invocation errors are logged; otherwise startForeground is called directly.
     */
    void startForegroundCompat(int id, Notification notification) {
        // If we have the new startForeground API, then use it.
        if (mStartForeground != null) {
            mStartForegroundArgs[0] = Integer.valueOf(id);
            mStartForegroundArgs[1] = notification;
            try {
                mStartForeground.invoke(this, mStartForegroundArgs);
            } catch (InvocationTargetException e) {
                // Should not happen.
                Log.w("MyApp", "Unable to invoke startForeground", e);
            } catch (IllegalAccessException e) {
                // Should not happen.
                Log.w("MyApp", "Unable to invoke startForeground", e);
            }
            return;
        }

        // Fall back on the direct call.
        startForeground(id, notification);
    }

    /**
     * This is a wrapper around the new stopForeground method, using the older
     * APIs if it is not available.
     */
    void stopForegroundCompat(int id) {
        // If we have the new stopForeground API, then use it.
        if (mStopForeground != null) {
            // true removes the notification together with the foreground state.
            mStopForegroundArgs[0] = Boolean.TRUE;
            try {
                mStopForeground.invoke(this, mStopForegroundArgs);
            } catch (InvocationTargetException e) {
                // Should not happen.
                Log.w("MyApp", "Unable to invoke stopForeground", e);
            } catch (IllegalAccessException e) {
                // Should not happen.
                Log.w("MyApp", "Unable to invoke stopForeground", e);
            }
            return;
        }

        // Fall back on the direct call.
        stopForeground(true);
    }

}
