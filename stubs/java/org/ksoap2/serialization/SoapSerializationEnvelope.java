/*
 * Stand-in for the ksoap2 library's org.ksoap2.serialization.SoapSerializationEnvelope, written for
 * this project because no Maven registry serves ksoap2. Wraps a SoapObject request in a SOAP 1.1
 * envelope and keeps the answer, whose result getResponse gives as text.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapSerializationEnvelope extends SoapEnvelope {

    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    /**
     * Every caller sets it; the request is always written in the form .NET services take, so the
     * value changes nothing here.
     */
    public boolean dotNet;

    private SoapObject requisicao;
    /** The first element inside the answer's soap:Body, e.g. &lt;MetodoResponse&gt;. */
    private Element resposta;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        requisicao = (SoapObject) soapObject;
    }

    /**
     * The first child element of the response element. Its text, or "anyType{}" when it has no
     * text; null when the response element has no child.
     */
    public Object getResponse() throws SoapFault {
        if (resposta == null) {
            throw new SoapFault("Nenhuma resposta recebida");
        }
        Element resultado = primeiroElemento(resposta);
        if (resultado == null) {
            return null;
        }
        String texto = resultado.getTextContent();
        return texto.length() == 0 ? "anyType{}" : texto;
    }

    @Override
    public String write() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
                + requisicao.toXml()
                + "</soap:Body></soap:Envelope>";
    }

    @Override
    public void parse(InputStream in) throws IOException {
        Element corpo;
        try {
            DocumentBuilderFactory fabrica = DocumentBuilderFactory.newInstance();
            fabrica.setNamespaceAware(true);
            NodeList lista = fabrica.newDocumentBuilder().parse(in).getElementsByTagNameNS(ENV, "Body");
            corpo = (Element) lista.item(0);
        } catch (Exception e) {
            throw new IOException("Resposta SOAP inválida: " + e.getMessage(), e);
        }
        if (corpo == null) {
            throw new IOException("Resposta SOAP sem soap:Body");
        }
        Element elemento = primeiroElemento(corpo);
        if (elemento != null && ENV.equals(elemento.getNamespaceURI()) && "Fault".equals(elemento.getLocalName())) {
            NodeList faultstring = elemento.getElementsByTagName("faultstring");
            throw new SoapFault(faultstring.getLength() > 0 ? faultstring.item(0).getTextContent() : "soap:Fault");
        }
        resposta = elemento;
    }

    private static Element primeiroElemento(Element pai) {
        for (Node n = pai.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                return (Element) n;
            }
        }
        return null;
    }
}
