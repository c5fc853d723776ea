package com.mivorio.dev184849.app291783;

import com.a.a.a.a;
import com.a.a.a.c;

final class EnclosureRule extends a
{
  private String type = "";
  private String url = "";

  EnclosureRule(BaseItemRules rules, c kind, String path, String... attributes)
  {
    super(kind, path, attributes);
  }

  @Override
  public final void a(int ruleType, String content, Object obj)
  {
    FeedStore store = (FeedStore)obj;
    switch (ruleType)
    {
    case 0:
      this.type = content;
      break;
    // Case 1 reads the type kept from case 0, and only image enclosures set thumb. Other indices
    // are ignored.
    case 1:
      this.url = content;
      if ((this.type != null) && (this.type.indexOf("image") != -1))
        store.putValue("thumb", this.url);
      break;
    default:
      break;
    }
  }
}
