/*
 * Fetches operator avatars over a short-lived TLS socket and caches them as private JPEG files.
 * getAvatar runs the whole exchange: open and verify the connection, send the login message, and
 * read a status line. It then requests the avatar with its cached hash and reads a reply line with
 * a flag and a byte count. Finally it reads that many raw bytes, records their MD5 in the avatar
 * table and writes the file. The socket, input stream, buffer and size are shared fields of one
 * instance, so only one exchange can run at a time. setDataModeParams and setLoginParams supply
 * the host and login that this exchange uses.
 */
package com.quamelio.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.database.AvatarQueries;
import com.quamelio.gui.Main;
import com.quamelio.protocolMessage.ConnectInDataMode;
import com.quamelio.protocolMessage.GetOperatorAvatar;
import com.quamelio.protocolMessage.ProtocolMessage;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.util.ByteArrayBuffer;

public class DataMode {
    private static final DataMode ourInstance = new DataMode();
    /**
     * Caps the first buffer allocation. The buffer grows as bytes are appended, so a large
     * announced size does not allocate its full length up front.
     */
    private static final int INITIAL_BUFFER_CAPACITY = 4096;
    /**
     * Non-null means a connection is open. openSocketConnection connects only while this is null,
     * and closeConnection resets it.
     */
    public SSLSocket socket;
    private final String TAG = "DATA MODE";
    private DataInputStream in;
    private SocketFactory socketFactory;
    private String hostName;
    private int portNumber;
    /**
     * The second '^'-separated field of the status line after login; "1" lets the avatar request
     * go ahead.
     */
    private String dataModeStatus = null;
    private String login;
    private String passwordHash;
    private ByteArrayBuffer binaryData;
    /**
     * Byte count announced in the reply line, never negative after parseDataSize. readBinaryData
     * reads this many bytes.
     */
    private int binaryDataSize;
    private MessageDigest digest;
    //MD5 sum of the received binary data (usually an avatar)
    private String avatarMd5;

    private DataMode() {
    }

    public static DataMode getInstance(){
        return ourInstance;
    }

    public void setDataModeParams(String hostName, int portNumber){
        this.hostName = hostName;
        this.portNumber = portNumber;
    }

    public void setLoginParams(String login, String passwordHash){
        this.login = login;
        this.passwordHash = passwordHash;
    }

    /**
     * Needs an open socket; send writes the message as one line.
     */
    public void authenticateMe(){
        ConnectInDataMode message = new ConnectInDataMode(this.login, this.passwordHash);
        getInstance().send(message);
    }

