/*
 * Records that the context initialisation has arrived by setting the flag in the context repo.
 */
package com.quamelio.lc2.livechat4.api.respones;

import com.quamelio.lc2.livechat4.api.repos.LC4ContextRepoImpl;

public class ContextInitResponse extends LC4BaseResponse {

    public static final String TYPE = "context_init";

    @Override
    public void apply() {
        LC4ContextRepoImpl.getInstance().setHadContextInit(true);
    }

}
