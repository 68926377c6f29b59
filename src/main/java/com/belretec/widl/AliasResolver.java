/*
 * Replaces each named alias in an IDL type tree with a resolved copy of its typedef, attached as
 * the alias node's child. resolve stores the type table and walks the tree depth-first. Each new
 * alias name is looked up, resolved through the table, copied, given the typedef's attributes and
 * cached, so later aliases of that name get the same cached object. The cache lives in the
 * instance and carries over between resolve calls.
 */
package com.belretec.widl;

import java.util.Hashtable;

public class AliasResolver {

    public void resolve(IDLType type, IDLTypeTable typeTable)
            throws WidlException {
        m_typeTable = typeTable;
        visit(type);
    }

    private void visit(IDLType type) throws WidlException {

        if (type.kind() == IDLType.ALIAS) {
            // An alias that already has a child was resolved earlier; it is left alone and not
            // descended into.
            if (type.getChildCount() > 0)
                return;

            String name = type.getName();

            IDLType copiedType = (IDLType) m_resolvedTypes.get(name);
            if (copiedType != null) {
                type.addChild(copiedType);
                return;
            }

            // Unresolved type. Try to resolve.

            IDLTypeDef typeDef = m_typeTable.getType(name);
            if (typeDef == null) {
                throw new WidlException(
                        new StringBuffer()
                                .append("Unresolved type:")
                                .append(name)
                                .toString());
            }

            copiedType = m_typeTable.aliasResolve(typeDef.getType()).copy();
            // Typedef attributes overwrite same-named keys already on the copy.
            copiedType.attrs().mergeFrom(typeDef.attrs());
            m_resolvedTypes.put(name, copiedType);
            type.addChild(copiedType);
        }

        // After a fresh resolution this loop also reaches the new copy, so aliases nested inside
        // it get resolved too.
        for (int i = 0; i < type.getChildCount(); i++) {
            IDLType child = type.getChild(i);
            // only descend into kinds whose children may hold aliases
            switch (child.kind()) {
                case IDLType.STRUCT:
                case IDLType.CSTRUCT:
                case IDLType.UNION:
                case IDLType.POINTER:
                case IDLType.ALIAS:
                case IDLType.DECL:
                case IDLType.METHOD:
                    visit(child);
            }
        }
    }

    private IDLTypeTable m_typeTable;
    private Hashtable m_resolvedTypes = new Hashtable();
}
