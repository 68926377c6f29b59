/*
 * Walks a parsed IDL tree as an IDLVisitor and accumulates C++ text defining one NdrTypeDesc
 * descriptor function per struct, read back through getText. Traversal starts at visitDocument and
 * descends through typedefs, interfaces and methods. It reaches structs either directly or through
 * method arguments whose base type resolves to a struct. The methodArg counter decides the output:
 * a struct reached inside a method gets only a forward declaration, and one reached elsewhere gets
 * its full member table. Member descriptors and base-type resolution are delegated to the shared
 * ProxyStubGenerator, and structNames stops a struct from being defined twice.
 */
package com.belretec.widl.vxdcom;

import com.belretec.widl.IDLAlias;
import com.belretec.widl.IDLArg;
import com.belretec.widl.IDLBuiltin;
import com.belretec.widl.IDLCoClass;
import com.belretec.widl.IDLDocument;
import com.belretec.widl.IDLEnum;
import com.belretec.widl.IDLInterface;
import com.belretec.widl.IDLMember;
import com.belretec.widl.IDLMethod;
import com.belretec.widl.IDLPointer;
import com.belretec.widl.IDLQuote;
import com.belretec.widl.IDLStruct;
import com.belretec.widl.IDLType;
import com.belretec.widl.IDLTypeDef;
import com.belretec.widl.IDLUnion;
import com.belretec.widl.IDLVisitor;

import java.io.StringWriter;
import java.util.Vector;

/**
 * This class generates the NDR type descriptions for struct types declared in an
 * IDL and returns a string containing all the struct type descriptor
 * definitions.
 *
 */
public class StructCodeGenerator implements IDLVisitor 
{
    /**
     * The generator supplies baseTypeOf, ndrTypeDescr and the insideStruct/outsideStruct bracket
     * used while a struct body is written.
     */
    public StructCodeGenerator (ProxyStubGenerator psgen)
    {
        this.psgen = psgen;
    }

    /**
     * Returns everything written so far, so call it once the visit has finished.
     */
    public String getText ()
    {
        return (txt.toString());
    }

    //--------------------------------- IDLVisitor -------------------------------------
    public void visitChildrenOf (IDLType type)
    {
        // Children are visited in index order, which fixes the order of the emitted declarations
        // and definitions.
        for (int i = 0; i < type.getChildCount(); i++)
            type.getChild(i).accept (this);
    }

    public void visitInterface (IDLInterface idli)
    {
        visitChildrenOf (idli);
    }

    public void visitAlias (IDLAlias alias)
    {
    }

    public void visitCoclass (IDLCoClass idlcc)
    {
    }

    public void visitDocument (IDLDocument mainDoc)
    {
        // Only the first document visited is processed.
        if (this.mainDoc == null)
        {
            this.mainDoc = mainDoc;
            visitChildrenOf (mainDoc);
        }
    }

    public void visitMethod (IDLMethod idlm)
    {
        // Raised while the method's arguments are visited so that visitStruct only declares
        // structs reached from a signature, then lowered so later top-level structs are defined in
        // full.
        ++methodArg;
        visitChildrenOf (idlm);
        --methodArg;
    }

    public void visitTypedef (IDLTypeDef idltd)
    {
        // A typedef with widl_marshal is skipped together with everything under it, so no
        // descriptor is written for its struct.
        if (idltd.attrs().hasAttr ("widl_marshal"))
            return;
        visitChildrenOf (idltd);
    }

    public void visitBuiltin (IDLBuiltin b)
    {
    }

    public void visitPointer (IDLPointer p)
    {
    }

