/*
 * Shows tray notifications and plays notification sounds through one shared instance. Every system
 * service and context is taken from Login.getInstance(), so a Login instance must already exist
 * before any method runs. Three kinds of entry are posted: a new message (id 998), a transfer
 * proposal (id 999) and a queued visitor (id 666). Each kind has its own fixed id, so a newer
 * entry of a kind replaces the older one. Each entry is paired with a sound chosen by a
 * message-type code. The chat or client id and the transferring operator's id are kept in fields
 * that later callers read through the getters.
 */
package com.quamelio.tools;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.quamelio.R;
import com.quamelio.gui.Login;
import com.quamelio.gui.Main;
import com.quamelio.gui.TransferPending;

import java.io.IOException;

/**
 * Singleton wyświetlający powiadomienia i odtwarzający dźwięki powiadomień.
 * 
 */
public class NotificationService {
	/**
	 * Aplikacja zminimalizowana.
	 */
	public static final int APP_MINIMIZED = 0;
	/**
	 * Aplikacja aktywna.
	 */
	public static final int APP_ACTIVE = 1;
	/**
	 * Sound selector codes for playNotification(int), where each selects one resource. Any other
	 * value matches no case in the switch.
	 */
	public static final int MESSAGE_NEWCONVERSATION = 3, MESSAGE_NEW = 4, TRANSFER_PENDING = 5,
			CHAT_QUEUED = 6;
	/**
	 * Set by the constructor, so it holds the most recently constructed instance and is null until
	 * one exists.
	 */
	static NotificationService ourInstance;
	// drugi operator który ma mieć transferowanego klienta
	private String secondOperatorId = null;

	/**
	 * Written by both showNotificationMinimized (the chat id) and transferPending (the client id),
	 * so it holds whichever ran last.
	 */
	private String clientId = null;

	/**
	 * Tworzy <b>NotificationService </b>.
	 */
	public NotificationService() {
		ourInstance = this;
	}

	/**
	 * Zwraca aktualną instancję <b>NotificationService</b>.
	 * 
	 * @return aktualna instancja <b>NotificationService</b>
	 */
	public static NotificationService getInstance() {
		return ourInstance;
	}

