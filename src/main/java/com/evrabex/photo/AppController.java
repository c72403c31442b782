/*
 * Publishes itself as a static instance and, in onCreate, sets up billing, the signed-in session
 * and the screen width in Settings.
 */
package com.evrabex.photo;

import android.app.Application;
import android.content.Context;

import app.settings.Settings;
import billing.client.BillingClient;
import photo.editor.app.feature.edit.common.AppState;
import signin.Session;

/**
 * The application. EditorConfig and AppInfo read it through getInstance() when they are first loaded, so the
 * instance is set as soon as the base context is attached.
 */
public class AppController extends Application {

    private static AppController instance;

    public BillingClient billing;
    /**
     * Empty until other code fills in the price.
     */
    public String monthlyPrice = "";

    public static AppController getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set again here; it is the same object, so the value does not change.
        instance = this;
        billing = new BillingClient(this);
        AppState.session = Session.signIn();
        // The width in pixels at start; nothing here updates it later, for example on rotation.
        Settings.screenWidth = getResources().getDisplayMetrics().widthPixels;
    }
}
