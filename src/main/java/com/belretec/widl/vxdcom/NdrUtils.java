/*
 * Static helpers that classify IDL types by kind and pointer attributes, and turn a type into the
 * text used in generated NDR marshalling code. The predicates compare kind() against IDLType
 * constants, and asPointer lets callers reach IDLPointer details. indirectionOf and typeNameOf
 * follow getRefType chains, while typeCodeOf builds the ndrtypes expression for a non-pointer
 * type. No state is kept, so the calls may come in any order.
 */
package com.belretec.widl.vxdcom;

import com.belretec.widl.IDLBuiltin;
import com.belretec.widl.IDLPointer;
import com.belretec.widl.IDLType;
import com.belretec.widl.WIDL;

public class NdrUtils 
{
    public static boolean isPointer (IDLType type)
    {
        if (type.kind() != IDLType.POINTER)
            return (false);
        return (true);
    }

    public static boolean isUniquePointer (IDLType type)
    {
        if (isPointer (type))
        {
            IDLPointer p = asPointer (type);
            // FULL pointers are grouped with UNIQUE here, so both answer true; REF and any other
            // pointer kind answer false.
            if (p.getPointerKind() == IDLPointer.PointerKind.UNIQUE ||
                p.getPointerKind() == IDLPointer.PointerKind.FULL)
                return (true);
        }
        return (false);
    }

    public static boolean isRefPointer (IDLType type)
    {
        // The && short-circuits, so asPointer is only called on types whose kind is POINTER;
        // non-pointers return false without a cast.
        if (isPointer (type) && 
            asPointer (type).getPointerKind() == IDLPointer.PointerKind.REF)
            return (true);
        return (false);
    }

    public static IDLPointer asPointer (IDLType type)
    {
        // Unchecked cast: a type that is not an IDLPointer throws ClassCastException, so callers
        // test isPointer first, as the other helpers here do.
        return ((IDLPointer) type);
    }

    public static int indirectionOf (IDLType type)
    {
        int ind = 0;
        IDLType t = type;
        // Each pass strips one pointer level via getRefType, so a pointer to a pointer to int
        // gives 2 and a non-pointer gives 0.
        while (t.kind() == IDLType.POINTER)
        {
            t = ((IDLPointer) t).getRefType();
            ++ind;
        }
        return (ind);
    }

    public static String typeCodeOf (IDLType type)
    {
        // Returned as is when the kind matches no case below, and on the pointer error path.
        String tcode = "danger!";

        switch (type.kind())
        {
            case IDLType.BUILTIN:
                IDLBuiltin builtin = (IDLBuiltin) type;

                // The builtin's size code picks the base name, for example SHORT gives short; the
                // unsigned prefix and the ndrtypes wrapper are applied after this switch.
                switch (builtin.getSize())
                {
                    case IDLBuiltin.CHAR:
                        tcode = "char";
                        break;
                    case IDLBuiltin.SHORT:
                        tcode = "short";
                        break;
                    case IDLBuiltin.INT:
                        tcode = "int";
                        break;
                    case IDLBuiltin.LONG:
                        tcode = "long";
                        break;
                    case IDLBuiltin.HYPER:
                        tcode = "hyper";
                        break;
                    // BYTE and VOID both map to byte.
                    case IDLBuiltin.BYTE:
                        tcode = "byte";
                        break;
                    case IDLBuiltin.FLOAT:
                        tcode = "float";
                        break;
                    case IDLBuiltin.DOUBLE:
                        tcode = "double";
                        break;
                    case IDLBuiltin.VOID:
                        tcode = "byte";
                        break;
                    case IDLBuiltin.BOOLEAN:
                        tcode = "boolean";
                        break;
                }

                // Unsigned builtins get a "u" prefix unless they are signless. An unsigned
                // SHORT yields "ndrtypes.ushort_t ()".
                if (builtin.isUnsigned () && !builtin.isSignless ())
                    tcode = "u" + tcode;
                tcode = "ndrtypes." + tcode + "_t ()";
                break;
            case IDLType.ENUM:
                // Enums carrying the v1_enum attribute use the v1enum_t descriptor; every other
                // enum uses enum_t.
                if (type.attrs().hasAttr ("v1_enum"))
                    tcode = "ndrtypes.v1enum_t ()";
                else
                    tcode = "ndrtypes.enum_t ()";
                break;
            case IDLType.STRUCT:
            case IDLType.CSTRUCT:
                // Names the descriptor function that StructCodeGenerator emits, so struct Point
                // gives StructDesc_Point (ndrtypes).
                tcode = "StructDesc_" + type.getName() + " (ndrtypes)";
                break;
            case IDLType.INTERFACE:
                tcode = "IID_" + type.getName();
                // An iid_is attribute replaces the default IID_ name, so interface IFoo without it
                // yields ndrtypes.interfaceptr_t (IID_IFoo).
                String iidStr = type.attrs().getAttr ("iid_is");
                if (iidStr != null)
                    tcode = iidStr;
                tcode = "ndrtypes.interfaceptr_t (" + tcode + ")";
                break;
            case IDLType.POINTER:
                // Pointers have no single type code, so callers must strip them first; here the
                // type is reported through WIDL.Error instead of producing a code.
                WIDL.Error ("Cannot generate typeCodeOf pointer type " + type.getName());
                break;
        }

        return (tcode);
    }

    public static String typeNameOf (IDLType type)
    {
        if (isPointer (type))
        {
            IDLPointer p = asPointer (type);
            // Recurses down the getRefType chain and appends one star per level, so two pointer
            // levels over a type named T give T**.
            return (typeNameOf (p.getRefType()) + "*");
        }
        return (type.getName());
    }

    public static boolean isStruct (IDLType type)
    {
        if (type.kind() != IDLType.STRUCT)
            return (false);
        return (true);
    }

    public static boolean isCStruct (IDLType type)
    {
        if (type.kind() != IDLType.CSTRUCT)
            return (false);
        return (true);
    }

    public static boolean isInterface (IDLType type)
    {
        if (type.kind() != IDLType.INTERFACE)
            return (false);
        return (true);
    }
}
