/*
 * Callback that receives each new push message as a JSON string.
 */
package com.raldavel.dms3.listener;

public interface MessageListener {

    public void message(String message);

}
