/*
 * Keeps a background service alive that syncs settings, friends and rejected friends every minute.
 * onCreate starts a five-thread scheduler whose task runs at once and then each minute; onDestroy
 * shuts it down. START_STICKY asks the system to recreate the service, and onTaskRemoved schedules
 * a restart by alarm.
 */
package com.sollario.zonemingle.Service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;

import com.sollario.zonemingle.Helpers.FriendRequest;
import com.sollario.zonemingle.Helpers.UserActions;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MyService extends Service {

    FriendRequest friendRequest;
    UserActions userActions;
    ScheduledExecutorService scheduler;

    public MyService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system may restart the service with a null intent; nothing here reads the intent.
        return START_STICKY;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent restartService = new Intent(getApplicationContext(),
                this.getClass());
        // setPackage keeps the restart intent inside this app; request code 1 with FLAG_ONE_SHOT
        // lets the pending intent fire once.
        restartService.setPackage(getPackageName());
        PendingIntent restartServicePI = PendingIntent.getService(
                getApplicationContext(), 1, restartService,
                PendingIntent.FLAG_ONE_SHOT);

        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device, so the restart happens 400 ms later or at the
        // next wake.
        alarmService.set(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 400,
                restartServicePI);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        userActions = new UserActions(this);
        friendRequest = new FriendRequest(this);
        // A new scheduler is created whenever the service is recreated; onDestroy shuts it down.
        scheduler =Executors.newScheduledThreadPool(5);
        scheduler.scheduleAtFixedRate(new Runnable(){
            @Override
            public void run(){
                // An exception escaping run stops all later runs, since scheduleAtFixedRate
                // suppresses further executions after a failure.
                userActions.getSettings();
                userActions.syncFriends();
                userActions.syncRejectedFriends(friendRequest.getValuesFromSP("snt"));

                Log.e(MyService.class.getSimpleName(), "Sync. started");
            }
        }, 0, 1, TimeUnit.MINUTES);

    }

    @Override
    public void onDestroy() {
        // shutdown stops new runs but lets a sync in progress finish.
        scheduler.shutdown();
        super.onDestroy();
    }

}
