/*
 * Parses an error payload as JSON and acts on its "details" value. Token failures end the session,
 * connection failures are passed to the socket wrapper, and a region mismatch reconnects to the
 * region named in the payload. isError is a separate substring check on a message name.
 * handleError and handleDetailedError both return false on every path.
 */
package com.quamelio.lc2.livechat2.api.commmunication;

import android.text.TextUtils;

import com.quamelio.lc2.foundation.api.NetworkUtils;
import com.quamelio.lc2.foundation.api.SocketWrapperImpl;
import com.quamelio.lc2.foundation.api.TransportService;
import com.quamelio.lc2.foundation.api.WebSocketImpl;
import com.quamelio.lc2.livechat2.LiveChatApplication;
import com.quamelio.lc2.livechat2.api.repos.ApplicationStatusRepo;
import com.quamelio.lc2.livechat2.api.repos.MyProfileRepo;
import com.quamelio.lc2.livechat4.api.repos.LC4ApplicationRepoImpl;

import timber.log.Timber;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorHandler {

    private static boolean handleDetailedError(String details, JSONObject response) {
        switch (details) {
            // For a token failure, auto-login is turned off, the event listener is notified, the
            // transport service is stopped and the detail is recorded as a login error, in that
            // order.
            case "expired_or_malformed_token":
                LC4ApplicationRepoImpl.getInstance().setAutoLogin(false);
                LiveChatApplication.getInstance().getLiveChat2EventListener().onInvalidTokenLoginError();
                TransportService.stop(LiveChatApplication.getInstance().getApplicationContext());
                ApplicationStatusRepo.INSTANCE.loginError("expired_or_malformed_token");
                break;
            // All five connection-related details fall through to one call that passes on the
            // detail text.
            case "lc_conn_timeout":
                case "lc_conn_error":
                    case "lc_server_unreachable":
                        case "gis_server_unreachable":
                            case "oauth_server_unreachable":
                SocketWrapperImpl.getInstance().onInternalServerError(details);
                break;
            case "wrong_region_or_region_not_found":
                // The region is saved first because the gateway address is then built from
                // MyProfileRepo. A JSONException from reading it is printed and skips the
                // remaining steps.
                if (response.has("region")) {
                    try {
                        MyProfileRepo.INSTANCE.setRegion(response.getString("region"));
                        SocketWrapperImpl.getInstance().setConfiguration(MyProfileRepo.INSTANCE.getGatewayUrl(NetworkUtils.buildRegionalUrl("gateway.livechatinc.com", response.getString("region"))), new WebSocketImpl());
                        SocketWrapperImpl.getInstance().connect();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // When the payload has no region, it is only logged and no reconnect happens.
                    Timber.e("Misdirected request issue, json: " + response);
                }

                break;
            case "revoked_token":
                LC4ApplicationRepoImpl.getInstance().setAutoLogin(false);
                LiveChatApplication.getInstance().getLiveChat2EventListener().onInvalidTokenLoginError();
                TransportService.stop(LiveChatApplication.getInstance().getApplicationContext());
                ApplicationStatusRepo.INSTANCE.loginError("revoked_token");
                break;
            default:
                break;
        }
        return false;
    }

    public static boolean handleError(String error) {
        try {
            // Malformed JSON, or a payload without "details", ends with false.
            JSONObject response =  new JSONObject(error);
            if(response.has("details")) {
                return handleDetailedError(response.getString("details"), response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isError(String name) {
        // A null or empty name gives false. Otherwise any name containing "error", such as
        // "login_error", gives true.
        return !TextUtils.isEmpty(name) && name.contains("error");
    }
}
