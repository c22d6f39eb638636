// Stand-in for the B4A jSoup wrapper library (not served by any registry), handing on to org.jsoup.
package uk.co.gingerscrack.jSoup;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.util.ArrayList;

/** Each call parses the html and gives a List of what it found, as text. */
public class jSoup {
    /** The outer HTML of each element with that tag. */
    public static List getElementsByTag(String html, String tag) {
        return outerHtml(Jsoup.parse(html).getElementsByTag(tag));
    }

    /** The outer HTML of each element that the CSS query selects. */
    public static List selector(String html, String cssQuery) {
        return outerHtml(Jsoup.parse(html).select(cssQuery));
    }

    /** The attribute of each element that the CSS query selects. */
    public static List selectorElementAttr(String html, String cssQuery, String attribute) {
        ArrayList<Object> items = new ArrayList<Object>();
        for (Element e : Jsoup.parse(html).select(cssQuery))
            items.add(e.attr(attribute));
        return AbsObjectWrapper.ConvertToWrapper(new List(), items);
    }

    /** The outer HTML of each element whose attribute key has that value. */
    public static List getElementsByAttributeValue(String html, String key, String value) {
        return outerHtml(Jsoup.parse(html).getElementsByAttributeValue(key, value));
    }

    private static List outerHtml(Elements elements) {
        ArrayList<Object> items = new ArrayList<Object>();
        for (Element e : elements)
            items.add(e.outerHtml());
        return AbsObjectWrapper.ConvertToWrapper(new List(), items);
    }
}
