/*
 * Declares a controller that can be shown and hidden.
 */
package com.quarovex.sdk.utils.sound;

public interface Controller {

    /**
     * Shows Controller
     */
    public void show();

    /**
     * Hides Controller
     */
    public void hide();
}
