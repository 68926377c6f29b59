/*
 * A struct or union node whose kind is supplied by the caller; copy keeps that kind.
 */
package com.belretec.widl;

public class IDLStruct extends IDLType
{

  public IDLStruct(String name, int structOrUnion)
  {
    super(structOrUnion, name, new IDLAttrs());
  }

  public void accept(IDLVisitor visitor)
  {
    visitor.visitStruct(this);
  }

  public IDLType copy()
  {
    return new IDLStruct(getName(), kind()).deepcopy(this);
  }

}
