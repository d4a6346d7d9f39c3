package jp.gartador.yamaizakayaandsushi.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;

/**
 * Base of the data lists. The document element is only the envelope: each element directly under
 * it is a record, and each element inside a record is a field.
 */
public abstract class XMLParser {

	protected abstract void start_param_set(String element);

	protected abstract void set_param(String element, String tag, String value);

	protected abstract void end_param_set(String element);

	/**
	 * Reads xml and drives the callbacks in document order. Returns false when the text is not
	 * well-formed XML.
	 */
	public boolean parse_xml(String xml) {
		XmlPullParser parser = Xml.newPullParser();
		String record = null;
		try {
			parser.setInput(new StringReader(xml));
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getDepth() == 2) {
					record = parser.getName();
					start_param_set(record);
				} else if (event == XmlPullParser.START_TAG && parser.getDepth() == 3) {
					// nextText gives "" for an empty field and stops on the field's end tag.
					set_param(record, parser.getName(), parser.nextText());
				} else if (event == XmlPullParser.END_TAG && parser.getDepth() == 2) {
					end_param_set(record);
				}
			}
			// The parser ends quietly on a document that stops inside an element.
			if (parser.getDepth() != 0)
				return false;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
