package com.belretec.widl;

import java.util.Vector;

public class PointerResolver
{
	private String m_name; // name of type being resolved (for messages)

	public PointerResolver(String name)
	{
		m_name = name;
	}

	/* Pointer resolution - done at definition to simplify contexts
	 * as error may be thrown here
	 */

	public boolean resolve(IDLType leaf,
		boolean isParam,	// flag to indicate pointer in typedef or parameter
		IDLAttrs attrs,
		IDLAttrs defaultAttrs
		) throws WidlException
	{
		// Sets array and pointer kinds on each pointer level of leaf, outermost first. Returns
		// false when leaf has no pointer level. Attributes on the definition override the
		// interface or parameter default.
		if (attrs.hasAttr("first_is") || attrs.hasAttr("last_is") ||
			attrs.hasAttr("min_is") || attrs.hasAttr("max_is"))
			throw new WidlException(new StringBuffer("Unsupported array attribute with ").append(m_name).toString());

		// get dimensions from leaf back to base
		IDLType[] dims = dimsFromType(leaf);
		// dims ends with the base type, so a length of one means no indirection.
		if (dims.length <= 1)
			return false;	// no pointer

		// set up defaults from definition
		int nsize = dims.length - 1;		// num of indirections to resolve (ignored base type)
		// One entry per indirection, outermost first. For example, size_is "2,3" with three levels
		// gives "2", "3" and "".
		String[] size_is = arrayAttrDecode(attrs.getAttr("size_is"), nsize);
		String[] length_is = arrayAttrDecode(attrs.getAttr("length_is"), nsize);

		int pointerDefault = pointerDefault(isParam, defaultAttrs);
		// [unique] takes precedence over [ptr], and [ptr] over [ref], when more than one is
		// present.
		if (attrs.hasAttr("unique"))
			// [unique] on definition
			pointerDefault = IDLPointer.PointerKind.UNIQUE;
		else
			if (attrs.hasAttr("ptr"))
				// [ptr] on definition
				pointerDefault = IDLPointer.PointerKind.FULL;
			else
				if (attrs.hasAttr("ref"))
					// [ref] on definition
					pointerDefault = IDLPointer.PointerKind.REF;

		if (attrs.hasAttr("cpp_ref") && nsize != 1)
			WIDL.Error("Attribute [cpp_ref] only valid with single indirection");

		boolean str = false;	// use idl attribute to enable string handling
		int strArr = 0;
		if (attrs.hasAttr(IDLTypeDef.ATTRS[1]))
		{
			str = true;
			// The string is applied to the innermost pointer. For char** with [string], nsize is 2
			// and dims[1] gets array kind STRING.
			strArr = nsize - 1;
		}

		// visit each pointer (skip over sizing pointer)
		for (int loop = 0; loop < nsize; loop++)
		{
			IDLPointer ptr = (IDLPointer)dims[loop];

			// has ptr type already been resolved?
			if (ptr.getPointerKind() != IDLPointer.PointerKind.INVALID)
			{
				// resolve initial parameter indirection with default
				if (isParam && (loop == 0))
				{
					// use default context for initial indirection
					// example: 
					//			typedef struct _foo foo;
					//  		HRESULT Method([out] foo **f);		// f is default taken from typedef
					int pkind = ptr.getPointerKind();
					// Only UNIQUE and FULL are replaced here. Other kinds resolved earlier are kept
					// as they are.
					if (pkind == IDLPointer.PointerKind.UNIQUE || pkind == IDLPointer.PointerKind.FULL)
					{
						ptr.setPointerKind(pointerDefault);
					}
				}
				continue;	// resolved
			}

			// explicit size_is or length_is array supercedes everything
			String size_i = size_is[loop];
			String len_i = length_is[loop];

			// implicit size_is is a declared array (bounded or unbounded)
			String decl = ptr.getDimension();

			String maxVal = null;
			int arrayKind = IDLPointer.ArrayKind.NOTARRAY;
			int pointerKind = IDLPointer.PointerKind.UNIQUE;

			// allow [in] and [out] to default to pointer for initial indirection
			if (loop == 0)
				pointerKind = pointerDefault;

			// [string] attribute supercedes everything 
			if (str && loop == strArr)
			{
				arrayKind = IDLPointer.ArrayKind.STRING;	// char*
			}
			else
			{
				// [cpp_ref] attribute supercedes everything
				if (attrs.hasAttr("cpp_ref"))
				{
					pointerKind = IDLPointer.PointerKind.CPP_REF;
					arrayKind = IDLPointer.ArrayKind.NOTARRAY;
				}
				else
				{
					if (decl.length() > 1)
					{
						// implicit unbounded array
						arrayKind = IDLPointer.ArrayKind.SIMPLE;
						pointerKind = IDLPointer.PointerKind.ARRAY;
						// A dimension longer than one character keeps everything after its first
						// character, so "[10" becomes "10".
						decl = decl.substring(1);		// truncated size for array transfer size
					}
					else
					{
						// explict size_is or length_is will turn arrays into pointers
						// as param default, [in] or [out]
						// non-param default, [in, out] e.g. int* ptr; ptr[5];
						if (size_i.length() > 0)
						{
							// use size_is for element count
							arrayKind = IDLPointer.ArrayKind.CONFORMANT;
							// Only a non-parameter with a "[" dimension switches to pointer kind
							// 1. This pair of values is what visitStruct checks to mark a
							// variable-size struct.
							if (!isParam && decl.equals("["))
								pointerKind = IDLPointer.PointerKind.ARRAY;

							// use length_is for element count
							if (len_i.length() > 0)
							{
								arrayKind = IDLPointer.ArrayKind.CONFORMANT_VARYING;
								decl = len_i;	// length value is element count
								maxVal = size_i;
							}
							else
							{
								decl = size_i;
							}
						}
						else
						{
							// fully bound array or pointer
							if (decl.equals("["))
								arrayKind = IDLPointer.ArrayKind.SIMPLE;
							else if (decl.equals("*"))
								arrayKind = IDLPointer.ArrayKind.NOTARRAY;
							// Any other single-character dimension keeps NOTARRAY, and the
							// dimension is always cleared.
							decl = "";
						}
					}
				}
			}

			// set pointer type
			ptr.setArrayKind(arrayKind);
			ptr.setPointerKind(pointerKind);
			ptr.setDimension(decl);
			ptr.setMax(maxVal);
		}
		return true;
	}

