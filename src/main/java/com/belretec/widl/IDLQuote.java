package com.belretec.widl;

public class IDLQuote extends IDLType
{

  public IDLQuote(String text)
  {
    // The quoted text is stored as the type name.
    super(QUOTE, text, new IDLAttrs());
  }

  public String getText()
  {
    return getName();
  }

  public void accept(IDLVisitor visitor)
  {
    visitor.visitQuote(this);
  }

}
