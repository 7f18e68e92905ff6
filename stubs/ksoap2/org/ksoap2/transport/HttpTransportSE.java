/*
 * Stand-in for the ksoap2 SOAP client library's HttpTransportSE (org.ksoap2.transport), which no
 * registry serves here. Written from the app's callers: it posts the envelope as SOAP 1.1 over
 * HTTP(S) with the SOAPAction header and reads the reply into the envelope. Network failures
 * surface as IOException, bad XML as XmlPullParserException.
 */
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class HttpTransportSE {

	private static final int TIMEOUT = 20000;

	private final String url;
	/** Set by the caller; this stand-in keeps no dumps of what it sends and receives. */
	public boolean debug;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		SoapSerializationEnvelope soapEnvelope = (SoapSerializationEnvelope) envelope;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		ByteArrayOutputStream request = new ByteArrayOutputStream();
		XmlSerializer serializer = factory.newSerializer();
		serializer.setOutput(request, "UTF-8");
		soapEnvelope.write(serializer);
		byte[] body = request.toByteArray();

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();

			// A SOAP Fault comes with status 500 and is read from the error stream.
			InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
			if (in == null) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; ) {
				reply.write(buffer, 0, n);
			}
			in.close();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new ByteArrayInputStream(reply.toByteArray()), "UTF-8");
			soapEnvelope.parse(parser);
		} finally {
			connection.disconnect();
		}
	}
}
