/*
 * Base for feed formats: a subclass gives the item path and a field-path map, and these methods
 * append attribute and text rules under that path to the caller's list. addMediaRules covers Media
 * RSS thumbnails and content, enclosures, Atom links and image elements, while addGroupRules
 * covers the media group that getGroupPath builds under the item path. Each rule gets this object,
 * but the constructors shown do not keep it.
 */
package com.mivorio.dev184849.app291783;

import com.a.a.a.c;

import java.util.ArrayList;
import java.util.Map;

abstract class BaseItemRules
{
  /**
   * Subclasses map field names to element paths; RssParser also puts the item path under "ITEM".
   */
  public abstract Map getFieldPaths();

  /**
   * Empty by default; a format overrides it to add rules of its own.
   */
  public void addExtraRules(ArrayList rules)
  {
  }

  public void addMediaRules(ArrayList rules, boolean withGroupThumbnail, boolean withMediaContent)
  {
    rules.add(new ItemThumbnailRule(this, c.ATTRIBUTE, getItemPath() + "/[http://search.yahoo.com/mrss/]thumbnail", new String[] { "url"}));
    // Same as the rule above with the namespace written without its trailing slash, so both
    // spellings match.
    rules.add(new ItemThumbnailAltRule(this, c.ATTRIBUTE, getItemPath() + "/[http://search.yahoo.com/mrss]thumbnail", new String[] { "url"}));
    rules.add(new ContentThumbnailRule(this, c.ATTRIBUTE, getItemPath() + "/[http://search.yahoo.com/mrss/]content/[http://search.yahoo.com/mrss/]thumbnail", new String[] { "url"}));
    rules.add(new EnclosureRule(this, c.ATTRIBUTE, getItemPath() + "/enclosure", new String[] { "type", "url", "length"} ));
    if (withMediaContent) {
      rules.add(new ContentRule(this, c.ATTRIBUTE, getItemPath() + "/[http://search.yahoo.com/mrss/]content", new String[] { "url" , "type"}));
    }
    rules.add(new AtomLinkRule(this, c.ATTRIBUTE, getItemPath() + "/[http://www.w3.org/2005/Atom]link", new String[] { "type", "rel", "href"}));
    // Both the image/url child and the image element's text go to thumb, and putValue overwrites,
    // so whichever value arrives last wins.
    ParserRegistry.addTextRule(rules, "thumb", getItemPath() + "/image/url");
    ParserRegistry.addTextRule(rules, "thumb", getItemPath() + "/image");
    // Only added on request; addGroupRules also registers a thumbnail rule on this same path.
    if (withGroupThumbnail)
      rules.add(new GroupThumbnailRule(this, c.ATTRIBUTE, getGroupPath() + "/[http://search.yahoo.com/mrss/]thumbnail", new String[] { "url" }));
  }

  public abstract String getItemPath();

  public void addGroupRules(ArrayList rules)
  {
    rules.add(new YouTubeGroupThumbnailRule(this, c.ATTRIBUTE, getGroupPath() + "/[http://search.yahoo.com/mrss/]thumbnail", new String[] { "url" }));
    rules.add(new YoutubeFormatRule(this, c.ATTRIBUTE, getGroupPath() + "/[http://search.yahoo.com/mrss/]content", new String[] {"url", "[http://gdata.youtube.com/schemas/2007]format" } ));
    ParserRegistry.addTextRule(rules, "updated", getGroupPath() + "/[http://gdata.youtube.com/schemas/2007]uploaded");
    ParserRegistry.addTextRule(rules, "description", getGroupPath() + "/[http://search.yahoo.com/mrss/]description");
  }

  public String getGroupPath()
  {
    return getItemPath() + "/[http://search.yahoo.com/mrss/]group";
  }
}
