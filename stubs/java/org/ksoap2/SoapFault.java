/*
 * Stand-in for the ksoap2 library's org.ksoap2.SoapFault, written for this project because no
 * Maven registry serves ksoap2. Thrown when the service answers with a soap:Fault; the message is
 * the fault's faultstring.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

    public SoapFault(String faultstring) {
        super(faultstring);
    }
}
