package com.lannezo.robot.phone.util;

import android.os.AsyncTask;

/**
 * A background job whose result comes back on the main thread.
 */
public abstract class AsyncLoader extends AsyncTask<Object, Object, Object> {
}
