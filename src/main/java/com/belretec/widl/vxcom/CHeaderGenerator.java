/*
 * Walks an IDL document tree and builds a COM-style header for C and C++ compilers. Each visit
 * method writes its text into one of four buffers: includes, interface forward declarations,
 * typedef and quote text, and interface and CLSID declarations. textGenerate then joins these
 * buffers in a fixed order, inside an include guard and an extern "C" block. The first document
 * visited becomes the main document and its children are walked. Any later document only adds an
 * #include line. Vtables are built by looking up base interfaces in the main document, so
 * visitDocument must run before any interface is visited.
 */
package com.belretec.widl.vxcom;

import com.belretec.widl.IDLArg;
import com.belretec.widl.IDLCoClass;
import com.belretec.widl.IDLDocument;
import com.belretec.widl.IDLEnum;
import com.belretec.widl.IDLInterface;
import com.belretec.widl.IDLMethod;
import com.belretec.widl.IDLQuote;
import com.belretec.widl.IDLStruct;
import com.belretec.widl.IDLType;
import com.belretec.widl.IDLTypeDef;
import com.belretec.widl.IDLUnion;
import com.belretec.widl.OutputGenerator;
import com.belretec.widl.WidlException;
import com.belretec.widl.WidlImpl;

import java.io.StringWriter;
import java.util.Vector;

/**
 * This class implements a visitor which generates COM .h files.
 */
public class CHeaderGenerator extends OutputGenerator {
    private StringWriter m_includes = new StringWriter();
    private StringWriter m_interfaces = new StringWriter();
    private StringWriter m_itfFwdDecls = new StringWriter();
    private StringWriter m_txt = new StringWriter();
    /**
     * Struct, union and enum types that already have their own declaration, so a type named by
     * several typedefs is declared only once.
     */
    private Vector m_baseTypes = new Vector();
    private IDLDocument m_mainDoc; // Main IDL file, others included.
    
    public CHeaderGenerator(WidlImpl compiler)
      throws WidlException
    {
	super(compiler);
    }

    /**
     * Returns the suffix for files produced by this generator.
     */
    public String getFileSuffix() {
	return ".h";
    }

    /**
     * Generates COM interface definitions for C and C++ compilers.
     */
    public void visitInterface(IDLInterface comItf) {
	StringBuffer decl = new StringBuffer();

	// Forward typedefs go to their own buffer, which is written before the typedef text and the
	// interface bodies, so any of those can name this interface before its full definition
	// appears.
	m_itfFwdDecls.write(itfTypeDef(comItf));
	// The vtbl struct is written before the #ifdef __cplusplus, so both the C and the C++ branches
	// can see it.
	vtblGenerate(comItf,decl); 
	decl.append("#ifdef __cplusplus\n\n");
	itfGenerateCXX(comItf,decl);
	decl.append("#else\n\n");
	itfGenerateC(comItf,decl);
	decl.append("#endif /* __cplusplus */\n\n");
	decl.append("EXTERN_C const IID IID_" + comItf.getName() + ";\n\n");
	m_interfaces.write(decl.toString());	
    }
    
    /*
     * Generates C++ interface definitions from a given interface
     */
    private void itfGenerateCXX (IDLInterface itf, StringBuffer decl) {
	if (itf.isObjectInterface()) {
	    decl.append("interface " + itf.getName());
	    if (itf.inheritsFrom().length() > 0) {
		decl.append(" : public " + itf.inheritsFrom());
	    }
	    decl.append("\n{\n");
	} else {
	    // A non-object interface gets an empty body, so the method text from the children lands
	    // after it rather than inside braces.
	    decl.append("interface " + itf.getName() + " {};\n\n");	
	}
	// The text produced by visiting this interface's children, through visitMethod for its
	// methods, is appended here.
	decl.append(visitChildrenOf(itf,"",""));
	if (itf.isObjectInterface()) {
	    decl.append("};\n\n");
	}
    }

