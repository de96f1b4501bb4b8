/*
 * Handles the server's acknowledgement of an earlier request. The ack's own id matches the pending
 * request's id, while the payload id is the id the server assigned to the resulting event. apply
 * takes the request out of the request repo and rebuilds the stored event from that request's own
 * fields. To do this it blocks on the context and entity repos.
 */
package com.quamelio.lc2.livechat4.api.respones;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.quamelio.lc2.livechat4.api.models.ContextModel;
import com.quamelio.lc2.livechat4.api.models.events.MessageEventModel;
import com.quamelio.lc2.livechat4.api.models.events.MessageSeenEventModel;
import com.quamelio.lc2.livechat4.api.repos.LC4ApplicationRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.LC4ContextRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.LC4EntitiesRepoImpl;
import com.quamelio.lc2.livechat4.api.repos.LC4RequestRepoImpl;
import com.quamelio.lc2.livechat4.api.request.MessageSeenRequest;
import com.quamelio.lc2.livechat4.api.request.SendMessageRequest;

public class AckResponse extends LC4BaseResponse {

    public static final String TYPE = "ack";

    @JsonProperty("payload")
    private AckPayload payload;

    /**
     * Server-side id of the acknowledged item. It becomes the new event's id in place of the
     * request id.
     */
    private String getPayloadId(){
        return payload.getId();
    }

    @Override
    public void apply() {
        // Removes the pending request with this ack's id. Only a matched send or seen request adds
        // an event, and only if its context is already in the repo; the context is then
        // re-announced, so the pending row turns into the stored event. Other request types are
        // dropped silently.
        LC4RequestRepoImpl.getInstance().remove(getId(), false)
                .subscribe(request -> {
                    if(request instanceof SendMessageRequest){
                        SendMessageRequest request1 = (SendMessageRequest)request;
                        // Blocks for the first context emitted for the request's context id; a
                        // null result skips the update.
                        ContextModel contextModel = LC4ContextRepoImpl.getInstance().get(request1.getPayload().getContextId()).toBlocking().first();
                        if (contextModel != null) {
                            // Example: a sent text with client message id c1, acknowledged with
                            // payload id e9, yields a message event with id e9 from the own
                            // entity, carrying the request's timestamp, text and c1.
                            contextModel.addEvent(new MessageEventModel(getPayloadId(), LC4EntitiesRepoImpl.getInstance().getMe(LC4ApplicationRepoImpl.getInstance()).toBlocking().first().getId(), request1.getTimestamp(), request1.getText(), request1.getClientMessageId()));
                            LC4ContextRepoImpl.getInstance().changed(contextModel);
                        }
                    } else if(request instanceof MessageSeenRequest){
                        MessageSeenRequest request1 = (MessageSeenRequest)request;
                        ContextModel contextModel = LC4ContextRepoImpl.getInstance().get(request1.getPayload().getContextId()).toBlocking().first();
                        if (contextModel != null){
                            // The seen event records which message was marked, taken from the
                            // request's message id and timestamp, with the own entity as the one
                            // who saw it.
                            contextModel.addEvent(new MessageSeenEventModel(getPayloadId(), LC4EntitiesRepoImpl.getInstance().getMe(LC4ApplicationRepoImpl.getInstance()).toBlocking().first().getId(), request1.getTimestamp(), request1.getMessageId()));
                            LC4ContextRepoImpl.getInstance().changed(contextModel);
                        }
                    }
                });
    }

    public static class AckPayload {

        @JsonProperty("id")
        private String id;


        public String getId() {
            return id;
        }
    }

}
