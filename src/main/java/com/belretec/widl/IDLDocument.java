/*
 * Root node of a parsed IDL document, of kind DOCUMENT with null attributes, which hands type
 * storage and lookup by name to the IDLTypeTable it was built with.
 */
package com.belretec.widl;

import java.util.Enumeration;

public class IDLDocument extends IDLType {

    public Enumeration getTypeDefs() {
        return m_typeTable.elements();
    }

    public Enumeration getTypeNames() {
        return m_typeTable.keys();
    }

    public IDLTypeDef getType(String s) {
        return m_typeTable.getType(s);
    }

    public IDLTypeTable getTypeTable() {
        return m_typeTable;
    }

    IDLDocument(String name, IDLTypeTable table) {
        super(DOCUMENT, name, null);
        m_typeTable = table;
    }

    /**
     * Wraps the type and its attributes in an IDLTypeDef under the same name before storing it.
     */
    IDLType addType(String name, IDLType type, IDLAttrs attrs) {
        return addType(name, new IDLTypeDef(name, type, attrs));
    }

    IDLType addType(String name, IDLTypeDef type) {
        return m_typeTable.addType(name, type);
    }

    public void accept(IDLVisitor visitor) {
        visitor.visitDocument(this);
    }

    private IDLTypeTable m_typeTable;
}