    /*
     * Generates C vtbl definitions for a given interface
     */
    private void vtblGenerate (IDLInterface itf, StringBuffer decl) {
	decl.append("typedef struct\n    {\n    COM_VTBL_BEGIN\n");
	itfCMethodsFor(itf.getName(),itf,decl);
	decl.append("    COM_VTBL_END\n");
	decl.append("    } " + itf.getName() + "Vtbl;\n\n");
    }

    /*
     * Generates the C interface definition and declarations from a
     * given interface
     */
    private void itfGenerateC (IDLInterface itf, StringBuffer decl) {
	String intName = itf.getName();
	decl.append("/* C interface definition for " + intName + " */\n\n");
	decl.append("interface " + intName + "\n    {\n    const " + 
		    intName + "Vtbl *  lpVtbl;\n    }" +
		    ";\n\n");
    }

    /*
     * Generates C macros for interface methods.
     */
    protected void itfMethodC (String intName, 
			       IDLMethod meth, StringBuffer methDecl) {
	// For method Bar with one argument x in interface IFoo, this gives "COM_VTBL_ENTRY (<ret>,
	// Bar, (IFoo* pThis, <x decl>));" and "#define IFoo_Bar(pThis, x)
	// pThis->lpVtbl->Bar(COM_ADJUST_THIS(pThis), x)".
	String retType = CLanguage.typeToString(meth.getReturnType(),false);
	String argDecl = CLanguage.argList(meth);
	String argDeclWithThis = intName + "* pThis";
	if (argDecl.length() > 0) {
	    argDeclWithThis = argDeclWithThis + ", " + argDecl;
	}
	methDecl.append("    COM_VTBL_ENTRY (" + retType + ", " + meth.getName() +
			", " + "(" + argDeclWithThis + "));\n");
	StringBuffer argWithThis = new StringBuffer("pThis");
	StringBuffer callWithThis = new StringBuffer("COM_ADJUST_THIS(pThis)");
	// Every child of a method is cast to IDLArg, so a method must hold only arguments.
	for (int i = 0 ; i < meth.getChildCount() ; i++) {
	    IDLArg arg = (IDLArg) meth.getChild(i);
	    argWithThis.append(", " + arg.getName());
	    callWithThis.append(", " + arg.getName());
	}
	methDecl.append("\n#define " + intName + "_" + meth.getName() + 
			"(" + argWithThis.toString() + ") " +
			"pThis->lpVtbl->" +
			meth.getName() +
			"(" + callWithThis.toString() + ")\n\n");
    }

    /*
     * Generates C declarations from a given interface
     */
    protected void itfCMethodsFor (String intName, 
				   IDLInterface itf, StringBuffer decl) {

	if (itf == null) {
	    return;
	}
	IDLTypeDef antecTdef = null;
	// The base interface is resolved by name in the main document and visited first, so inherited
	// slots come before this interface's own methods. intName stays the same, so inherited macros
	// still carry the derived interface's prefix. When the name is not found, the recursion stops.
	if (null != (antecTdef = m_mainDoc.getType(itf.inheritsFrom()))) {
	  // The type found for the base name must be an interface, or this cast fails.
	  IDLInterface antecedent = (IDLInterface) antecTdef.getType();
	  itfCMethodsFor(intName, antecedent, decl);
	}
	for (int i = 0 ; i < itf.getChildCount() ; i++) {
	    if (itf.getChild(i).kind() == IDLType.METHOD) {
		itfMethodC(intName, (IDLMethod)itf.getChild(i), decl);
	    }
	}
    }

    /**
     * The guard lets several headers repeat the same forward typedef without redefining it.
     */
    private static String itfTypeDef (IDLInterface itf) {
	String intName = itf.getName();
	return "#ifndef __" + intName + "_FWD_DEFINED__\n" +
	    "#define __" + intName + "_FWD_DEFINED__\n" +
	    "typedef interface " + intName + " " + intName + ";\n" +
	    "#endif /* __" + intName + "_FWD_DEFINED__ */\n\n";
    }

    /*
     * Output a CLSID for this coclass.
     */
    public void visitCoclass(IDLCoClass cc) {
	m_interfaces.write("EXTERN_C const CLSID CLSID_" + 
			   cc.getName() + ";\n\n");
    }

