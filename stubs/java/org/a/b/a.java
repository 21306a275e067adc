package org.a.b;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.a.a.h;
import org.a.a.j;
import org.a.b_2;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Stand-in for the obfuscated SOAP library's HTTP transport (a ksoap-like HttpTransportSE): writes
 * the envelope's outgoing body as a SOAP request, posts it to the service address and reads the
 * reply's body element into the envelope as an h (a text property becomes its String).
 */
public class a {

    private final String url;

    /** Debug: keep the last request in e. */
    public boolean d;

    /** The last request sent, while d is set. */
    public String e;

    public a(String url) {
        this.url = url;
    }

    /**
     * Posts the envelope with this SOAPAction; the reply's body goes to envelope.a (and the raw
     * reply to outputFile when one is given). The app passes no extra HTTP headers. Returns the
     * reply's HTTP headers.
     */
    public List a(String soapAction, b_2 envelope, List headers, File outputFile)
            throws IOException, XmlPullParserException {
        byte[] request = write(envelope);
        if (d) e = new String(request, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            if (envelope.version >= 120) {
                connection.setRequestProperty("Content-Type", "application/soap+xml;charset=utf-8;action=\"" + soapAction + "\"");
            } else {
                connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
                connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            }
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();
            if (connection.getResponseCode() >= 300) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
            }
            byte[] reply = readAll(connection.getInputStream());
            if (outputFile != null) {
                FileOutputStream file = new FileOutputStream(outputFile);
                file.write(reply);
                file.close();
            }
            envelope.a = read(reply);
            return new ArrayList<Object>(connection.getHeaderFields().entrySet());
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] write(b_2 envelope) throws IOException {
        h body = (h) envelope.b;
        boolean dotNet = envelope instanceof j && ((j) envelope).p;
        String soap = envelope.version >= 120 ? "http://www.w3.org/2003/05/soap-envelope"
                : "http://schemas.xmlsoap.org/soap/envelope/";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlSerializer xml = Xml.newSerializer();
        xml.setOutput(out, "UTF-8");
        xml.startDocument("UTF-8", null);
        xml.setPrefix("v", soap);
        xml.startTag(soap, "Envelope");
        xml.startTag(soap, "Body");
        xml.setPrefix(dotNet ? "" : "n0", body.namespace);
        xml.startTag(body.namespace, body.name);
        String argNamespace = dotNet ? body.namespace : "";
        for (int i = 0; i < body.names.size(); i++) {
            Object value = body.values.get(i);
            xml.startTag(argNamespace, body.names.get(i));
            if (value != null) xml.text(value.toString());
            xml.endTag(argNamespace, body.names.get(i));
        }
        xml.endTag(body.namespace, body.name);
        xml.endTag(soap, "Body");
        xml.endTag(soap, "Envelope");
        xml.endDocument();
        return out.toByteArray();
    }

    /** The first element inside the reply's Body. */
    private static h read(byte[] reply) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new ByteArrayInputStream(reply), "UTF-8");
        int event;
        while ((event = parser.next()) != XmlPullParser.START_TAG || !"Body".equals(parser.getName())) {
            if (event == XmlPullParser.END_DOCUMENT) throw new XmlPullParserException("no SOAP Body in the reply");
        }
        if (parser.nextTag() != XmlPullParser.START_TAG) throw new XmlPullParserException("empty SOAP Body");
        String namespace = parser.getNamespace();
        String name = parser.getName();
        Object body = value(parser);
        return body instanceof h ? (h) body : new h(namespace, name);
    }

    /** The element the parser stands on: an h of its child elements, or else its text. */
    private static Object value(XmlPullParser parser) throws IOException, XmlPullParserException {
        h object = null;
        StringBuilder text = new StringBuilder();
        String namespace = parser.getNamespace();
        String name = parser.getName();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.START_TAG) {
                if (object == null) object = new h(namespace, name);
                String child = parser.getName();
                object.b(child, value(parser));
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
        }
        return object != null ? object : text.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
