/*
 * Handles the broadcast by building a UserModel on the receiving context and having it upload the
 * registration ID to the server.
 */
package com.dorlalia.app.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorlalia.app.net.UserModel;

public class RegistrationIDReiceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		UserModel model=new UserModel(context);
		//上传Regid
		model._UpdateRegId();
	}
}
