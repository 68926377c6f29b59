/*
 * Symbol table of typedef entries keyed by type name, plus a separate map of imported documents
 * keyed by import name. aliasResolve follows ALIAS nodes through the typedef map to the type they
 * finally name. Both maps are Hashtables, so null keys and values are rejected.
 */
package com.belretec.widl;

import java.util.Enumeration;
import java.util.Hashtable;

/** IDLTypeTable */
public class IDLTypeTable
{
	private Hashtable m_table;
	private Hashtable m_imports;

	public IDLTypeTable()
	{
		m_table = new Hashtable();
		m_imports = new Hashtable();
	}

	/** has type been declared? */
	public boolean hasType(String typeName)
	{
		return m_table.containsKey(typeName);
	}

	/** look up type specifier */
	public IDLTypeDef getType(String typeName)
	{
		return (IDLTypeDef)m_table.get(typeName);
	}

	/** add new type specifier */
	public IDLType addType(String typeName, IDLTypeDef spec)
	{
		// The first definition of a name wins; a later typedef with the same name is not stored,
		// yet its type is still returned.
		if (m_table.get(typeName) == null)
			m_table.put(typeName, spec);
	
		return spec.getType();
	}

	/*
	 * Resolve alias types 
	 */

	public IDLType aliasResolve(IDLType type)
	{
		IDLType realType = type;

		// Each pass swaps the alias for the type its typedef names, e.g. A naming B naming int
		// takes two passes.
		while (realType.kind() == IDLType.ALIAS)
		{
			IDLTypeDef realDef = getType(realType.getName());
			if (realDef != null)
				realType = realDef.getType();
			else
				WIDL.Error(new StringBuffer("Unknown type:").append(realType.getName()).toString());
		}
		return realType;
	}
	
	public Enumeration keys()
	{
		return m_table.keys();
	}

	public Enumeration elements()
	{
		return m_table.elements();
	}

	/** has document been imported? */
	public boolean hasImported(String importName)
	{
		return m_imports.containsKey(importName);
	}

	/** track new imported document */
	public void addImported(String importName, IDLDocument importDoc)
	{
		m_imports.put(importName, importDoc);
	}

	/** get imported document */
	public IDLDocument getImported(String importName)
	{
		return (IDLDocument)m_imports.get(importName);
	}
}
