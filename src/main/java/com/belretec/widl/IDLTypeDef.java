/*
 * Typedef node that keeps its named type as its only child, read back by getType, and sends
 * visitors to visitTypedef rather than walking the child.
 */
package com.belretec.widl;

/** IDLTypeDef */
public class IDLTypeDef extends IDLType
{

	public static final String ATTRS[] = {
			"widl_marshal",
			"string"
		};
		
	public IDLTypeDef(String name, IDLType type, IDLAttrs attrs)
	{
		super(TYPEDEF, name, attrs);
		addChild(type);
	}

	public IDLType getType()
	{
		return getChild(0);
	}

	public void accept(IDLVisitor visitor)
	{
		visitor.visitTypedef(this);
	}
}
