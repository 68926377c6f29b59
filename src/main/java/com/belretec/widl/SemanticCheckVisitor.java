package com.belretec.widl;

/**
 * Perform typedef and pointer (array) resolution.
 */

public class SemanticCheckVisitor implements IDLVisitor
{
	/**
	 * Imported documents are visited with the first document's type table, so every lookup goes
	 * through that one table.
	 */
	private IDLDocument m_mainDoc;				// first document visited
	private IDLInterface m_currItf;				// interface being visited

	/** Resolve typedefs and pointers in method arg and field member types */

	private void aliasResolve(IDLType type)
	{
		// resolve any aliases before further processing
		AliasResolver resolve = new AliasResolver();
		try {
			// Alias lookups use the main document's type table, so imported definitions must
			// already be in that table.
			resolve.resolve(type, m_mainDoc.getTypeTable());
		} catch (WidlException e) {
			WIDL.Error(e.getMessage());
		}
	}

	/** resolve pointer types or arrays based on size & length attributes */

	private boolean pointerFixup(String name, IDLType type, boolean isParam, IDLAttrs attrs)
	{
		PointerResolver ptrRes = new PointerResolver(name);
		try {
			// Interface attributes supply pointer_default. Before the first interface there are
			// none, so an empty set gives the default.
			return ptrRes.resolve(type, isParam, attrs,
				m_currItf == null ? new IDLAttrs() : m_currItf.attrs());
		} catch (WidlException e) {
			WIDL.Error(e.getMessage());
		}
		return false;
	}

	/* convenience function - not implemented by visitor */

	private void visitChildrenOf(IDLType elem)
	{
		for (int i = 0; i < elem.getChildCount(); i++) {
			elem.getChild(i).accept(this);
		}
	}

//
// IDLVisitor interface
//

	public void visitDocument(IDLDocument doc)
	{
		if (m_mainDoc == null)
		{
			m_mainDoc = doc;
		}
		visitChildrenOf(doc);
	}

	public void visitInterface(IDLInterface objectInterface)
	{
		// remember current interface definition
		m_currItf = objectInterface;

		// check interface content
		IDLInterface[] itfList = IDLInterface.getParentInterfaces(objectInterface, m_mainDoc);
		if (itfList.length > 0 && objectInterface.attrs().hasAttr("object"))
		{
			// For an [object] interface with parents, the last entry of the parent list must be
			// IUnknown. The error message lists every parent.
			if (!itfList[itfList.length-1].getName().equals("IUnknown"))
			{
				// object interface must inherit from IUnknown
				String err = new StringBuffer("Interface ").append(objectInterface.getName()).append(" must inherit from IUnknown:").toString();
				for (int i=0; i<itfList.length; i++)
				{
					err = new StringBuffer(err).append(itfList[i].getName()).append(", ").toString();
				}
				WIDL.Error(err);
			}
		}

		visitChildrenOf(objectInterface);
	}

	public void visitMember(IDLMember f)
	{
		// Children are resolved before this member's own type.
		visitChildrenOf(f);

		// resolve aliases
		IDLType fType = f.getType();
		aliasResolve(fType);

		// resolve pointers
		pointerFixup(f.getName(), fType, false, f.attrs());
	}

	public void visitArg(IDLArg arg)
	{
		visitChildrenOf(arg);

		// resolve aliases
		IDLType argType = arg.getType();
		aliasResolve(argType);

		// resolve pointers
		pointerFixup(arg.getName(), argType, true, arg.attrs());
	}
		
	public void visitMethod(IDLMethod method)
	{
		IDLType reType = method.getReturnType();
		// The return type gets alias resolution but no pointer fixup.
		aliasResolve(reType);
		visitChildrenOf(method);
	}

	public void visitStruct(IDLStruct struct)
	{
		// Children go first so the last member's pointer kinds are already set when it is checked.
		visitChildrenOf(struct);

		// detect variable-size struct from its last member
		if (struct.getChildCount() > 0)
		{
			// last member
			IDLMember member = (IDLMember)struct.getChild(struct.getChildCount()-1);
			if (member.getType().kind() == IDLType.POINTER)
			{
				// array size elements
				IDLPointer ptr = (IDLPointer)member.getType();
				if (ptr.getPointerKind() == IDLPointer.PointerKind.ARRAY &&
					ptr.getArrayKind() == IDLPointer.ArrayKind.CONFORMANT) {
					// Changes the kind to CSTRUCT, which also changes kindName, toString and
					// equality for this struct.
					struct.setKind(IDLType.CSTRUCT);
				}
			}
		}
	}

	public void visitTypedef(IDLTypeDef alias)
	{
		// The type is taken before the children are visited. Only aliases and pointers reached
		// from that type are resolved below.
		IDLType realType = alias.getType();
		visitChildrenOf(alias);

		// resolve aliases
		aliasResolve(realType);

		// resolve pointers
		pointerFixup(alias.getName(), realType, false, alias.attrs());
	}

	public void visitPointer(IDLPointer ptr)
	{
		visitChildrenOf(ptr);
	}

	// special cases - not examined

	public void visitUnion(IDLUnion union)
	{
		visitChildrenOf(union);
	}

	public void visitEnum(IDLEnum enm){}
	public void visitAlias(IDLAlias alias){}
	public void visitBuiltin(IDLBuiltin builtin){}
	public void visitCoclass(IDLCoClass coclass){}
	public void visitSpecial(IDLType special){}
	public void visitQuote(IDLQuote quote) {}
}
