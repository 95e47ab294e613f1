package com.jallerex.attendance.base;

import android.app.Application;

/**
 * Base of the application class. AppContext extends it and does the app's own setup in onCreate.
 */
public class BaseApplication extends Application {
}
