/*
 * A TimerTask checks how old the Explorer's last fix is and, once that fix is more than 10 seconds
 * old, marks it old and sends message 2 to the handler. messageSent limits this to one message per
 * expiry, and a fresh fix clears it so a later gap is reported again.
 */
package com.talritec.globexplorer.Models;

import android.os.Handler;
import android.os.Message;

import com.talritec.globexplorer.Utils.Logger;

import java.util.TimerTask;

class UpdateTask extends TimerTask {
    private final Explorer explorer;
    private final Handler handler;
    private boolean messageSent;

    public UpdateTask(Explorer explorer, Handler handler) {
        this.explorer = explorer;
        this.handler = handler;
        messageSent = false;
    }

    @Override
    public void run() {
        if (explorer.getLastTimeStamp() == 0L) {
            return;
        }

        // With the last fix at 5000 ms and the clock at 16000 ms, the age is 11000 ms, so the fix
        // has expired.
        if (System.currentTimeMillis() - explorer.getLastTimeStamp() > (10 * 1000)) {
            if (!messageSent) {
                explorer.setOldFix();
                Message msg = new Message();
                msg.what = 2;
                handler.sendMessage(msg);
                Logger.info("Location expired...");
                messageSent = true;
            }
        } else messageSent = false;
    }
}
