/*
 * Checked exception built from either a message or a wrapped cause, which callers must handle.
 */
package com.selbelia.sim.message;

public class NoEmptyException extends Exception {

    private static final long serialVersionUID = 1L;

    public NoEmptyException(String msg) {
        super(msg);
    }

    public NoEmptyException(Throwable cause){
        super(cause);
    }
}
