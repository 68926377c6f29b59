/*
 * An IDL enum type holding its enumerators as id/value pairs copied from a Vector at construction,
 * with lookup of a value by id.
 */
package com.belretec.widl;

import java.util.Vector;

public class IDLEnum extends IDLType {

    public static class Value {

        public String id;
        public int value;

        public Value(String id, int value) {
            this.id = id;
            this.value = value;
        }
    }

    /**
     * Every element of members must be a Value, or Vector.copyInto throws ArrayStoreException.
     */
    public IDLEnum(String name, Vector members, IDLAttrs attrs) {
        super(ENUM, name, attrs);
        m_members = new Value[members.size()];
        members.copyInto(m_members);
    }

    /**
     * Linear search in which the first matching id wins; a null or unknown id throws
     * IndexOutOfBoundsException.
     */
    public int value(String id) throws IndexOutOfBoundsException {
        for (int i = 0; i < m_members.length; i++) {
            if (id != null && id.equals(m_members[i].id)) {
                return m_members[i].value;
            }
        }
        throw new IndexOutOfBoundsException(
                new StringBuffer()
                .append("No enumerator value for identifier:")
                .append(id)
                .toString());
    }

    /**
     * Returns the internal array itself, so changes made to it change this enum.
     */
    public Value[] getMembers() {
        return m_members;
    }

    public void accept(IDLVisitor visitor) {
        visitor.visitEnum(this);
    }

    public static final String[] ATTRS = {"v1_enum"};

    private Value[] m_members;
}
