/*
 * Walks an ANTLR syntax tree of an IDL file and turns its nodes into IDL model objects: documents,
 * interfaces, methods, typedefs, structs, unions, enums, quotes and coclasses. astParse is the
 * entry point, and visit dispatches on token type to one visitXxx method per construct. Those
 * methods build types through visitTypeSpec, visitDecl and fromDecl, which add a pointer layer for
 * each '*' and array suffix. Named types go into one shared IDLTypeTable through
 * m_mainDoc.addType, while m_currDoc decides which document receives top-level children, so
 * imported files get their own document but share the table. The most recent top-level attribute
 * set is kept in m_topLevelAttrs and is taken up by the next interface or coclass.
 */
package com.belretec.widl;

import antlr.collections.AST;

import java.util.Vector;

/**
 * Visit a syntax tree and determine the semantic content of the IDL file.
 * The semantic model is collected in an IDLTypeTable.
 */
class TypeTableVisitor {
	/**
	 * One type table shared by the main document and every imported document, so a name registered
	 * while visiting one is visible from all.
	 */
	private IDLTypeTable m_typeTable = new IDLTypeTable();
	/**
	 * Document named after the parsed file; every addType call registers into it, even while an
	 * import is being visited.
	 */
	private IDLDocument m_mainDoc;
	/**
	 * Document that receives top-level children; visitImportNode swaps it out for the duration of
	 * an import and then restores it.
	 */
	private IDLDocument m_currDoc;
	/**
	 * Counter for naming untagged structs __anon0, __anon1 and so on; it advances for every struct
	 * node, tagged or not.
	 */
	private int m_anon;
	/**
	 * Nesting depth of visitStruct calls, raised on entry and lowered on exit.
	 */
	private int m_insideStruct = 0;
    private Vector m_exports = new Vector();
	/**
	 * Attributes from the last top-level ATTRS node. They stay in effect until the next ATTRS node
	 * replaces them, and they are handed by reference to interfaces and coclasses, so
	 * visitInterface adding object changes this same set.
	 */
	private IDLAttrs m_topLevelAttrs = new IDLAttrs();

	/**
	 * Entry point: m_mainDoc and m_currDoc have to be set before visit runs, because the visitor
	 * methods add their results to one of them.
	 */
	public IDLDocument astParse(AST v,String fname) throws WidlException
    {
        String name = WidlImpl.getFileRoot(fname);
		m_mainDoc = new IDLDocument(name,m_typeTable);
		m_currDoc = m_mainDoc;
		visit(v);
		return m_mainDoc;
    }
    
	/*
	 * Visit an AST node and all of its following siblings.
	 */
	private void visit(AST v)
	{
		// Handles a node and then each of its following siblings. Node kinds not listed recurse
		// into their children, so grouping nodes are flattened into the current document.
		for(AST t=v; t!=null; t=t.getNextSibling())
		{
		switch(t.getType())
		{
		case IDLTokenTypes.LITERAL_library: // library
	    	visitLibrary(t);
		    break;
		case IDLTokenTypes.LITERAL_interface: // interface
			{
			IDLType iface = visitInterface(t);
			if (iface!=null) m_currDoc.addChild(iface);
			}
			break;
		case IDLTokenTypes.LITERAL_import: // import
			m_currDoc.addChild(visitImportNode(t));
			break;
		case IDLTokenTypes.LITERAL_typedef: // typedef
			{
			IDLTypeDef types[] = visitTypeDef(t);
			for(int i=0;i<types.length;i++) {
				m_currDoc.addChild(types[i]);
			}
			}
			break;
        case IDLTokenTypes.LITERAL_cpp_quote: // quote
            m_currDoc.addChild(visitQuote(t)); break;
		case IDLTokenTypes.LITERAL_coclass: // coclass
			m_currDoc.addChild(visitCoclass(t)); break;
		case IDLTokenTypes.ATTRS: // attribute set
            // Only records the attributes; the sibling construct that follows, such as an
            // interface or coclass, is what consumes them.
            m_topLevelAttrs = visitAttrs(t); break;
		
		default:
			visit(t.getFirstChild());
		}
		}
	}

