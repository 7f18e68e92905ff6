/*
 * Stand-in for the ksoap2 SOAP client library's SoapObject (org.ksoap2.serialization), which no
 * registry serves here. Written from the app's callers: a named element in a namespace with
 * ordered properties; a property is a String (a text element) or a nested SoapObject.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

	private final String namespace;
	private final String name;
	private final List<String> propertyNames = new ArrayList<String>();
	private final List<Object> propertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		propertyNames.add(name);
		propertyValues.add(value);
		return this;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public int getPropertyCount() {
		return propertyValues.size();
	}

	public String getPropertyName(int index) {
		return propertyNames.get(index);
	}

	public Object getProperty(int index) {
		return propertyValues.get(index);
	}
}
