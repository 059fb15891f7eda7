/*
 * Runs a per-second countdown and reports it to a Messenger passed in the start intent. Each start
 * cancels any running countdown and begins one of the requested seconds plus two, sending the
 * whole seconds left as Message.what on each tick and -1 at the end. Binding returns a Binder
 * giving direct access to the service instance.
 */
package com.jalvavio.platform.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class GameControlService extends Service {
    //Activity与Service通讯
    private ServiceBind binder;
    /**
     * At most one countdown runs; a new start or onDestroy cancels it.
     */
    private CountDownTimer countDownTimer;

    public GameControlService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null)
            binder = new ServiceBind();
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //获取Handler发过来的Message
        final Messenger messenger = intent.getParcelableExtra("messenger");
        // A missing "seconds" extra counts as 0, so the countdown still lasts 2 seconds.
        final int seconds = intent.getIntExtra("seconds", 0) + 2;
        if (countDownTimer != null)
            countDownTimer.cancel();
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            /**
             * seconds to Message.what
             * @param l
             */
            @Override
            public void onTick(long l) {
                Message message = Message.obtain();
                // The cast applies to l before dividing, giving whole seconds left rounded down;
                // with 10 requested the timer runs 12000 ms and what falls from about 12 toward 0.
                message.what = (int) l / 1000;
                try {
                    messenger.send(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                Message message = Message.obtain();
                // -1 marks the end, apart from any tick count.
                message.what = -1;
                try {
                    messenger.send(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
        countDownTimer.start();

        return START_STICKY_COMPATIBILITY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the timer so no messages are sent after the service is gone.
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    public class ServiceBind extends Binder {
        public GameControlService getService() {
            return GameControlService.this;
        }
    }
}