	/*
	 * Handle a quote node: strip the surrounding quotes and the backslash of each escape.
	 */
	private IDLQuote visitQuote(AST v)
	{
        // Only STRING_LITERAL children count: if several appear the last one wins, and with none
        // the method returns null.
        IDLQuote qq = null;
		for(AST t=v.getFirstChild(); t!=null; t=t.getNextSibling())
		{
            if (t.getType()==IDLTokenTypes.STRING_LITERAL)
            {
                String s = t.getText();
                StringBuffer s2 = new StringBuffer();
                int i,j=0,l=s.length();
                // Surrounding quotes are skipped only when present, and a backslash is dropped
                // while the character after it is kept, e.g. the text "a\"b" with its quotes
                // becomes a"b.
                if (s.charAt(0)=='"') j=1;
                if (s.charAt(l-1)=='"') l--;
                for(i=j;i<l;i++) {
                    if (s.charAt(i)=='\\') i++;
                    s2.append(s.charAt(i));
                }
                qq = new IDLQuote(s2.toString());
            }
        }
		return qq;
	}

	/* 
	 * Handle a coclass definition
	 */
	private IDLType visitCoclass(AST v)
	{
        // The last IDENT child names the coclass, and the coclass takes the current top-level
        // attributes.
        IDLType c = null;
		for(AST t=v.getFirstChild(); t!=null; t=t.getNextSibling())
		{
            if (t.getType()==IDLTokenTypes.IDENT)
            {
			    c = new IDLCoClass(t.getText(),m_topLevelAttrs);
            }
        }
        if (c == null) return null;
        return m_mainDoc.addType(c.getName(), c, new IDLAttrs());
	}

	private void visitLibrary(AST v)
	{
		// A library adds no object of its own; its body is visited straight into the current
		// document.
		visit(v.getFirstChild());
	}

	private IDLEnum visitEnum(AST v)
	{
        String name = null;
		Vector values = new Vector();
		// Running enumerator value: each enumerator takes val and then increments it, and an
		// explicit value resets it, e.g. enum E {A, B = 0x10, C} gives A=0, B=16, C=17.
		int val = 0;
		for(AST t=v.getFirstChild(); t!=null; t=t.getNextSibling())
		{
			AST enum_val = null;
			AST enum_ret = null;
			if (t.getType()==IDLTokenTypes.ASSIGN)
			{
				// enumerator with an explicit value
				enum_val = t.getFirstChild();
				// An ASSIGN node holds the enumerator name as its first child and the value as its
				// second.
				enum_ret = enum_val.getNextSibling();
			}
			else if (t.getType()==IDLTokenTypes.IDENT)
			{
				// the first identifier is the enum name, the rest are enumerators
				if (name==null) name = t.getText();
				else enum_val = t;
			}

			if (enum_val!=null)
			{
				if (enum_ret!=null)
				{
					// The value text is cleaned before parsing, e.g. 0x1FUL loses its prefix and
					// suffixes and becomes 1F in base 16, which is 31.
					int radix = 10;
					String s = enum_ret.getText();
					// A "0x" or "0X" prefix selects base 16; u, U, l and L suffixes are dropped.
					if (s.startsWith("0x") || s.startsWith("0X")) { radix = 16; s = s.substring(2); }
					while (s.length() > 1 && "uUlL".indexOf(s.charAt(s.length()-1)) >= 0) s = s.substring(0, s.length()-1);
					try
					{
						val = Integer.valueOf(s,radix).intValue();
					}
					catch( NumberFormatException ex )
					{
						// On a bad number only a message is printed; val keeps its running value,
						// so the enumerator gets the next sequential number.
						System.out.println("Number format exception:"+ex.getMessage());
					}
				}
				values.addElement(new IDLEnum.Value(enum_val.getText(),val++));
			}
		}

		// An enum with no name leaves name null here.
		return new IDLEnum(name,values,new IDLAttrs());
	}

    /**
     * Follows inheritsFrom links starting at s and returns the last interface reached, which is
     * the root of the chain, e.g. IBar : IFoo : IUnknown gives IUnknown. An empty s returns null,
     * and a non-interface in the chain ends the process through WIDL.Error.
     */
    private IDLInterface getRootParent(String s) {
        IDLInterface parent=null;
        // Walk up the inheritance chain to the root interface
        while (s.length()>0)
        {
            IDLTypeDef tdef = m_typeTable.getType(s);
            IDLType iface = m_typeTable.aliasResolve(tdef.getType());
			if (iface.kind() == IDLType.INTERFACE)
			{
                parent = (IDLInterface)iface;
                s = parent.inheritsFrom();
            }
			else
			{
				WIDL.Error("Interfaces must inherit from other interfaces:" + s);
            }
        }
        return parent;
    }

