/*
 * Carries no data; subscribers learn only that it was posted.
 */
package com.cynevo.studio.clean.booster.master.model;

public   class MessageEvent {

    public MessageEvent() {
    }
}
