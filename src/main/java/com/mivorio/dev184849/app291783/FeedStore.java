/*
 * Holds the fields of one feed entry while a feed is read: callers hand values to putValue, which
 * resolves links against xml:base values and joins repeated description and content text. save
 * writes the entry through the ContentResolver and reset clears it for the next one. channelId,
 * defaultDate, feedBase and channelImage survive reset, so a feed base or channel image set once
 * applies to every later entry.
 */
package com.mivorio.dev184849.app291783;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Collects one entry's fields from parsed values, save stores the entry, and reset clears them
 * between entries.
 */
public final class FeedStore {
	ContentResolver resolver;
	  long channelId;
	  /**
	   * Taken once at construction, so every entry without a pubdate gets this same date.
	   */
	  String defaultDate;
	  
	  String title;
	  String link;
	  String mediaLink;
	  String thumb;
	  String description;
	  String content;
	  String pubDate;
	  String updated;
	  boolean ready;
	  boolean mediaSupport;
	  String encoded;
	  /**
	   * True once a pubdate or updated value arrives for the current entry; reset clears it.
	   */
	  boolean hasDate;
	  /**
	   * Entry-level base built from xmlbase values and cleared by reset.
	   */
	  private String baseUrl;
	  /**
	   * Feed-level base from feed_xmlbase; kept across entries and put in front of an entry's
	   * first xmlbase.
	   */
	  private String feedBase;
	  String channelImage;
	  boolean pinterestFeed = false;
	  
	  FeedStore(ContentResolver resolver, long channelId, boolean mediaSupport, boolean pinterestFeed) {
	      this.mediaSupport = mediaSupport;
	      this.resolver = resolver;
	      this.channelId = channelId;
	      this.pinterestFeed = pinterestFeed;
	      this.defaultDate = "";
	      this.defaultDate = DateParser.currentDate();
	      // reset fills every entry field with a non-null value, so putValue can append to them
	      // and call equals on them without null checks.
	      reset();
	      this.feedBase = "";
	      this.channelImage = "";
	      
	    }
	  
	public final void reset() {
		this.title = "";
		this.link = "";
		this.mediaLink = "";
		this.thumb = "";
		this.description = "";
		this.content = "";
		this.pubDate = this.defaultDate;
		this.updated = "";
		this.encoded = "";
		this.baseUrl = "";
		this.ready = true;
		this.hasDate = false;
	 }
	  
	  // Keys are compared by reference; callers pass the string literals.
	  public final void putValue(String key, String value) {
			String originalUrl;
			if (key == "title") {
				this.title = value;
			} else if (key == "link") {
				originalUrl = value;
				if (originalUrl.startsWith("/"))
					originalUrl = originalUrl.substring(1);

				if (originalUrl != null) {
					if ((this.baseUrl.equals("")) || (originalUrl.indexOf("http://") != -1) || (originalUrl.indexOf("https://") != -1))
						this.link = originalUrl;
					else
						this.link = (this.baseUrl + "/" + originalUrl);
				}
			
				// NUL characters are removed and surrounding whitespace trimmed before the link is
				// kept.
				this.link = this.link.replaceAll("\0", "");
				this.link = this.link.trim();
			} else if (key == "media_link") {
				originalUrl = value;
				if (originalUrl.startsWith("/"))
					originalUrl = originalUrl.substring(1);

				if (originalUrl != null) {
					if ((this.baseUrl.equals("")) || (originalUrl.indexOf("http://") != -1) || (originalUrl.indexOf("https://") != -1))
						this.mediaLink = originalUrl;
					else
						this.mediaLink = (this.baseUrl + "/" + originalUrl);
				}
			
				// Resolved like link, but without trimming.
				this.mediaLink = this.mediaLink.replaceAll("\0", "");
			} else if (key == "description") {
				// Repeated values are joined with one space, e.g. "a" then "b" gives "a b";
				// content below works the same way.
				if (!this.description.equals(""))
					this.description += " ";
				this.description += value;
			} else if (key == "content") {
				if (!this.content.equals(""))
					this.content += " ";
				this.content += value;
			} else if (key == "pubdate") {
				// Both dates go through DateParser.format; hasDate records that the feed supplied
				// one.
				this.hasDate = true;
				this.pubDate = DateParser.format(value);
			} else if (key == "updated") {
				this.hasDate = true;
				this.updated = DateParser.format(value);
			} else if (key == "thumb") {
				this.thumb = value;
			} else if (key == "encoded") {
				this.encoded = value;
			} else if (key == "xmlbase") {
				// Example: feedBase "site" and value "/news/" becomes "news" and baseUrl
				// "site/news"; a second xmlbase "x" makes it "site/news/x".
				if (value.startsWith("/"))
					value = value.substring(1);
			
				if (value.endsWith("/"))
					value = value.substring(0, value.length() - 1);
			
				if (this.baseUrl.equals(""))
					if (!this.feedBase.equals("")) {
						this.baseUrl = (this.feedBase + "/" + value);
					} else
						this.baseUrl = value;
				else
					this.baseUrl += "/" + value;
			} else if (key == "feed_xmlbase") {
			// Example: "site/feeds/feed.xml" has a dot after its last slash, so it becomes
			// "site/feeds"; "site/feeds/" has none and only loses the trailing slash.
			int lastSlash = value.lastIndexOf("/");
			// Drop a trailing file name such as "feed.xml".
			if (lastSlash != -1) 
				if (value.indexOf(".", lastSlash) != -1)
					value = value.substring(0, lastSlash);
							
			if (value.endsWith("/")) 
				value = value.substring(0, value.length() - 1);
							
			this.feedBase = value;
			} else if (key == "channel_image") {
			     this.channelImage = value;
	
			}
		} 
	
	// Saves the entry through the resolver under its channel id. An entry with no thumbnail takes
	// the first image of its HTML.
	final void save() {
		// Tried in the order encoded, content, description; findThumbInHtml does nothing once
		// thumb is set, so the first image found wins.
		findThumbInHtml(this.encoded);
		findThumbInHtml(this.content);
		findThumbInHtml(this.description);
		// Each key matches the putValue key of the same field, e.g. mediaLink goes under
		// "media_link".
		ContentValues values = new ContentValues();
		values.put("title", this.title);
		values.put("link", this.link);
		values.put("media_link", this.mediaLink);
		values.put("thumb", this.thumb);
		values.put("description", this.description);
		values.put("content", this.content);
		values.put("encoded", this.encoded);
		values.put("pubdate", this.pubDate);
		values.put("updated", this.updated);
		values.put("channel_image", this.channelImage);
		// The channel id is appended to the provider URI as its last path segment.
		this.resolver.insert(ContentUris.withAppendedId(FeedEntriesProvider.CONTENT_URI, this.channelId), values);
	}

	 // Takes the first <img> of the HTML as thumbnail when none is set yet.
	 final boolean findThumbInHtml(String line) {
			  Document document;
			  Element image;
			  
			  // Returns true only when this call leaves thumb set; a thumb already present returns
			  // false without parsing.
			  if ((this.thumb == null) || (this.thumb.equals(""))) {
			  // The parseBodyFragment fallback runs only if parse returned null.
			  document = Jsoup.parse(line);
			  if (document == null) {
				  document = Jsoup.parseBodyFragment(line);
			
			 }
			  if (document != null) {
				  // Takes the src of the first img as written, relative or empty; an empty src
				  // leaves thumb empty and the method returns false.
				  image = document.select("img").first();
			  if (image != null)
				  this.thumb = image.attr("src");
			}
			if ((this.thumb != null) && (!"".equals(this.thumb))) {
				return true;
			}
		}
			return false;
	}
}
