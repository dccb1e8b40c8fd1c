/*
 * Checks whether the device has a connected active network and, when it has not, shows an alert
 * that the user must answer, either retrying or closing the calling activity.
 */
package com.weltavo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utils {

	/**
	 * True only when an active network exists and reports itself connected; a null active network
	 * counts as offline, and so does a network that exists but is not connected.
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Try again checks the connection again: still offline shows the alert once more, online
	 * starts the activity over. Cancel closes the activity.
	 */
	public static void showNoIternetAlertDialog(final Activity activity, final String message, final String tryAgain,
			final String cancel) {
		// setCancelable(false) stops back presses and outside taps from dismissing the alert, so
		// one of the two buttons must be chosen.
		new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
				.setPositiveButton(tryAgain, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (isOnline(activity)) {
							// Starting the activity's own intent and then finishing this instance
							// runs its start-up again with the same extras.
							activity.startActivity(activity.getIntent());
							activity.finish();
						} else {
							// Each failed retry builds and shows a fresh dialog with the same
							// texts, because the button press has already dismissed the one that
							// was tapped.
							showNoIternetAlertDialog(activity, message, tryAgain, cancel);
						}
					}
				}).setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				}).show();
	}
}
