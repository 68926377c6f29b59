/*
 * Base for text generators that walk the IDL tree as visitors, with every visit callback an empty
 * method for subclasses to override. Output gathers on a stack of StringWriters: visitChildrenOf
 * pushes a fresh writer, the children's callbacks call write into it, and the popped text is
 * returned, so nested calls build strings from the inside out. write needs a writer on the stack,
 * so it works only during a visitChildrenOf call. setFile must come before getFileRoot or
 * getAbsolutePath.
 */
package com.belretec.widl;

import java.io.File;
import java.io.StringWriter;
import java.util.Stack;

public abstract class OutputGenerator implements IDLVisitor
{
	private File m_file;
	private Stack m_stack = new Stack();
	private WidlImpl m_parent;

	// common output tokens
	public static final String LCURLY = "{";
	public static final String RCURLY = "}";
	public static final String SPACE = " ";
	public static final String INDENT = "    ";
	public static final String LPAREN = " (";
	public static final String RPAREN = ")";
	public static final String COMMA = ", ";
	public static final String NEWLINE = "\n";
	public static final String STARS = "*********";
	
	public OutputGenerator(WidlImpl parent)
	{
		m_parent = parent;
	}

	/** set file to write generated output */
	public void setFile(File file)
	{
		m_file = file;
	}
	
	public String getFileRoot()
	{
		return WidlImpl.getFileRoot(m_file.getName());
	}

	public String getAbsolutePath()
	{
		return m_file.getAbsolutePath();
	}
	
	public WidlImpl getParent()
	{
		return m_parent;
	}
	
	/** text representation */
	public abstract String textGenerate();

	/** generator specific filename suffix */
	public abstract String getFileSuffix();

	/** write text to stack */
	public void write(String str)
	{
		// peek throws EmptyStackException when no visitChildrenOf call is active.
		StringWriter writer = (StringWriter)m_stack.peek();
		writer.write(str);
	}

	/** recursively visit children, appending pre & post separators */
	public String visitChildrenOf(IDLType type, String pre, String post)
	{
		// A separate writer for each call keeps a child's nested output out of the caller's buffer
		// until the caller writes the returned string.
		m_stack.push(new StringWriter());

		for (int i = 0; i < type.getChildCount(); i++) {
			if (pre != null) {
				// pre goes before and post after every child, e.g. INDENT and NEWLINE give one
				// indented line per child; null skips that separator.
				write(pre);
			}

			// visit member
			IDLType child = type.getChild(i);			
			child.accept(this);

			if (post != null) {
				write(post);
			}
		}

		StringWriter writer = (StringWriter)m_stack.pop();
		return writer.toString();
	}

	/* IDLVisitor */
	public void visitInterface(IDLInterface itf){}
	public void visitMethod(IDLMethod method){}
	public void visitTypedef(IDLTypeDef typedef){}
	public void visitDocument(IDLDocument doc){}
	public void visitStruct(IDLStruct str){}
	public void visitEnum(IDLEnum enm){}
	public void visitPointer(IDLPointer ptr){}
	public void visitCoclass(IDLCoClass coclass){}
	public void visitBuiltin(IDLBuiltin builtin){}
	public void visitArg(IDLArg arg){}
	public void visitMember(IDLMember member){}
	public void visitSpecial(IDLType special){}
	public void visitUnion(IDLUnion union){}
	public void visitAlias(IDLAlias alias){}
	public void visitQuote(IDLQuote quote){}
}