	/**
	 * Czyści Notification Tray z notification wysłanych przez Livechat
	 * Operator.
	 */
	public void clearNotifications() {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) Login
				.getInstance().getSystemService(ns);
		// Removes every notification this app posted, including all three fixed ids used below.
		mNotificationManager.cancelAll();
	}

	/**
	 * Gra notification lub dodaje odpowiedni wpis do Notification
	 * Traya. Łączy funkcje showNotificationMinimized i
	 * playNotification.
	 */
	public void playNotification(String fromWho, String lastMessage,
			int appState, int messageType, String chatId, String ticker) {
		// The tray entry is added only when the app is minimized, while the sound below plays in
		// either state.
		if (appState == NotificationService.APP_MINIMIZED) {
			showNotificationMinimized(fromWho, lastMessage, chatId, ticker);
		}

		// Playback errors are swallowed so that a failed sound never stops the caller.
		try {
			playNotification(messageType);
		} catch (IllegalArgumentException e) {
		} catch (SecurityException e) {
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}
	}

	/**
	 * Dodaje odpowiedni wpis do notification traya.
	 * 
	 * @param lastMessage
	 *            – treść ostatniej wiadomości
	 * @param chatId
	 *            – chatId
	 * @param ticker
	 *            – tekst wyświetlany w pasku powiadomień
	 */

	@SuppressWarnings("deprecation")
	public void showNotificationMinimized(final String fromWho,
			final String lastMessage, final String chatId, final String ticker) {
		// With a fixed id, each new message notification replaces the previous one instead of
		// stacking.
		final int id = 998;
		final int icon = R.drawable.icon;
		final CharSequence tickerText = ticker;
		final long when = System.currentTimeMillis();

		final Context context = Login.getInstance().getApplicationContext();
		final CharSequence contentTitle = fromWho;
		final CharSequence contentText = lastMessage;

		final String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) Login
				.getInstance().getSystemService(ns);

		final Intent notificationIntent = new Intent(context,
				ConversationLauncher.class);
		// The extra is always empty whatever chatId is passed, and the real id is kept only in
		// clientId.
		notificationIntent.putExtra("chatId", "");
		// setuje clientId do identyfikowania chatu, nowego
		// chatu itp.
		setClientId(chatId);

		// The deprecated constructor sets the icon, ticker and time, and recoverBuilder below
		// copies these into a builder to add the rest.
		Notification notification = new Notification(icon, tickerText, when);
		// Auto-cancel removes the entry when it is tapped, and the ongoing flag keeps it from
		// being swiped away.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_LIGHTS;

		PendingIntent contentIntent = PendingIntent.getActivity(Login
				.getInstance().getApplicationContext(), 0, notificationIntent,
				16);

		// build() returns a new Notification, which replaces the local one. It keeps the flags and
		// defaults set above and adds the title, text and the tap intent that opens
		// ConversationLauncher.
		notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(contentTitle)
				.setContentText(contentText).setContentIntent(contentIntent).build();

		mNotificationManager.notify(id, notification);

	}

	/**
	 * Gra notification wyznaczony przez typ nowości.
	 * 
	 * @param messageType
	 * @throws IllegalStateException
	 * @throws IOException
	 * @throws SecurityException
	 * @throws IllegalArgumentException
	 */
	public void playNotification(int messageType)
			throws IllegalArgumentException, SecurityException,
			IllegalStateException, IOException {

		Uri alert = null;

		// TODO: co jezeli user nie ma do wyboru sodmie dzwiekow?

		switch (messageType) {
		case MESSAGE_NEWCONVERSATION:

			alert = Uri.parse("android.resource://com.quamelio/2130968577");
			break;

		case MESSAGE_NEW:
			alert = Uri.parse("android.resource://com.quamelio/2130968578");
			break;

		case TRANSFER_PENDING:

			alert = Uri.parse("android.resource://com.quamelio/2130968576");
			break;

		case CHAT_QUEUED:
			alert = Uri.parse("android.resource://com.quamelio/2130968579");
			break;
		default:
			break;

		}

		// A new player is made for each sound. The completion listener releases it only after a
		// started playback ends.
		MediaPlayer mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		// Records whether release has been handed to the completion listener. If the notification
		// volume is 0, or prepare or setDataSource throws, started stays false and finally
		// releases the player at once. Any exception still reaches the caller after that.
		boolean started = false;
		try {
			mMediaPlayer.setDataSource(Login.getInstance(), alert);
			final AudioManager audioManager = (AudioManager) Login.getInstance()
					.getSystemService(Context.AUDIO_SERVICE);

			// A muted notification stream (volume 0) means nothing is played.
			if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
				if (!mMediaPlayer.isPlaying()) {
					mMediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
					// prepare() runs synchronously, so the player is ready by the time start() is
					// called.
					mMediaPlayer.prepare();
					mMediaPlayer.start();
					started = true;
				}
			}
		} finally {
			if (!started) {
				mMediaPlayer.release();
			}
		}
	}

	@SuppressWarnings("deprecation")
	public void transferPending(final String operatorName,
			String operatorId, String clientId) {
		try {
			// The sound is played before the tray entry is built, and errors are ignored as in
			// playNotification.
			playNotification(TRANSFER_PENDING);
		} catch (IllegalArgumentException e) {
		} catch (SecurityException e) {
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}

		// This id is separate from the message (998) and queue (666) ids, so a transfer proposal
		// never replaces those entries.
		final int id = 999;
		final int icon = R.drawable.icon;
		final CharSequence tickerText = "Transfer proposal from: "
				+ operatorName;
		final long when = System.currentTimeMillis();

		final Context context = Login.getInstance().getApplicationContext();
		final CharSequence contentTitle = operatorName;
		final CharSequence contentText = "Operator " + operatorName
				+ " wants to transfer client to you";

		final String ns = Context.NOTIFICATION_SERVICE;
		final NotificationManager mNotificationManager = (NotificationManager) Login
				.getInstance().getSystemService(ns);

		// The intent opens TransferPending and carries no extras. The operator and client ids
		// exist only in this instance's fields.
		final Intent notificationIntent = new Intent(context,
				TransferPending.class);
		// setuje id drugiego operatora.
		setSecondOperatorId(operatorId);
		// Overwrites any clientId set by showNotificationMinimized.
		setClientId(clientId);

		Notification notification = new Notification(icon, tickerText, when);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_LIGHTS;

		PendingIntent contentIntent = PendingIntent.getActivity(Login
				.getInstance().getApplicationContext(), 0, notificationIntent,
				16);

		notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(contentTitle)
				.setContentText(contentText).setContentIntent(contentIntent).build();

		mNotificationManager.notify(id, notification);

	}

	@SuppressWarnings("deprecation")
	public void queuedUser() {
		try {
			playNotification(CHAT_QUEUED);
		} catch (IllegalArgumentException e) {
		} catch (SecurityException e) {
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}

		// A fixed id means repeated queue alerts collapse into a single tray entry.
		final int id = 666;
		final int icon = R.drawable.icon;
		final CharSequence tickerText = "New visitor in the queue";
		final long when = System.currentTimeMillis();

		final Context context = Login.getInstance().getApplicationContext();
		// The text stays empty, and the ticker string is reused below as the title.
		final CharSequence contentText = "";

		final String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager mNotificationManager = (NotificationManager) Login
				.getInstance().getSystemService(ns);

		// The Login activity itself is the intent's context, unlike the other two methods, which
		// use the application context.
		final Intent notificationIntent = new Intent(Login.getInstance(),
				Main.class);

		Notification notification = new Notification(icon, tickerText, when);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.defaults |= Notification.DEFAULT_LIGHTS;

		PendingIntent contentIntent = PendingIntent.getActivity(Login
				.getInstance().getApplicationContext(), 0, notificationIntent,
				16);

		notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(tickerText)
				.setContentText(contentText).setContentIntent(contentIntent).build();

		mNotificationManager.notify(id, notification);
	}

	public void setSecondOperatorId(String operatorId) {
		secondOperatorId = operatorId;
	}

	/**
	 * Null until transferPending stores an operator id.
	 */
	public String getSecondOperatorId() {
		return secondOperatorId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	/**
	 * Null until showNotificationMinimized or transferPending stores a value.
	 */
	public String getClientId() {
		return clientId;
	}
}
