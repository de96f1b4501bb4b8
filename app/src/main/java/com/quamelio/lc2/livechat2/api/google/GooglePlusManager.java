/*
 * Drives Google sign-in and push registration from a host activity: checks Play services, shows
 * the account picker, fetches an OAuth token for the email scope and starts the registration
 * service. The flow has state: pickAccountName clears the stored account and opens the picker, and
 * the host activity must forward its result to onActivityResult to fill in the account name. Only
 * after that can downloadToken fetch a token for it. Recoverable problems become a Play services
 * dialog or an activity started for result with the request codes below; unrecoverable ones show a
 * toast.
 */
package com.quamelio.lc2.livechat2.api.google;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.quamelio.lc2.R;
import com.quamelio.lc2.livechat2.LiveChatApplication;

import java.io.IOException;

public class GooglePlusManager {
	private static final String SCOPE = "oauth2:email";
    /**
     * The host activity receives these request codes back; onActivityResult here acts only on the
     * picker code.
     */
    public final static int REQUEST_CODE_PICK_ACCOUNT = 1000;
    public final static int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1001;

    private final Activity mActivity;
	/**
	 * Set by onActivityResult or setAccountName and cleared by pickAccountName; downloadToken uses
	 * it as it stands.
	 */
	private String mAccountName;
	/**
	 * Holds the last token, or the marker text IOException after a network failure, which
	 * hasIOExceptionOccurred compares against.
	 */
	private String mToken;
	

	public GooglePlusManager(Activity parent) {
		mActivity = parent;
	}
	
	private void handleUserRecoverableAuthException(final UserRecoverableAuthException e) {
		if (e instanceof GooglePlayServicesAvailabilityException) {
	        // The Google Play services APK is old, disabled, or not present.
            // Show a dialog created by Google Play services that allows
            // the user to update the APK
            showRecoverableErrorDialogForStatusCode(
	        		((GooglePlayServicesAvailabilityException) e).getConnectionStatusCode()
	        		);
        }
        else {
        	// Unable to authenticate, such as when the user has not yet granted
            // the app access to the account, but the user can fix this.
            // Forward the user to an activity in Google Play services.
        	startRecoverableErrorActivityForException(e);
        }
	}
	
    private void showAccountPicker() {
		mActivity.runOnUiThread(
				() -> {
                    // Restricts the picker to Google accounts and always prompts, even when only
                    // one account exists.
                    final Intent intent = AccountPicker.newChooseAccountIntent(null, null, new String[] {"com.google"}, true, null, null, null, null);
                    mActivity.startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);
				}
		);
	}
	
    private void showRecoverableErrorDialogForStatusCode(final int statusCode) {
    	mActivity.runOnUiThread(
			() -> {
				final Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(statusCode, mActivity, REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
				errorDialog.show();
			}
		);
	}
	
	private void showUnrecoverableErrorToast() {
		mActivity.runOnUiThread(
				() -> Toast.makeText(mActivity, R.string.unrecoverable_play_services_error, Toast.LENGTH_SHORT).show()
		);
	}
	
	private void showUnrecoverableErrorToastForException(final Exception e) {
		final String msg = mActivity.getString(R.string.unrecoverable_play_services_error) + ": " + e.getMessage();
		mActivity.runOnUiThread(
				() -> Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show()
		);
	}
	
    private void startRecoverableErrorActivityForException(final UserRecoverableAuthException e) {
    	mActivity.runOnUiThread(
    			() -> mActivity.startActivityForResult(e.getIntent(), REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR)
		);
	}
    
    /**
     * Uses the application context, and any exception, whether auth or network, is caught and
     * yields null, so callers cannot tell causes apart.
     */
    public static String downloadTokenWithNoExceptionCatching(final String accountName) {
    	try {
    		return GoogleAuthUtil.getToken(
	    					LiveChatApplication.getInstance().getApplicationContext(),
	    					accountName,
	    					SCOPE
	    		);
    	}
    	catch(Exception ex) {
    		return null;
    	}
    }
    
    /**
     * GoogleAuthUtil.getToken blocks and must not run on the main thread, which is why every UI
     * reaction here is posted through runOnUiThread. Returns false after a recoverable or
     * unrecoverable auth error, but true both on success and on a network failure, so callers need
     * hasIOExceptionOccurred to tell those two apart.
     */
    public boolean downloadToken() {
    	boolean result = true;
    	try {
    		mToken = GoogleAuthUtil.getToken(mActivity, mAccountName, SCOPE);
    	}
    	catch(UserRecoverableAuthException ex) {
    		handleUserRecoverableAuthException(ex);
    		result = false;
    	}
    	catch(GoogleAuthException ex) {
    		showUnrecoverableErrorToastForException(ex);
    		result = false;
    	}
        catch (IOException e) {
        	result = true;
        	mToken = "IOException";
		}
    	
    	return result;
    }
    
    public String getAccountName() {
    	return mAccountName;
    }
    
    public String getToken() {
    	return mToken;
    }

    public boolean hasIOExceptionOccurred() {
    	return "IOException".equals(mToken);
    }

	/**
     * Stores the account name chosen in the account picker.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    	// Both RESULT_OK and the picker code are required, so a cancelled picker leaves the
    	// account name null after pickAccountName cleared it.
    	if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PICK_ACCOUNT) {
    		mAccountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
    	}
    }
    
    public boolean pickAccountName() {
		mAccountName = null;
		// Returns true only when Play services is ready and the picker was shown; the chosen
		// account arrives later through onActivityResult.
		final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
		if (resultCode == ConnectionResult.SUCCESS) {
			showAccountPicker();
			return true;	
		}
		
		if(GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
			showRecoverableErrorDialogForStatusCode(resultCode);     
		}
		else {
			showUnrecoverableErrorToast();
		}
		return false;
	}

    /**
     * Uses the same availability check as pickAccountName, but on success starts
     * RegistrationIntentService to obtain and register the push token.
     */
    public void registerDevice() {
		final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mActivity);
			// First we check to see if Google Play services is installed.
			if (resultCode == ConnectionResult.SUCCESS) {
				// Start IntentService to register this application for push notifications.
				final Intent intent = new Intent(mActivity, RegistrationIntentService.class);
	            mActivity.startService(intent);
			}
			else if(GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				showRecoverableErrorDialogForStatusCode(resultCode);     
			}
			else {
				showUnrecoverableErrorToast();
			}
	}
    
    public void setAccountName(String accountName) {
    	mAccountName = accountName;
    }
}