    static final String INDENT = "    ";
    public void visitStruct (IDLStruct struct)
    {
        if (methodArg > 0)
        {
            //----------------------
            // method arg.  In this case, we just declare it here.
            txt.write ("NdrTypeDesc StructDesc_" + struct.getName() + "(NDRTYPES&);\n\n");
            return;
        }

        // Checked only for full definitions; the forward declarations written above may repeat,
        // which C++ permits.
        if (structNames.contains (struct.getName()))
            return;

        int len = struct.getChildCount();

        // Puts psgen in its inside-struct state for the ndrTypeDescr calls below; outsideStruct at
        // the end restores it.
        psgen.insideStruct();

        // Forward declare all the descriptors.
        for (int i = 0; i < len; i++)
        {
            IDLMember m = (IDLMember) struct.getChild(i);
            // A member whose base type is a struct gets a prototype before its descriptor is
            // referenced in the table, because this method never defines member structs itself.
            IDLType stype = psgen.baseTypeOf (m.getType(), true, null);
            if (stype instanceof IDLStruct)
                txt.write ("NdrTypeDesc StructDesc_" + stype.getName() + "(NDRTYPES&);\n\n");
        }

        String ttype = "struct_t";
        if (struct.kind() == IDLType.CSTRUCT)
            ttype = "cstruct_t";
        txt.write ("NdrTypeDesc StructDesc_" + struct.getName() + " (NDRTYPES& ndrtypes)\n" 
        + INDENT + "{\n"
        + INDENT + "NdrMemberInfo m [] =\n" 
        + INDENT + INDENT + "{\n"
                                );

        // Fill in member info in the struct desc.
        int dindex = -1;
        for (int i = 0; i < len; i++)
        {
            IDLMember m = (IDLMember) struct.getChild(i);

            // Pointers that are not conformant arrays get the same plain NDR_MEMBER entry as
            // non-pointer members.
            if (m.getType().kind() == IDLType.POINTER)
            {
                IDLPointer p = (IDLPointer) m.getType();
                if (p.getArrayKind() == IDLPointer.ArrayKind.CONFORMANT)
                {
                    /*
                     * Conformant arrays are an incomplete array pointer with a dimension.
                     * The dimension is another field in this struct.  Find the index of
                     * that field.
                     */
                    String darr = p.getDimension();
                    // dindex takes the index of the last child whose name equals the dimension. In
                    // S { len; arr[len] }, arr's dimension len matches child 0, giving
                    // NDR_MEMBERX(S, arr, ..., 0).
                    for (int j = 0; j < struct.getChildCount(); j++)
                        if (struct.getChild (j).getName().equals (darr))
                            dindex = j;
                    txt.write (INDENT + INDENT + "NDR_MEMBERX(" + struct.getName() + ", " + 
                                        m.getName() + ", " + 
                                        psgen.ndrTypeDescr (m.getType(), "", m.attrs ()) + ", " +
                                        dindex + "),\n");
                }
                else
                {
                    txt.write (INDENT + INDENT + "NDR_MEMBER(" + struct.getName() + ", " + 
                                        m.getName() + ", " + 
                                        psgen.ndrTypeDescr (m.getType(), "", m.attrs ()) + "),\n");
                }
            }
            else
            {
                txt.write (INDENT + INDENT + "NDR_MEMBER(" + struct.getName() + ", " + 
                                        m.getName() + ", " + 
                                        psgen.ndrTypeDescr (m.getType(), "", m.attrs ()) + "),\n");
            }
        }
        // dindex is appended only if a conformant array set it. A CSTRUCT S { len; arr[len]
        // } ends with "return ndrtypes.cstruct_t (2, m, 0);".
        txt.write (INDENT + INDENT + "};\n\n"
                + INDENT + "return ndrtypes." + ttype + " (" +
                        struct.getChildCount() + ", m" +
                        (dindex < 0 ? "" : ", " + dindex) + ");\n"
                + INDENT + "}\n\n" );
        // Recorded only after the definition is written, so any later visit of the same name is
        // skipped.
        structNames.addElement (struct.getName());
        psgen.outsideStruct();
    }

    public void visitEnum (IDLEnum idle)
    {
    }

    public void visitUnion (IDLUnion idlu)
    {
    }

    public void visitArg (IDLArg a)
    {
        // Only arguments whose resolved base type is a struct are visited, and with methodArg
        // raised that visit writes just a declaration.
        IDLType stype = psgen.baseTypeOf (a.getType(), true, null);
        if (stype instanceof IDLStruct)
            stype.accept (this);
    }

    public void visitMember (IDLMember m)
    {
    }
        
    public void visitSpecial (IDLType i)
    {
    }

    public void visitQuote (IDLQuote quote)
    {
    }

    //--------------------------------- members -------------------------------------
    StringWriter txt = new StringWriter();
    ProxyStubGenerator psgen;
    /**
     * Nesting depth of visitMethod; a positive value means the struct being visited came from a
     * method argument.
     */
    int methodArg;
    /**
     * Names of the structs whose full definitions have already been written to txt.
     */
    Vector structNames = new Vector();
    IDLDocument mainDoc;
}
