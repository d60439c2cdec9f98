package com.garlania;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has none at hand, such as Auxiliares.list_Colores.
 */
public class MyApp extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getAppContext() {
        return context;
    }
}
