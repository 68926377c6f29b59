/*
 * Union node, created with an empty attribute set, that sends visitors to visitUnion.
 */
package com.belretec.widl;

/** IDLUnion */
public class IDLUnion extends IDLType
{
	public IDLUnion(String name)
	{
		super(UNION, name, new IDLAttrs());
	}

	public void accept(IDLVisitor visitor)
	{
		visitor.visitUnion(this);
	}
}
