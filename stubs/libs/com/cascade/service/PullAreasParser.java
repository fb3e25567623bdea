// Stand-in for the cascade demo's PullAreasParser, written for this app.
package com.cascade.service;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads areas from XML: every element with a name attribute is one area,
 * e.g. &lt;area name="..." areaid="..." parentid="..."/&gt;. Missing attributes read as "".
 */
public class PullAreasParser {

    public List<Areas> parse(InputStream is) throws Exception {
        List<Areas> areas = new ArrayList<Areas>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
            if (type == XmlPullParser.START_TAG && parser.getAttributeValue(null, "name") != null) {
                areas.add(new Areas(attr(parser, "name"), attr(parser, "areaid"), attr(parser, "parentid")));
            }
        }
        return areas;
    }

    private static String attr(XmlPullParser parser, String name) {
        String value = parser.getAttributeValue(null, name);
        return value == null ? "" : value;
    }
}
