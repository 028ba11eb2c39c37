package com.drabebex.hurrutab.xml;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads the XML texts that the web services return.
 */
public class XmlManager {

    /**
     * Parses the text into a DOM document. Text that is not well-formed XML throws.
     */
    public Document getDocFromXmlString(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)));
    }

    /**
     * The text of the first element named tagName below item, or "" when there is none.
     */
    public String getValue(Element item, String tagName) {
        NodeList nodes = item.getElementsByTagName(tagName);
        if (nodes.getLength() == 0)
            return "";
        return nodes.item(0).getTextContent();
    }

}
