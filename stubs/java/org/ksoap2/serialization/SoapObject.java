/*
 * Stand-in for the ksoap2 library's org.ksoap2.serialization.SoapObject, written for this project
 * because no Maven registry serves ksoap2. The request of one call: the web method's name and
 * namespace and its parameters in the order they were added.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {

    private final String namespace;
    private final String name;
    private final ArrayList<String> nomes = new ArrayList<String>();
    private final ArrayList<Object> valores = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        nomes.add(name);
        valores.add(value);
        return this;
    }

    /**
     * Document/literal form taken by .NET ASMX services: the method element in the default
     * namespace, each parameter a child element holding its value as text (a null value gives an
     * empty element).
     */
    String toXml() {
        StringBuilder sb = new StringBuilder();
        sb.append('<').append(name).append(" xmlns=\"").append(escapar(namespace)).append("\">");
        for (int i = 0; i < nomes.size(); i++) {
            sb.append('<').append(nomes.get(i)).append('>');
            if (valores.get(i) != null) {
                sb.append(escapar(valores.get(i).toString()));
            }
            sb.append("</").append(nomes.get(i)).append('>');
        }
        sb.append("</").append(name).append('>');
        return sb.toString();
    }

    static String escapar(String texto) {
        return texto.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
