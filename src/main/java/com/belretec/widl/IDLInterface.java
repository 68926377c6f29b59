/*
 * An IDL interface node whose methods are its IDLMethod children and whose parent is kept by name,
 * with an empty string meaning none. getParentInterfaces follows that name chain through an
 * IDLDocument's type table. The object attribute decides whether the interface counts as
 * object-style or DCE.
 */
package com.belretec.widl;

import java.util.Vector;

public class IDLInterface extends IDLType {

    IDLInterface(String name, String parent, IDLAttrs attrs) {
        super(INTERFACE, name, attrs);
        m_parent = parent;
    }

    IDLInterface(String name) {
        super(INTERFACE, name, new IDLAttrs());
        m_parent = "";
    }

    public String inheritsFrom() {
        return m_parent;
    }

    /**
     * Follows parent names one step at a time, nearest first: for C : B and B : A it returns [B,
     * A], and an interface with no parent gives an empty array. Each named parent must be an
     * IDLInterface in document.
     */
    public static IDLInterface[] getParentInterfaces(IDLInterface intf, IDLDocument document) {

        Vector parents = new Vector();
        String n = intf.inheritsFrom();
        while (n.length() > 0) {
            IDLTypeDef p = document.getType(n);
            if (p == null) {
                WIDL.Error(new StringBuffer()
                        .append("Unknown type:")
                        .append(n)
                        .toString());
            }
            IDLInterface thisParent = (IDLInterface) p.getType();
            parents.addElement(thisParent);
            n = thisParent.inheritsFrom();
        }

        IDLInterface ancestors[] = new IDLInterface[parents.size()];
        parents.copyInto(ancestors);
        return ancestors;
    }

    void setParent(String parent) {
        m_parent = parent;
    }

    public boolean isObjectInterface() {
        return attrs().hasAttr("object");
    }

    public boolean isDCEInterface() {
        return !isObjectInterface();
    }

    /**
     * Counts only IDLMethod children and skips any others.
     */
    public int numMethods() {
        int i = 0;
        for (int j = 0; j < getChildCount(); j++)
            if (getChild(j) instanceof IDLMethod)
                i++;

        return i;
    }

    /**
     * Appends " : " and the parent name to the base text when a parent is set.
     */
    public String toString() {
        String s = super.toString();
        String a = inheritsFrom();
        if (a != null && a.length() > 0)
            s = new StringBuffer().append(s).append(" : ").append(a).toString();
        return s;
    }

    public void accept(IDLVisitor visitor) {
        visitor.visitInterface(this);
    }

    public static final String[] ATTRS = { "object", "oleautomation", "uuid", "local" };

    private String m_parent;
}