    /**
     * Given the name of an interface, get its parent
     * @param s the name of an interface
     * @return the interface representing the parent of the given interface
     */
    private IDLInterface getParent(String s) {
        IDLInterface parent=null;
        // Unlike getRootParent, this resolves only one step; an empty name yields null.
        if (s.length()>0)
        {
            IDLTypeDef tdef = m_typeTable.getType(s);
            IDLType iface = m_typeTable.aliasResolve(tdef.getType());
			if (iface.kind() == IDLType.INTERFACE)
			{
                parent = (IDLInterface)iface;
            }
			else
			{
				WIDL.Error("Interfaces must inherit from other interfaces:" + s);
            }
        }
        return parent;
    }

	private IDLType visitInterface(AST v)
	{
		// Collects methods, quotes and typedefs in source order; they become the interface's
		// children only if the interface is registered.
		Vector funcs = new Vector();
		String name = null;
		String inherits = "";
        // Separates a definition from a forward declaration. It becomes true on a method, a base
        // interface or a typedef, so interface X; or a body holding only quotes returns null and
        // registers nothing.
        boolean isNewType = false;
        IDLType newType = null;
		for(AST t=v.getFirstChild(); t!=null; t=t.getNextSibling())
		{
			switch(t.getType())
			{
			case IDLTokenTypes.METHOD: // method
				funcs.addElement(visitMethod(t)); isNewType = true; break;
			case IDLTokenTypes.IDENT: // identifier
				name = t.getText(); break;
			case IDLTokenTypes.COLON: // inheritance
				inherits = t.getFirstChild().getText(); isNewType = true; break;
            case IDLTokenTypes.LITERAL_cpp_quote: // quote
                funcs.addElement(visitQuote(t)); break;
			case IDLTokenTypes.LITERAL_typedef: // typedef
                {
                IDLTypeDef types[] = visitTypeDef(t);
                for(int i=0;i<types.length;i++) {
                    funcs.addElement(types[i]);
                }
                isNewType = true; break;
                }
			default:
				visit(t.getFirstChild());
			}
		}
        if (isNewType)
        {
            // A non-IUnknown interface with no base gets a null root; if it is marked object,
            // WIDL.Error ends the process.
            if (getRootParent(inherits)==null && !name.equals("IUnknown"))
            {
                if (m_topLevelAttrs.hasAttr("object")) {
                    WIDL.Error("Object interface "+name+" must inherit from IUnknown");
                }
            }
            // When object is not given, the base chain is walked by name. Reaching IUnknown, e.g.
            // IBar : IFoo with IFoo : IUnknown, adds object to the shared top-level attributes,
            // and a chain that ends without IUnknown leaves them unchanged.
            if (!m_topLevelAttrs.hasAttr("object"))
            {
                // An interface derived from IUnknown is an object interface
                String s = inherits;
                while (s.length()>0)
                {
                    if (s.equals("IUnknown")) {
                        m_topLevelAttrs.addAttr("object","");
                        break;
                    }
                    IDLTypeDef tdef = m_typeTable.getType(s);
                    IDLType iface = m_typeTable.aliasResolve(tdef.getType());
            		if (iface.kind() == IDLType.INTERFACE)
            		{
                        s = ((IDLInterface)iface).inheritsFrom();
                    }
            		else
            		{
            			WIDL.Error("Interfaces must inherit from other interfaces:" + s);
                    }
                }
            }
			// The interface keeps the m_topLevelAttrs object itself, including any object
			// attribute just added.
			newType = new IDLInterface(name,inherits,m_topLevelAttrs);
			for(int i=0;i<funcs.size();i++)
				newType.addChild((IDLType)funcs.elementAt(i));
            // Registration goes to the main document's table, while the caller adds the returned
            // type to the current document.
            return m_mainDoc.addType(name, newType, new IDLAttrs());
        }
        return newType;
	}

	private IDLMethod visitMethod(AST v)
	{
		// Children may come in any order: the last IDENT gives the name, TYPE_SPEC the return
		// type, and each ARG adds an argument in source order.
		String name = null;
		IDLType type = null;
		Vector args = new Vector();
		IDLAttrs attrs = new IDLAttrs();

		for(AST t=v.getFirstChild(); t!=null; t=t.getNextSibling())
		{
			switch(t.getType())
			{
			case IDLTokenTypes.ATTRS: // attribute set
				attrs = visitAttrs(t); break;
			case IDLTokenTypes.TYPE_SPEC: // type spec
				type = visitTypeSpec(t); break;
			case IDLTokenTypes.ARG: // argument
				args.addElement(visitMethodArg(t)); break;
			case IDLTokenTypes.IDENT: // identifier
				name = t.getText(); break;
			default:
				visit(t.getFirstChild());
			}
		}
		
		IDLMethod newMeth = new IDLMethod(name,attrs,type);
		for(int i=0;i<args.size();i++) newMeth.addChild((IDLArg)args.elementAt(i));

		return newMeth;
	}

