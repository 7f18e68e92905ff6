/*
 * Stand-in for the ksoap2 SOAP client library's SoapSerializationEnvelope
 * (org.ksoap2.serialization), which no registry serves here. Written from the app's callers: it
 * writes the request SoapObject as a SOAP 1.1 envelope and reads the reply's Body into the
 * response SoapObject (the method's response element, its children as properties).
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** True writes the parameters in the method's namespace, as .NET ASMX services expect. */
	public boolean dotNet;
	private SoapObject bodyOut;
	private SoapObject bodyIn;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(SoapObject request) {
		bodyOut = request;
	}

	public Object getResponse() {
		return bodyIn;
	}

	public void write(XmlSerializer xml) throws IOException {
		xml.startDocument("UTF-8", null);
		xml.setPrefix("soap", ENV);
		xml.startTag(ENV, "Envelope");
		xml.startTag(ENV, "Body");
		String methodNamespace = bodyOut.getNamespace();
		if (dotNet) {
			xml.setPrefix("", methodNamespace);
		} else {
			xml.setPrefix("n0", methodNamespace);
		}
		xml.startTag(methodNamespace, bodyOut.getName());
		String parameterNamespace = dotNet ? methodNamespace : "";
		for (int i = 0; i < bodyOut.getPropertyCount(); i++) {
			Object value = bodyOut.getProperty(i);
			xml.startTag(parameterNamespace, bodyOut.getPropertyName(i));
			if (value != null) {
				xml.text(value.toString());
			}
			xml.endTag(parameterNamespace, bodyOut.getPropertyName(i));
		}
		xml.endTag(methodNamespace, bodyOut.getName());
		xml.endTag(ENV, "Body");
		xml.endTag(ENV, "Envelope");
		xml.endDocument();
	}

	/** Reads the reply; a SOAP Fault becomes an IOException with its fault string. */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		while (!(parser.getEventType() == XmlPullParser.START_TAG && "Body".equals(parser.getName()))) {
			if (parser.next() == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("No SOAP Body in the reply");
			}
		}
		parser.nextTag();
		SoapObject response = readObject(parser);
		if ("Fault".equals(response.getName())) {
			for (int i = 0; i < response.getPropertyCount(); i++) {
				if ("faultstring".equals(response.getPropertyName(i))) {
					throw new IOException(String.valueOf(response.getProperty(i)));
				}
			}
			throw new IOException("SOAP Fault");
		}
		bodyIn = response;
	}

	/** Reads the element at the parser's start tag: text children become String properties. */
	private SoapObject readObject(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject object = new SoapObject(parser.getNamespace(), parser.getName());
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			String text = "";
			SoapObject nested = null;
			int event = parser.next();
			while (event != XmlPullParser.END_TAG) {
				if (event == XmlPullParser.TEXT) {
					text += parser.getText();
				} else if (event == XmlPullParser.START_TAG) {
					if (nested == null) {
						nested = new SoapObject(parser.getNamespace(), name);
					}
					nested.addProperty(parser.getName(), readObject(parser));
				}
				event = parser.next();
			}
			object.addProperty(name, nested != null ? nested : text);
		}
		return object;
	}
}
