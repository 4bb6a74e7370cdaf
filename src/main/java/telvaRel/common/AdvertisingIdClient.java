/*
 * Binds to the Play services advertising-id service, waits up to ten seconds for its binder, and
 * makes one raw binder transaction to read the id string. The single-slot queue carries the binder
 * from the connection callback, which runs on the main thread, to the caller blocked in poll. The
 * unbind in the outer finally runs whether the read succeeds, times out or throws.
 */
package telvaRel.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Reads the advertising id from Google Play services over its binder interface, without the Play
 * services client library. The service connection is delivered on the main thread, so call it
 * from another thread.
 */
public class AdvertisingIdClient {

    private static final String ACTION_START = "com.google.android.gms.ads.identifier.service.START";
    private static final String GMS_PACKAGENAME = "com.google.android.gms";
    /**
     * Written as the interface token at the start of each call; the service checks it against its
     * own descriptor before it answers.
     */
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";

    public static String getGoogleAdId(Context context) throws Exception {
        // Blocking here on the main thread could never succeed: onServiceConnected is delivered on
        // this thread, so poll would always wait the full ten seconds.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        // Capacity one keeps only the first binder; offer drops any later one instead of blocking
        // the main thread.
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<>(1);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                binders.offer(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent(ACTION_START);
        intent.setPackage(GMS_PACKAGENAME);
        // On false nothing is bound, so the throw happens before the try and unbindService is not
        // reached.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IllegalStateException("Google Play services is not available");
        }
        try {
            // Gives null if no connection arrives within ten seconds; that case becomes the
            // TimeoutException below.
            IBinder binder = binders.poll(10, TimeUnit.SECONDS);
            if (binder == null) {
                throw new TimeoutException("Google Play services did not connect");
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                // FIRST_CALL_TRANSACTION is code 1, the first method of the service interface; the
                // fake binder in GameToolsTest returns the id only for code 1.
                binder.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
                // Rethrows any exception the service wrote into the reply, before the string is
                // read.
                reply.readException();
                return reply.readString();
            } finally {
                // Parcels come from a shared pool, so they are returned here even when the
                // transaction or a read throws.
                reply.recycle();
                data.recycle();
            }
        } finally {
            context.unbindService(connection);
        }
    }
}
