package com.elvenix.hafidz;

import android.app.Application;

import com.beardedhen.androidbootstrap.TypefaceProvider;
import com.elvenix.hafidz.Table.PrefUtils;

/**
 * Runs before any activity, receiver or service of the app: gives PrefUtils its Context and
 * registers the icon fonts that the FontAwesomeText views draw with.
 */
public class HafidzApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        PrefUtils.init(this);
        TypefaceProvider.registerDefaultIconSets();
    }
}
