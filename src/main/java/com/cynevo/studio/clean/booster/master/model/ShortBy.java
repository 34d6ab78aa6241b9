/*
 * Four sort orders for apps: size, install date, name, frequency.
 */
package com.cynevo.studio.clean.booster.master.model;

public enum ShortBy {
    APP_SIZE, APP_INSTALLED_DATE, APP_NAME, APP_FREQUENCY;

    ShortBy() {

    }
}
