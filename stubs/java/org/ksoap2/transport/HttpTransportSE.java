/*
 * Stand-in for the ksoap2 library's org.ksoap2.transport.HttpTransportSE, written for this project
 * because no Maven registry serves ksoap2. Posts the envelope to the service URL over
 * HttpURLConnection (SOAP 1.1: text/xml and a quoted SOAPAction header) and hands the answer back
 * to the envelope.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {

    private final String url;
    private final int timeout;

    /** Connect and read timeout of 20 seconds. */
    public HttpTransportSE(String url) {
        this(url, 20000);
    }

    /** timeout: connect and read timeout in milliseconds. */
    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /**
     * Throws SoapFault when the service answers with a soap:Fault and IOException on any other
     * HTTP error status or network failure.
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        byte[] dados = envelope.write().getBytes("UTF-8");

        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            con.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            con.setFixedLengthStreamingMode(dados.length);
            OutputStream out = con.getOutputStream();
            out.write(dados);
            out.close();

            int status = con.getResponseCode();
            if (status >= 400) {
                // .NET sends a soap:Fault with status 500; that fault is thrown as it is.
                InputStream erro = con.getErrorStream();
                if (erro != null) {
                    try {
                        envelope.parse(erro);
                    } catch (SoapFault f) {
                        throw f;
                    } catch (IOException e) {
                        // not a SOAP answer: reported by status below
                    }
                }
                throw new IOException("HTTP request failed, HTTP status: " + status);
            }
            InputStream in = con.getInputStream();
            envelope.parse(in);
            in.close();
        } finally {
            con.disconnect();
        }
    }
}
