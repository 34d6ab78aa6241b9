/*
 * Application subclass with no members or overridden behavior.
 */
package com.cynevo.studio.clean.booster.master.application;

import android.app.Application;

public class AppData extends Application {

}
