/*
 * Checked exception declared by each MessageService operation, built from a message or a wrapped
 * cause.
 */
package com.selbelia.sim.message;

public class SimServiceException extends Exception {

    private static final long serialVersionUID = 1L;

    public SimServiceException(String msg) {
        super(msg);
    }

    public SimServiceException(Throwable cause){
        super(cause);
    }
}
