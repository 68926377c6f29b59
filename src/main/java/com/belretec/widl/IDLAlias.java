/*
 * A named reference to a typedef; once AliasResolver has run, child 0 holds the resolved copy that
 * getRealType returns.
 */
package com.belretec.widl;

public class IDLAlias extends IDLType
{

  public IDLAlias(String name, IDLAttrs attrs)
  {
    super(ALIAS, name, attrs);
  }

  public void accept(IDLVisitor visitor)
  {
    visitor.visitAlias(this);
  }

  public IDLType getRealType()
  {
    return getChild(0);
  }

  public IDLType copy()
  {
    return new IDLAlias(getName(), attrs()).deepcopy(this);
  }

}
