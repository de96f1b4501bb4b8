/*
 * Timer task that sends a Pong through the shared Transport each time its timer fires.
 */
package com.quamelio.commmunication;

import com.quamelio.protocolMessage.Pong;

import java.util.TimerTask;

class TimerPong extends TimerTask {
    @Override
    public void run() {
    	Pong pong = new Pong();
    	Transport.getInstance().send(pong);
    }
}
