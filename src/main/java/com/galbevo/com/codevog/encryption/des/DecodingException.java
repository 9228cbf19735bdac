/*
 * An IOException subclass that carries only a caller-supplied message.
 */
package com.galbevo.com.codevog.encryption.des;

import java.io.IOException;

public class DecodingException extends IOException {

    private static final long serialVersionUID = -6913647794421459390L;

    public DecodingException(String s)
    {
        super(s);
    }
}
