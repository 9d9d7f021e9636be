/*
 * Unchecked exception for server-reported failures; a null reason becomes an empty message.
 */
package com.bravovio.yihe.rx;

public class ServerException extends RuntimeException {

    public ServerException(String reason) {
        super(reason == null ? "" : reason);
    }
}