	/* decode attributes */

	private String[] arrayAttrDecode(String decl, int size)
	{
		// A missing attribute decodes as one empty field. Every slot up to size is filled, so
		// "a,,2" with size 4 gives "a", "", "2", "".
		if (decl == null)
			decl = "";

		// retrieve comma separated fields
		Vector fields = new Vector();
		int offset = 0;
		while (offset >= 0)
		{
			int start = 0;
			int end = decl.length();
			if ((offset = decl.indexOf(',', start)) >= 0)
				end = offset;
			fields.addElement(decl.substring(start,end));

			// next field
			if (end < decl.length())
				decl = decl.substring(end+1);
		}

		// handle ***string case
		if (fields.size() > size)
			size = fields.size();
		String[] r = new String[size];
		fields.copyInto(r);

		// fill in array for all indirections (e.g. ,,2))
		for (int i=fields.size(); i<size; i++)
			r[i] = "";
		return r;
	}
	
	/**
	 * Parameters always get REF. Other declarations use pointer_default: "ref" gives REF,
	 * "ptr" gives FULL, anything else UNIQUE. A declaration before the first interface comes
	 * with an empty set, so it gets UNIQUE.
	 */
	private int pointerDefault(boolean isParam, IDLAttrs attr) {
		// Parameters default to [ref]. Typedefs are controlled by definition.
	    int pointerDefault = IDLPointer.PointerKind.UNIQUE;
		if (isParam)
			pointerDefault = IDLPointer.PointerKind.REF;
		else
		{
			// declaration attribute setting
			String ptr = attr.getAttr("pointer_default");
			if ("ref".equals(ptr))
				pointerDefault = IDLPointer.PointerKind.REF;
			else if ("ptr".equals(ptr))
				pointerDefault = IDLPointer.PointerKind.FULL;
		}

		return pointerDefault;
	}

	/** retrieve pointer dimensions from type representation */
	private IDLType[] dimsFromType(IDLType etyp)
	{
		// Aliases are followed but add no entry. Pointer, alias, pointer, long gives the entries
		// pointer, pointer, long.
		Vector dims = new Vector();
		IDLType leaf = etyp;
		boolean done = false;
		while (!done)
		{
			if (leaf.kind() == IDLType.POINTER)
			{
				// keep pointer descriptor
				IDLPointer ptr = (IDLPointer)leaf;
				dims.addElement(ptr);

				// get next symbol
				leaf = ptr.getRefType();
			}
			else if (leaf.kind() == IDLType.ALIAS)
			{
				// de-alias without affecting type knowledge
				IDLAlias alias = (IDLAlias)leaf;
				leaf = alias.getRealType();
			}
			else
			{				
				// keep base type
				dims.addElement(leaf);
				done = true;
			}
		}
		IDLType[] array = new IDLType[dims.size()];
		dims.copyInto(array);

		return array;
	}
}
