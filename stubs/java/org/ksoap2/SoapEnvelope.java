/*
 * Stand-in for the ksoap2 library's org.ksoap2.SoapEnvelope, written for this project because no
 * Maven registry serves ksoap2. Base of the envelope used by HttpTransportSE: it writes the request
 * document and reads the answer. Only SOAP 1.1 is written.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

public abstract class SoapEnvelope {

    /** SOAP 1.1, the only version the app asks for. */
    public static final int VER11 = 110;

    public SoapEnvelope(int version) {
    }

    /** The whole request document sent by HttpTransportSE. */
    public abstract String write();

    /** Reads the answer document. A soap:Fault throws SoapFault. */
    public abstract void parse(InputStream in) throws IOException;
}
