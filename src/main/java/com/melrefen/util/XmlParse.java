/*
 * Streams the city XML through a pull parser. It creates a City at each city start tag and
 * attaches each later district tag to the most recent city, so districts depend on document order,
 * not on nesting.
 */
package com.melrefen.util;

import android.util.Xml;

import com.melrefen.entity.City;
import com.melrefen.entity.District;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析城市列表：&lt;city name="" no=""&gt;&lt;district name="" circle="[商圈1][商圈2]"/&gt;&lt;/city&gt;
 */
public class XmlParse {
	public static List<City> parseCityXML(InputStream inputStream, String encoding) throws Exception {
		List<City> cities = new ArrayList<City>();
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inputStream, encoding);
		City city = null;
		// Only start tags are handled; end tags, text and unrecognized elements are skipped.
		for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
			if (type != XmlPullParser.START_TAG) {
				continue;
			}
			if ("city".equals(parser.getName())) {
				city = new City();
				// A missing attribute is stored as null.
				city.setCity(parser.getAttributeValue(null, "name"));
				city.setCityNo(parser.getAttributeValue(null, "no"));
				cities.add(city);
			} else if ("district".equals(parser.getName()) && city != null) {
				District district = new District();
				district.setDistrict(parser.getAttributeValue(null, "name"));
				district.setCircle(parser.getAttributeValue(null, "circle"));
				city.getDistrict().add(district);
			}
		}
		return cities;
	}
}
