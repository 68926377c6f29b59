/*
 * An IDL method node whose arguments are IDLArg children in order. Its return type sits in a field
 * rather than as a child, so child walks such as AliasResolver's do not reach it.
 */
package com.belretec.widl;

public class IDLMethod extends IDLType {

    public IDLMethod(String name, IDLAttrs attrs, IDLType returnType) {
        super(METHOD, name, attrs);
        m_returnType = returnType;
    }

    public IDLType getReturnType() {
        return m_returnType;
    }

    /**
     * Every child must be an IDLArg; a short return type with args a and b gives "short Foo
     * (a,b);".
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append(m_returnType.toString());
        buf.append(" ").append(getName()).append(" (");
        for (int i = 0; i < getChildCount(); i++) {
            if (i > 0)
                buf.append(",");
            buf.append(((IDLArg) getChild(i)).getName());
        }
        buf.append(");");
        return buf.toString();
    }

    public void accept(IDLVisitor visitor) {
        visitor.visitMethod(this);
    }

    private IDLType m_returnType;
}
