/*
 * Stand-in for the ksoap2 SOAP client library's SoapEnvelope (org.ksoap2), which no registry serves
 * here. Written from the app's callers: the SOAP 1.1 envelope namespace and version constant.
 */
package org.ksoap2;

public class SoapEnvelope {

	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
