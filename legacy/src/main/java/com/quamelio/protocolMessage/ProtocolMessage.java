package com.quamelio.protocolMessage;

/**
 * An abstract class of the all messages that are sent to the chat server
 * 
 */
public abstract class ProtocolMessage
{
    /**
     * Abstract method to create the message to be sent through the transport
     * mechanism
     * 
     * @return String, the message to be sent
     */
    public abstract String createMessage();
}