    /**
     * Returns false both on failure and when a socket already exists, so getAvatar skips the
     * exchange if a connection is already open. After the handshake, the default verifier checks
     * the host name against the certificate. A mismatch closes the socket and throws
     * SSLPeerUnverifiedException, an IOException, which the catch below turns into false.
     */
    public boolean openSocketConnection(){
    	boolean openedConnection = false;
    	try {
            //return true only when a new connection is established
    		if (socket == null){
    			socketFactory = SSLSocketFactory.getDefault();
                socket = (SSLSocket) socketFactory.createSocket(this.hostName, this.portNumber);
                socket.startHandshake();
                if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(this.hostName, socket.getSession())) {
                    closeConnection();
                    throw new SSLPeerUnverifiedException("Host name does not match the certificate");
                }
                openedConnection = true;
    		}
        } catch (UnknownHostException e) {
            openedConnection = false;
        } catch (IOException e) {
            e.printStackTrace();
            openedConnection = false;
        }
    	return openedConnection;
    }

    /**
     * Wraps the socket stream in a new DataInputStream and throws away lines until one starts with
     * the expected prefix. Returns null at end of stream or on an I/O error. readBinaryData later
     * reads the payload from this same in field.
     */
    private String readOneLine(){
        String temp = null;
        try {
            in = new DataInputStream(socket.getInputStream());
            do{
            	temp = in.readLine();
            }while(temp != null && !temp.startsWith("IWCS"));
        } catch (IOException e) {
            e.printStackTrace();
            temp = null;
        }

        return temp;
    }

    //read binary data into the buffer and compute its MD5 sum
    private void readBinaryData(){
        byte b ;
        int i = 0;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        while (i < this.binaryDataSize){
            try {
                b = in.readByte();
                binaryData.append(b);
                i++;
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        digest.update(binaryData.toByteArray());
        byte[] md5sum = digest.digest();
        avatarMd5 = new BigInteger(1, md5sum).toString(16);
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new auto-flushing PrintWriter for each message, so the line is flushed when
     * println returns. Errors are only printed.
     */
    public void send(ProtocolMessage message){
        try {
            PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
            out.println(message.createMessage());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no socket is open. Setting the field to null lets openSocketConnection
     * connect again.
     */
    public void closeConnection(){
        try {
        	if (socket != null){
        		socket.close();
        		socket = null;
        	}
            
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the bitmap decoded from the cached file key + ".jpg" whether or not a download
     * happened, so an older file is still used when nothing new arrives. Returns null when no file
     * exists.
     */
    public Bitmap getAvatar(String key, String livechatId){
    	Bitmap bitmap = null;
    	if (openSocketConnection()){
    		authenticateMe();

    		String temp = readOneLine();
            String[] dataModeStatusParams = null;
            if (temp != null){
                // Status fields are separated by '^', and the second field is the status: "1"
                // continues, any other status ends the exchange.
                dataModeStatusParams = temp.split("\\^");
                // Example: the fields "X^1^ok" give status "1". A line with no '^' keeps the
                // previous dataModeStatus.
                if (dataModeStatusParams.length > 1){
                    this.dataModeStatus = dataModeStatusParams[1];
                }
                if (this.dataModeStatus.equals("1")){
                    //read avatar to file
                    String avatarHash = AvatarQueries.getInstance().getAvatarHash(key);
                    GetOperatorAvatar message = new GetOperatorAvatar(key, avatarHash.trim(), livechatId);
                    getInstance().send(message);

                    temp = readOneLine();
                    String[] params = null;
                    if (temp != null){
                        params = temp.split("\\^");
                    }
                    if (params != null){
						// In the reply, index 2 is the flag and index 3 the byte count. Example:
						// "A^B^1^2048" means flag "1" and 2048 bytes, with a 2048-byte initial
						// buffer. "A^B^1^9000" starts at 4096 and lets the buffer grow.
						if (params.length > 3){
							binaryDataSize = parseDataSize(params[3]);
							binaryData = new ByteArrayBuffer(Math.min(binaryDataSize, INITIAL_BUFFER_CAPACITY));
						}
					}

                    try {
                        if (params != null && params.length > 2){
                            if (params[2].equals("1")){
                                readBinaryData();
                                // The hash and file are written only when every announced byte
                                // arrived. A short read leaves the old file and hash as they were.
                                if (binaryData.length() == binaryDataSize){
                                    AvatarQueries.getInstance().addAvatarToDb(key, avatarMd5);
                                    FileOutputStream fos = Main.getInstance().openFileOutput(key + ".jpg", Context.MODE_PRIVATE);
                                    try {
                                        fos.write(binaryData.toByteArray());
                                        fos.flush();
                                    } finally {
                                        fos.close();
                                    }
                                }
                                closeConnection();
                            }
                            // Flag "0" ends the exchange without reading any data.
                            if (params[2].equals("0")){
                                closeConnection();
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // No connection is kept after an exchange, so the next call opens a new one.
            closeConnection();
    	}
    	try {
			bitmap = BitmapFactory.decodeStream(Main.getInstance().openFileInput(key+".jpg"));
		} catch (FileNotFoundException e) {
            bitmap = null;
			e.printStackTrace();
		}
		return bitmap;
    }

    /**
     * Returns the size from the last reply, even if that download was cut short.
     */
    public int getAvatarSize(){
        return this.binaryDataSize;
    }

    /**
     * Negative or unparsable sizes become 0. Examples: " 512 " gives 512, "-3" gives 0 and "abc"
     * gives 0.
     */
    private static int parseDataSize(String value){
        try {
            return Math.max(0, Integer.parseInt(value.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Returns the value last passed to setDataModeParams, whether or not a connection succeeded.
     */
    public String getLastConnectedHostName(){
        return this.hostName;
    }

    public int getLastConnectedPortNr(){
        return this.portNumber;
    }

    public String getLastUsedLogin(){
        return this.login;
    }

    public String getLastUsedPasswordHash(){
        return this.passwordHash;
    }

}