	private IDLType visitTypeSpec(AST v)
	{
		// The last base-type child wins, const is only a flag, and each STAR counts one pointer
		// level.
		IDLType base = null;
		boolean isConst = false;
		int cc=0;
		for(AST t=v.getFirstChild(); t!=null; t=t.getNextSibling())
		{
			switch(t.getType())
			{
			case IDLTokenTypes.BUILTIN : // builtin
				base = visitBuiltin(t); break;
			case IDLTokenTypes.IDENT : // identifier
				base = new IDLAlias(t.getText(),new IDLAttrs()); break;
			case IDLTokenTypes.LITERAL_const: // const
				isConst = true; break;
			case IDLTokenTypes.LITERAL_struct: // struct
				base = visitStruct(t); break;
			case IDLTokenTypes.LITERAL_union: // union
				base = visitUnion(t); break;
			case IDLTokenTypes.LITERAL_enum: // enum
				base = visitEnum(t); break;
			case IDLTokenTypes.STAR: // '*'
				cc++; break;
			default:
				base = visitUnknown(t);
			}
		}
		
		if (base == null)
		{
			// A type spec with no usable child still yields a NIL type named unknown instead of
			// null.
			System.out.println("typespec:unknown:"+v.getText());
			base = new IDLType(IDLType.NIL,"unknown",null);
		}

		// const is set on the innermost type before the pointers wrap it, e.g. const char **
		// becomes a const char builtin inside two UNIQUE pointer layers.
		base.setConst(isConst);

		for (int i=0; i<cc; i++)
		{
			base = new IDLPointer(base,IDLPointer.PointerKind.UNIQUE,IDLPointer.ArrayKind.NOTARRAY);
		}

		return base;
	}

	private IDLArg visitMethodArg(AST v)
	{
		// Without a default case, children other than ATTRS, DECL and TYPE_SPEC are ignored.
		String name = null;
		IDLAttrs attrs = new IDLAttrs();
        IDLType base = null;
        Vector sizes = new Vector();
		for(AST t=v.getFirstChild(); t!=null; t=t.getNextSibling())
		{
			switch(t.getType())
			{
			case IDLTokenTypes.ATTRS: // attribute set
				attrs = visitAttrs(t); break;
			case IDLTokenTypes.DECL: // declarator
                name = visitDecl(t,sizes); break;
			case IDLTokenTypes.TYPE_SPEC: // type spec
				base = visitTypeSpec(t); break;
			}
		}
        base = fromDecl(name,sizes,attrs,base,true);
		return new IDLArg(name,base,attrs);
	}

	private IDLTypeDef[] visitTypeDef(AST v)
	{
		// A first pass reads the attributes and base type so that every declarator in the second
		// pass sees them, wherever they sit among the children.
		IDLAttrs attrs = new IDLAttrs();
        String tag_name = null;
        IDLType base = null;
        Vector sizes = new Vector();
        Vector list = new Vector();
		for(AST t=v.getFirstChild(); t!=null; t=t.getNextSibling())
		{
			switch(t.getType())
			{
			case IDLTokenTypes.ATTRS: // attribute set
				attrs = visitAttrs(t); break;
			case IDLTokenTypes.TYPE_SPEC: // type spec
				base = visitTypeSpec(t); break;
			}
		}
        for(AST t=v.getFirstChild(); t!=null; t=t.getNextSibling())
        {
			switch(t.getType())
			{
			case IDLTokenTypes.DECL: // declarator
                // sizes is reused for each declarator and has to be emptied, or the suffixes of an
                // earlier name would also wrap a later one.
                sizes.setSize(0);
                {
                String name = visitDecl(t,sizes);
                // The tag name comes from the last declarator with no suffix, e.g. typedef struct
                // {...} S, *PS; gives tagS.
                if (sizes.size()==0) tag_name = "tag"+name;
                IDLType actual = fromDecl(name,sizes,attrs,base,false);
                // Each declarator is registered in the main document's table and also returned as
                // a typedef node for the caller to place.
                IDLType type = m_mainDoc.addType(name,actual,attrs);
                list.addElement(new IDLTypeDef(name,type,attrs));
                }
                break;
			}
		}
        // A base type with an empty name is renamed to that tag name, e.g. an untagged union in
        // typedef union {...} U; becomes tagU.
        if (base.getName() == "") base.setName(tag_name);
		IDLTypeDef[] deflist = new IDLTypeDef[list.size()];
		list.copyInto(deflist);
		return deflist;
	}

