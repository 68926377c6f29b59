/*
 * Base node of the IDL symbol tree: each node holds a kind code, a name, an attribute set, a const
 * flag, and an ordered child list with a link back to its parent. addChild sets the child's
 * parent, so trees built through it stay linked both ways. Subclasses override accept to send the
 * visitor to their own callback, while the default only forwards the visitor to each child in
 * order. Equality looks at the kind name and node name only.
 */
package com.belretec.widl;

import java.util.Enumeration;
import java.util.Vector;

/** IDLType */
public class IDLType
{
	// types of idl symbol table entries
	public static final int	NIL = 0;
	public static final int BUILTIN = 1;
	public static final int SPECIAL = 2;
	public static final int	ENUM = 3;
	public static final int	STRUCT = 4;
	public static final int CSTRUCT = 5;
	public static final int	UNION = 6;
	public static final int	INTERFACE = 7;
	public static final int POINTER = 8;
	public static final int COCLASS = 9;
	public static final int ALIAS = 10;
	public static final int DECL = 11;
	public static final int TYPEDEF = 12;
	public static final int DOCUMENT = 13;
	public static final int METHOD = 14;
	public static final int QUOTE = 15;

	private IDLAttrs m_attrs;
	private String m_name;
	private int m_kind;
	private boolean m_const;
	/**
	 * Created on the first addChild; while it is null, getChildCount reports 0 and getChild
	 * returns null.
	 */
	private Vector m_children;
	private IDLType m_parent;

	public IDLType(int kind, String name, IDLAttrs attrs)
	{
		m_name = name;
		m_attrs = attrs;
		m_kind = kind;
		m_const = false;
	}

	public String getName()
	{
		return m_name;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	public IDLAttrs attrs()
	{
		return m_attrs;
	}

	/**
	 * attrs must not be null; each of its keys is copied through addAttr, and the set is created
	 * first if the constructor was given null.
	 */
	void addAttrs(IDLAttrs attrs)
	{
		if (m_attrs == null) {
			m_attrs = new IDLAttrs();
		}
		for (Enumeration e = attrs.keys(); e.hasMoreElements(); ) {
			String key = (String) e.nextElement();
			m_attrs.addAttr(key, attrs.getAttr(key));
		}
	}

	public String kindName()
	{
		// m_kind must stay within 0..15, the range of s_typeName; any other value passed to
		// setKind makes this lookup throw.
		return s_typeName[m_kind];
	}

	public String toString()
	{
		return new StringBuffer(kindName()).append(" ").append(getName()).toString();
	}

	public boolean equals(Object o)
	{
		boolean same = false;

		if (o != null && o instanceof IDLType)
		{
			IDLType t = (IDLType)o;
			
			// Compares the toString forms, so two STRUCT nodes named foo both give "struct foo"
			// and are equal even with different members or attributes.
			same = toString().equals(t.toString());
		}

		return same;
	}
	
	public int kind()
	{
		return m_kind;
	}

	void setKind(int kind)
	{
		m_kind = kind;
	}

	public boolean isConst()
	{
		return m_const;
	}

	void setConst(boolean yesno)
	{
		m_const = yesno;
	}

	public IDLType getParent()
	{
		return m_parent;
	}

	private void setParent(IDLType parent)
	{
		m_parent = parent;
	}

	public void addChild(IDLType child)
	{
		if (child == null) {
			return;
		}
		if (m_children == null) {
			m_children = new Vector();
		}
		m_children.addElement(child);
		child.setParent(this);
	}

	public void addChildren(IDLType[] children)
	{
		for (int i = 0; i < children.length; i++) {
			addChild(children[i]);
		}
	}

	public int getChildCount()
	{
		if (m_children == null) {
			return 0;
		}
		return m_children.size();
	}

	public IDLType getChild(int n)
	{
		IDLType child = null;

		// An index at or past the end gives null; n must not be negative, since elementAt throws
		// for that.
		if (m_children != null && n < m_children.size()) {
			child = (IDLType)m_children.elementAt(n);
		}
		return child;
	}
	
	public void accept(IDLVisitor visitor)
	{
		// default: pass the visitor on to each child
		for (int i = 0; i < getChildCount(); i++) {
			getChild(i).accept(visitor);
		}
	}
	
	public IDLType copy()
	{
		// default implementation returns itself rather than a copy
		return this;
	}

	/**
	 * Fills this node from newt, sharing the attribute set reference and appending a copy() of
	 * each child, so it is meant for a fresh node; for base-class children copy() returns the same
	 * object.
	 */
	protected IDLType deepcopy(IDLType newt)
	{
		m_attrs = newt.m_attrs;
		m_name = newt.m_name;
		m_kind = newt.m_kind;
		m_const = newt.m_const;

		// deep copy children
		for (int i = 0; i < newt.getChildCount(); i++) {
			addChild(newt.getChild(i).copy());
		}
		return this;
	}

	/**
	 * Indexed by kind code, so entries must stay in the order of the constants NIL through QUOTE;
	 * DECL maps to an empty string and so prints as " name".
	 */
	protected static String[] s_typeName = {
		"<error>",
		"builtin",
		"special",
		"enum",
		"struct",
		"cstruct",
		"union",
		"interface",
		"pointer",
		"coclass",
		"alias",
		"",
		"typedef",
		"document",
		"method",
		"cpp_quote"
	};
}
