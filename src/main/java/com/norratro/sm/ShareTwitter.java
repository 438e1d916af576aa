/*
 * Posts a status to Twitter through SocialAuth in two ways, each running on the context's UI
 * thread. share authorizes, then shows an editable dialog seeded with the message and posts
 * whatever text the user submits; shareDirect authorizes and posts the message as is. Each path
 * keeps its own lazily built adapter, and both read the shared mMsg field when authorization
 * completes, so a later call made before completion replaces the earlier message. The context must
 * be an Activity, because it is cast to one for runOnUiThread.
 */
package com.norratro.sm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

public class ShareTwitter {
	private SocialAuthAdapter adapter = null;
	private SocialAuthAdapter directAdapter = null;
	/**
	 * Used both as the Activity for UI-thread work and as the source of resources and dialogs.
	 */
	private Context mContext;

	/**
	 * Last message passed to share or shareDirect; read only when authorization completes.
	 */
	private String mMsg;

	public ShareTwitter(Context context) {
		mContext = context;
	}

	public void share(String msg) {
		// With a null context the call does nothing and the message is not stored.
		if (mContext != null) {
			mMsg = msg;
			((Activity) mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The adapter and its listener are built only on the first call. Later calls
					// reuse them; shareDirect keeps an adapter of its own.
					if (adapter == null) {
						adapter = new SocialAuthAdapter(
								new ResponseTwitterListener());
					}
					// Authorization runs on every call; when it completes, ResponseTwitterListener
					// opens the edit dialog.
					adapter.authorize(mContext, SocialAuthAdapter.Provider.TWITTER);
				}

			});
		}
	}
	
	public void shareDirect(String msg) {
		if (mContext != null) {
			mMsg = msg;
			((Activity) mContext).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (directAdapter == null) {
						// The listener posts the latest mMsg, so each call posts its own message.
						directAdapter = new SocialAuthAdapter(
								new ResponseTwitterDirectListener());
					}
					directAdapter.authorize(mContext, SocialAuthAdapter.Provider.TWITTER);
				}

			});
		}
	}

	private final class ResponseTwitterDirectListener implements
			DialogListener {
		@Override
		public void onComplete(Bundle values) {
			// Posts the stored message unchanged, without any dialog; the result goes to
			// MessageListener.
			directAdapter.updateStatus(mMsg, new MessageListener(), false);
		}

		@Override
		public void onBack() {
			
		}

		@Override
		public void onCancel() {
			
		}

		@Override
		public void onError(SocialAuthError error) {
			
			
		}
	}
	
	private final class ResponseTwitterListener implements DialogListener {
		@Override
		public void onComplete(Bundle values) {
			final Dialog msgDialog = new Dialog(mContext);
			msgDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// The layout and view ids are looked up by name in the context's package at run time,
			// and the edit field is prefilled with mMsg.
			int dialog = mContext.getResources().getIdentifier("dialog",
					"layout", mContext.getPackageName());
			View layout = inflater.inflate(dialog, null);
			msgDialog.setContentView(layout);

			int dialogTitle = mContext.getResources().getIdentifier(
					"dialogTitle", "id", mContext.getPackageName());
			TextView txtTitle = (TextView) msgDialog
					.findViewById(dialogTitle);
			txtTitle.setText("Twitter");

			int editTxt = mContext.getResources().getIdentifier("editTxt",
					"id", mContext.getPackageName());
			final EditText edit = (EditText) msgDialog.findViewById(editTxt);
			edit.setText(mMsg);

			int update = mContext.getResources().getIdentifier("update", "id",
					mContext.getPackageName());
			Button updateBtn = (Button) msgDialog.findViewById(update);

			msgDialog.show();

			// The text is read when the button is pressed, so the user's edits are what gets
			// posted.
			updateBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					msgDialog.dismiss();
					adapter.updateStatus(
							edit.getText().toString(),
							new MessageListener(), false);
				}
			});
			
		}

		@Override
		public void onError(SocialAuthError error) {
			// Failures, cancellations and back presses are only logged; nothing is posted.
			Log.d("ShareButton", "Authentication Error: " + error.getMessage());
		}

		@Override
		public void onCancel() {
			Log.d("ShareButton", "Authentication Cancelled");
		}

		@Override
		public void onBack() {
			Log.d("Share-Button", "Dialog Closed by pressing Back Key");

		}
	}

	private final class MessageListener implements
			SocialAuthListener<Integer> {

		@Override
		public void onExecute(String provider, Integer status) {
			if (status.intValue() == 200 || status.intValue() == 201) {
			} else {
			}

		}

		@Override
		public void onError(SocialAuthError e) {
		}
	}
}