	private IDLAttrs visitAttrs(AST v)
	{
		// For each ATTR, the first child is the name and the text of all later children is joined
		// with no separator. Children n, +, 1 give the value n+1, and an attribute with no value
		// gets an empty string.
		IDLAttrs attrs = new IDLAttrs();
		for(AST t=v.getFirstChild(); t!=null; t=t.getNextSibling())
		{
			if (t.getType()==IDLTokenTypes.ATTR)
			{
				AST aname = t.getFirstChild();
				String aval = "";
				for(AST t2=aname.getNextSibling(); t2!=null; t2=t2.getNextSibling())
					aval = aval + t2.getText();
				attrs.addAttr(aname.getText(),aval);
			}
		}
		return attrs;
	}

	private IDLDocument visitImportNode(AST v)
	{
		// The previous document is restored afterwards, so nested imports each fill their own
		// document and the caller's document then resumes; the import node's text supplies the
		// file name.
		IDLDocument prev = m_currDoc;
        String name = WidlImpl.getFileRoot(v.getText());
		IDLDocument doc = new IDLDocument(name,m_typeTable);
		m_currDoc = doc;
		visit(v.getFirstChild());
		m_currDoc = prev;
		return doc;
	}

	private IDLType visitStruct(AST v)
	{
		Vector members = new Vector();
		IDLAttrs attrs = new IDLAttrs();
		// Default name for an untagged struct; the counter advances even when a tag follows.
		String name = "__anon" + m_anon++;
        boolean isReal=false;
		m_insideStruct++;
		for(AST t=v.getFirstChild(); t!=null; t=t.getNextSibling())
		{
			switch(t.getType())
			{
			case IDLTokenTypes.MEMBER: // member
				{
				String mname="";
                IDLType base = null;
                Vector sizes = new Vector();
				for(AST t2=t.getFirstChild(); t2!=null; t2=t2.getNextSibling())
				{
					switch(t2.getType())
					{
					case IDLTokenTypes.ATTRS: // attribute set
						attrs = visitAttrs(t2); break;
					case IDLTokenTypes.DECL: // declarator
						mname = visitDecl(t2,sizes); break;
					case IDLTokenTypes.TYPE_SPEC: // type spec
						base = visitTypeSpec(t2); break;
					}
				}
                base = fromDecl(mname,sizes,attrs,base,false);
				IDLMember member = new IDLMember(mname,base,attrs);
				members.addElement(member);
				// Attributes are reset after each member so that one member's attributes do not
				// carry into the next.
				attrs = new IDLAttrs();
				}
				break;
			case IDLTokenTypes.IDENT: // identifier
				name = t.getText(); break;
            case IDLTokenTypes.LCURLY: // body present, not just a reference
                isReal=true; break;
			default:
			}
		}
		m_insideStruct--;

		// Without a body the struct is only a reference, so an alias to "struct name" is returned
		// and nothing is registered.
		if (!isReal) return new IDLAlias("struct "+name,new IDLAttrs());

		IDLStruct struct = new IDLStruct(name,IDLType.STRUCT);
		
		for(int i=0;i<members.size();i++)
			struct.addChild((IDLMember)members.elementAt(i));

		// Structs are keyed as "struct " plus their name, which keeps them apart from typedef
		// names in the same table.
		return m_mainDoc.addType("struct "+name,struct,new IDLAttrs());
	}

