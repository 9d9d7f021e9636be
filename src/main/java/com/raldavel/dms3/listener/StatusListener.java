/*
 * Callback reporting a connection status code together with an exception.
 */
package com.raldavel.dms3.listener;

public interface StatusListener {

    public void status(Integer status, Exception e);

}
