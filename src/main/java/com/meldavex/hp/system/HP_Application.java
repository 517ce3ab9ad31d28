/*
 * Declares the app's Application subclass, which adds no behavior.
 */
package com.meldavex.hp.system;

import android.app.Application;

public class HP_Application extends Application {
}
