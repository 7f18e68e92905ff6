/*
 * Collects the "Table" records of an XML document into a list of MainXmlValuesModel through SAX
 * callbacks. startDocument creates the list, and startElement resets the text buffer for each
 * element and starts a new model when a Table opens. characters appends text to the buffer, and
 * endElement copies it into the current model's matching field, or adds the model to the list when
 * its Table closes. The list is read after parsing. Names are taken from localName, which is
 * filled only when the parser is namespace-aware.
 */
package com.ralretix.bizlink;

import com.ralretix.bizlink.Models.MainXmlValuesModel;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MainXMLParser extends DefaultHandler {

    List<MainXmlValuesModel> list = null;
    MainXmlValuesModel tableValues =  null;


    StringBuilder builder;

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        list = new ArrayList<MainXmlValuesModel>(); //array list initialisation
    }


    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        // Text can arrive in several characters calls, so the buffer is cleared at every opening
        // tag and holds only the text since the latest one.
        builder = new StringBuilder();
        // Table is matched case-sensitively, while the value element names below are matched
        // ignoring case.
        if (localName.equals("NewDataSet")) {
            //do nothing
        } else if(localName.equals("Table")){

            tableValues = new MainXmlValuesModel();


        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);

        if (localName.equals("Table")) {
            // The value elements must sit inside a Table, because before the first Table
            // tableValues is null.
            list.add(tableValues);              // Adding MainXmlValuesModel objects to List

        } else if (localName.equalsIgnoreCase("AppAvailable")) {
            tableValues.setAppAvailable(builder.toString());
        }
        else if (localName.equalsIgnoreCase("AppAvailableUser")) {
            tableValues.setAppAvailableUser(builder.toString());
        }
        else if (localName.equalsIgnoreCase("AppMessage")) {
            tableValues.setAppMessage(builder.toString());
        }

        else if (localName.equalsIgnoreCase("AppMessageUser")) {
            tableValues.setAppMessageUser(builder.toString());
        }

    }
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        builder.append(new String(ch, start, length));

    }

}
