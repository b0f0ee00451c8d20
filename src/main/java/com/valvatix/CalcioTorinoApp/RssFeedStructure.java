/*
 * Plain holder for one parsed feed article. Every field starts null and is set by XmlHandler as
 * the matching tags close.
 */
package com.valvatix.CalcioTorinoApp;

/**
 * One article of the RSS feed, as XmlHandler reads it.
 */
public class RssFeedStructure {

	/**
	 * Boxed, so it is null until set. XmlHandler always sets it when an item opens.
	 */
	private Long articleId;
	private String title;
	private String description;
	private String link;
	private String pubDate;
	/**
	 * The enclosure's address, which the feed list uses directly as an image address.
	 */
	private String imgLink;

	public Long getArticleId() {
		return articleId;
	}

	public void setArticleId(Long articleId) {
		this.articleId = articleId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getImgLink() {
		return imgLink;
	}

	public void setImgLink(String imgLink) {
		this.imgLink = imgLink;
	}
}