    /**
     * Outputs the C++-like declaration for a given method.
     */
    public void visitMethod(IDLMethod meth) {
	IDLInterface parent = (IDLInterface) meth.getParent();
	String retType = CLanguage.typeToString(meth.getReturnType(),false);
	if (parent.isObjectInterface()) {
	    write("virtual ");
	}
	write(retType + " " + meth.getName() + " (");
	// A DCE interface takes an extra leading channel pointer. For example, "int a" becomes "void*
	// pvRpcChannel, int a", and an empty list becomes just the channel pointer.
	String proxyArg = "void* pvRpcChannel";
	String argDecl = CLanguage.argList(meth);
	if (parent.isDCEInterface()) {
	    if (argDecl.length() > 0) {
		argDecl = proxyArg + ", " + argDecl;
	    }
	    else {
		argDecl = proxyArg;
	    }
	}
	write(argDecl + ")");
	if (parent.isObjectInterface()) {
	    write(" =0");
	}
	write(";\n\n");
	// The proxy prototype, named <Interface>_<method>_vxproxy, reuses the list that already
	// includes the channel argument.
	if (parent.isDCEInterface()) {
	    write(retType + " " + parent.getName() + "_" +
		  meth.getName() + "_vxproxy (" + argDecl + ");\n\n");
	}
    }

    /**
     * Outputs a type declaration.  
     * 
     */
    public void visitTypedef(IDLTypeDef t) {
	IDLType type = t.getType();
	// A struct, union or enum gets its full declaration once, ahead of the typedef that names it.
	if ((type instanceof IDLStruct || type instanceof IDLUnion ||
	    type instanceof IDLEnum) && (!m_baseTypes.contains(type))) {
	    m_baseTypes.addElement(type);
	    m_txt.write(CLanguage.typeToString(type,true) + ";\n\n");
	}
	m_txt.write("typedef " + 
		    CLanguage.declToString(t.getName(),t.getType(),false) +
		    ";\n\n");
    }

    /**
     * Outputs a quoted string. 
     * 
     */
    public void visitQuote(IDLQuote q) {
	m_txt.write(q.getText() + "\n");
    }

    /**
     * Outputs the #includes for .h files required to compile 
     * the given file.
     */
    public void visitDocument(IDLDocument doc) {
	// Only the first document visited sets m_mainDoc and has its children walked.
	if (this.m_mainDoc == null) {
	    m_mainDoc = doc;
	    visitChildrenOf(doc,"", "");
	}
	else {
	    m_includes.write("#include \"" + doc.getName() + ".h\"\n\n");
	}
    }
    /**
     * The order is: banner, base include, guard, nested includes, extern "C", forward
     * declarations, typedefs and quotes, then interfaces. Because forward declarations come before
     * the types that use them, this order must be kept.
     */
    public String textGenerate() {
	StringWriter out = new StringWriter();
	out.write("/* " + getFileRoot() +
		  ".h generated by " + WidlImpl.getVersion() + 
		  " on " + WidlImpl.getDateStamp() + 
		  " at " + WidlImpl.getTimeStamp() + " */\n\n");
	out.write(includeFile());
	out.write("#ifndef __INC" + getFileRoot() + "_h\n");
	out.write("#define __INC" + getFileRoot() + "_h\n\n\n");
	out.write(m_includes.toString());

	out.write("#ifdef __cplusplus\n" +
		  "extern \"C\" {\n" +
		  "#endif\n\n");

	out.write("int include_" + getFileRoot() + " (void);\n\n");
	out.write(m_itfFwdDecls.toString());
	out.write(m_txt.toString());
	out.write(m_interfaces.toString());

	out.write("#ifdef __cplusplus\n" +
		  "}\n" +
		  "#endif\n\n");
	out.write("\n\n#endif /* __INC" + getFileRoot() + "_h */\n\n\n");
	return out.toString();
    }

    /* 
     * Returns the include line written at the top of the header.
     */
    protected String includeFile() {
	// Subclasses can override this to change the base header.
	String incLine = "#include \"comBase.h\"\n\n";
	return incLine;
    }
}
