/*
 * Receives the success and error broadcasts of the ringtone-setting service for the podcast list
 * activity, which registers it in onStart and unregisters it in onStop.
 */
package com.mivorio.dev184849.app291783;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SetRingtoneReceiver extends BroadcastReceiver {
    final Podcast6397 podcast;

    public SetRingtoneReceiver(Podcast6397 podcast) {
        this.podcast = podcast;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("com.mivorio.dev184849.app291783.SetRingtoneService.RINGTONE_SET".equals(action)) {
        } else if ("com.mivorio.dev184849.app291783.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
