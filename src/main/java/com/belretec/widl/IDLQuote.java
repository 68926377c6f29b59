package com.belretec.widl;

public class IDLQuote extends IDLType
{

  public IDLQuote(String text)
  {
    // Kind 15. The quoted text is stored as the type name.
    super(15, text, new IDLAttrs());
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
