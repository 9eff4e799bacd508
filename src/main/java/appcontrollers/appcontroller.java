package appcontrollers;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application object. It keeps the one Volley request queue that the screens share.
 */
public class appcontroller extends Application {

    private static appcontroller mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized appcontroller getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        // Created on first use, so screens that never post do not start the queue's threads.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }
}
