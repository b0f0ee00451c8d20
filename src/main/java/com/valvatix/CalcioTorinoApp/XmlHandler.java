/*
 * SAX handler that turns a feed into RssFeedStructure objects. getLatestArticles resets the list
 * and parses the stream with this handler as the callback. startElement opens an article at each
 * item, and endElement copies the closed element's text into it, adding the article when the item
 * closes. Channel-level tags are skipped because articolo is null outside an item.
 */
package com.valvatix.CalcioTorinoApp;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the items of an RSS 2.0 feed. Every item gets an image link (its enclosure's url, or ""
 * when it has none) and an id (its guid when that is a number, else its position from 1).
 */
public class XmlHandler extends DefaultHandler {

	/**
	 * Replaced on each getLatestArticles call, so one handler must not parse two feeds at once.
	 */
	private List<RssFeedStructure> articoli;
	private RssFeedStructure articolo;
	private final StringBuilder testo = new StringBuilder();

	/**
	 * Fetches and parses the feed at that address; a failed fetch or a malformed feed throws.
	 */
	public List<RssFeedStructure> getLatestArticles(String feedUrl) throws Exception {
		articoli = new ArrayList<RssFeedStructure>();
		InputStream is = new URL(feedUrl).openStream();
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(is, this);
		} finally {
			is.close();
		}
		return articoli;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		// Cleared at every opening tag so it holds only the text of the latest element. Text can
		// arrive in several chunks, which is why characters appends.
		testo.setLength(0);
		if (qName.equals("item")) {
			articolo = new RssFeedStructure();
			// Example: the third item gets 3, which is replaced if its guid is all digits, such as
			// 987. A guid like abc-1 keeps 3.
			articolo.setArticleId(Long.valueOf(articoli.size() + 1));
			articolo.setImgLink("");
		} else if (articolo != null && qName.equals("enclosure") && attributes.getValue("url") != null) {
			articolo.setImgLink(attributes.getValue("url"));
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		testo.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (articolo == null) {
			return;
		}
		String valore = testo.toString().trim();
		if (qName.equals("title")) {
			articolo.setTitle(valore);
		} else if (qName.equals("link")) {
			articolo.setLink(valore);
		} else if (qName.equals("description")) {
			articolo.setDescription(valore);
		} else if (qName.equals("pubDate")) {
			articolo.setPubDate(valore);
		} else if (qName.equals("guid") && valore.matches("\\d+")) {
			articolo.setArticleId(Long.valueOf(valore));
		} else if (qName.equals("item")) {
			articoli.add(articolo);
			articolo = null;
		}
	}
}
