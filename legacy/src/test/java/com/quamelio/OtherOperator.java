/*
 * Logs in as a second operator over an SSL socket to the test chat server on this machine, using
 * the same line protocol the program speaks. A daemon thread reads each incoming line, splits it
 * with Wire.fields, appends it to received and answers every IWCS_PING with IWCS_PONG. The
 * constructor sends the login line and returns only after a login answer has arrived. Tests then
 * send lines and look up the latest line with a given code.
 */
package com.quamelio;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.SSLSocketFactory;

import stubs.legacyserver.Wire;

/**
 * A second operator at another client, speaking the line protocol to the stand-in from the test.
 */
public class OtherOperator {

    /**
     * Written by the reader thread while the test thread iterates it in last, so it is a
     * copy-on-write list; iterating never throws on concurrent appends.
     */
    public final List<String[]> received = new CopyOnWriteArrayList<String[]>();
    private final Socket socket;
    private final PrintWriter out;

    public OtherOperator(int port, String login, String passwordMd5) throws Exception {
        socket = SSLSocketFactory.getDefault().createSocket("127.0.0.1", port);
        out = new PrintWriter(socket.getOutputStream(), true);
        Thread reader = new Thread() {
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    for (String line; (line = in.readLine()) != null;) {
                        received.add(Wire.fields(line));
                        // Answering the ping from the reader thread keeps the server from treating
                        // this client as gone while the test thread is busy.
                        if (line.equals("IWCS_PING"))
                            send("IWCS_PONG");
                    }
                } catch (Exception e) {
                    // closed
                }
            }
        };
        // A daemon reader does not keep the JVM alive if a test never closes this operator.
        reader.setDaemon(true);
        reader.start();
        send("IWCS0001C", login, passwordMd5);
        // waitFor runs the main looper for up to ten seconds and fails the test if no IWCS0001R
        // line has arrived by then, whether the answer accepts the login or not.
        LegacyRun.waitFor("login answer", () -> last("IWCS0001R") != null);
    }

    public void send(Object... fields) {
        out.println(Wire.line(fields));
    }

    /** The last line received with this code, or null. */
    public String[] last(String code) {
        // Scans the whole list and keeps overwriting, so the most recent match wins; with no match
        // it stays null.
        String[] found = null;
        for (String[] line : received)
            if (line[0].equals(code))
                found = line;
        return found;
    }

    public void close() throws Exception {
        // Closing the socket makes the blocked readLine throw, which ends the reader thread
        // through its catch.
        socket.close();
    }
}
