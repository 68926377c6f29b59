package com.belretec.widl;

public class IDLArg extends IDLType
{

  public IDLArg(String name, IDLType type, IDLAttrs attrs)
  {
    // DECL is shared with IDLMember. The resolver descends into it, reaching the type at child
    // 0.
    super(DECL, name, attrs);
    addChild(type);
  }

  public IDLType getType()
  {
    return getChild(0);
  }

  public void accept(IDLVisitor visitor)
  {
    visitor.visitArg(this);
  }
  
  public static final String[] ATTRS = { "in","out","retval","string","unique","ref" };

}
