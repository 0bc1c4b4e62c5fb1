package unnamed;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * Pull reader over an XML document: getToken() is the current event (1 end of document, 2 element
 * start, 3 element end, other values for text and the rest); getText() is the element name.
 * next() throws on a malformed document.
 */
public final class UcfTokenReader {
    private XmlPullParser parser;

    public void open(InputStream in, String encoding) throws Exception {
        parser = Xml.newPullParser();
        parser.setInput(in, encoding);
    }

    /** Reading starts at the given event count; 0 is the document start. */
    public void setPosition(int position) throws Exception {
        for (int i = 0; i < position; i++) {
            next();
        }
    }

    public void next() throws Exception {
        parser.next();
    }

    public int getToken() throws Exception {
        return parser.getEventType();
    }

    public String getText() {
        return parser.getName();
    }

    public int getAttrCount() {
        return parser.getAttributeCount();
    }

    public String getAttrName(int i) {
        return parser.getAttributeName(i);
    }

    public String getAttrValue(int i) {
        return parser.getAttributeValue(i);
    }

    public void close() {
        parser = null;
    }
}
