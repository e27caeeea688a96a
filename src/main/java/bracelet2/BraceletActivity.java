/*
 * Binds to the bracelet SDK service and publishes the bound service instance through the static
 * BraceletServiceHolder.service field. Every holder subclass therefore sees the same instance. The
 * field is set on connect and cleared on disconnect.
 */
package bracelet2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import bracelet.BraceletServiceHolder;

public class BraceletActivity extends BraceletServiceHolder {

    public void bindBraceletService() {
        Intent intent = new Intent(this, ZhBraceletService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running, and keeps it alive
        // while bound.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // the binder exposes the service instance it belongs to
            BraceletServiceHolder.service = ((ZhBraceletService.LocalBinder) service).service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Android calls this when the service process is lost, not on a normal unbind.
            // Clearing the field lets users of the static reference see that the service is gone.
            BraceletServiceHolder.service = null;
        }
    };
}