	private IDLType visitUnion(AST v)
	{
		Vector members = new Vector();
		IDLAttrs attrs = new IDLAttrs();
		// Unlike a struct, an untagged union keeps an empty name, which visitTypeDef may later
		// replace with a tag name.
		String name = "";
        boolean isReal=false;

		for(AST t=v.getFirstChild(); t!=null; t=t.getNextSibling())
		{
			switch(t.getType())
			{
			case IDLTokenTypes.MEMBER: // member
				{
				String mname=null;
				IDLType base = null;
                Vector sizes = new Vector();
				for(AST t2=t.getFirstChild(); t2!=null; t2=t2.getNextSibling())
				{
					switch(t2.getType())
					{
					case IDLTokenTypes.ATTRS: // attribute set
						attrs = visitAttrs(t2); break;
					case IDLTokenTypes.DECL: // declarator
						mname = visitDecl(t2,sizes); break;
					case IDLTokenTypes.TYPE_SPEC: // type spec
						base = visitTypeSpec(t2); break;
					}
				}
                base = fromDecl(mname,sizes,attrs,base,false);
				IDLMember member = new IDLMember(mname,base,attrs);
				members.addElement(member);
				attrs = new IDLAttrs();
				}
				break;
			case IDLTokenTypes.IDENT: // identifier
				name = t.getText(); break;
            case IDLTokenTypes.LCURLY: // body present, not just a reference
                isReal=true; break;
			default:
			}
		}

		// As with structs, a union without a body is only a reference and becomes an alias to
		// "union name".
		if (!isReal) return new IDLAlias("union "+name,new IDLAttrs());

		IDLType union = new IDLUnion(name);
		
		for(int i=0;i<members.size();i++)
			union.addChild((IDLMember)members.elementAt(i));

		return m_mainDoc.addType("union "+name,union,new IDLAttrs());
	}

	private IDLType visitUnknown(AST v)
	{
		// The resulting name includes the text of this node and all its following siblings, e.g.
		// <unknown> a b, so the output shows what was not understood.
		System.out.println("Unknown node type"+v.getType());
		String name = "<unknown>";
		AST t=v;
		while (t!=null) { name += " " + t.getText(); t = t.getNextSibling(); }
		return new IDLType(IDLType.NIL,name,null);
	}

	private IDLType visitBuiltin(AST v)
	{
		// Child tokens are joined with single spaces, e.g. unsigned and long give "unsigned long",
		// and IDLBuiltin is asked for the size of that spelling; an unrecognised spelling ends the
		// process through WIDL.Error.
		StringBuffer buffer = new StringBuffer();
		boolean first=true;

		for(AST t=v.getFirstChild(); t!=null; t=t.getNextSibling())
		{
			if (first) first=false; else buffer.append(' ');
			buffer.append(t.getText());
		}

		int size = 0;
		try
		{
			size = IDLBuiltin.stringToSize(buffer.toString());
		}
		catch (WidlException e)
		{
			WIDL.Error(e.getMessage());
		}
		return new IDLBuiltin(size,buffer.toString());
	}

	private IDLType baseTypeOf(IDLType type)
	{
		// Strips every pointer layer and returns the innermost type; a type that is not a pointer
		// comes back unchanged.
		IDLType base = type;
		while (base.kind()==IDLType.POINTER) base = ((IDLPointer)base).getRefType();
		return base;
	}

	private String visitDecl(AST v,Vector sizes)
	{
		String name = null;
		// Stars are counted and added after all array sizes, whatever their position, so *p[4]
		// yields "[4" followed by "*".
		String ptr  = "";
		for(AST t=v.getFirstChild(); t!=null; t=t.getNextSibling())
		{
			switch(t.getType())
			{
			case IDLTokenTypes.IDENT: // identifier
				name = t.getText(); break;
			case IDLTokenTypes.LBRACK: // array size
				{
				String sized = "[";
				AST t2 = t.getFirstChild();
				// A size child of type STAR or RBRACK, or no child at all, yields "[" with no bound.
				if (t2!=null) switch(t2.getType()) {
					case IDLTokenTypes.STAR:
					case IDLTokenTypes.RBRACK: break;
					default: sized += t2.getText();
				}
				sizes.addElement(sized);
                }
				break;
			case IDLTokenTypes.STAR: // '*'
				ptr += '*'; break;
			}
		}
		for(int i=0;i<ptr.length();i++)
			sizes.addElement("*");
		return name;
	}

	private IDLType fromDecl(String name, Vector sizes, IDLAttrs attrs, IDLType type, boolean isArgument)
	{
        // Wraps from the last entry to the first, so the first entry ends up outermost: for "[4"
        // and "*", the type is wrapped by the * layer and then by the [4 layer. Each layer carries
        // its size text, and an empty list returns the type unchanged.
        String size[] = new String[sizes.size()];
        sizes.copyInto(size);
        IDLType base = type;
        if (size.length > 0)
        {
            for(int i=size.length-1; i>=0; i--)
            {
                base = new IDLPointer(base,IDLPointer.PointerKind.INVALID,
                                      IDLPointer.ArrayKind.NOTARRAY,size[i],null);
            }
        }
        return base;
	}
}
