/*
 * A pointer or array node in an IDL type tree, with the pointed-to type at child 0. Two int codes
 * from the nested constant classes record the pointer kind and the array kind. Two strings hold
 * the array's size expressions. toString turns these into a readable prefix, and copy builds a new
 * node over a copy of the referenced type.
 */
package com.belretec.widl;

public class IDLPointer extends IDLType {

    /**
     * Pointer-kind codes stored in m_pointerKind; only REF, UNIQUE and FULL appear in toString.
     */
    public static class PointerKind {

        public static final int INVALID = 0;
        public static final int ARRAY = 1;
        public static final int REF = 2;
        public static final int UNIQUE = 3;
        public static final int FULL = 4;
        public static final int CPP_REF = 5;
    }

    /**
     * Array-kind codes stored in m_arrayKind, where NOTARRAY marks a plain pointer.
     */
    public static class ArrayKind {

        public static final int NOTARRAY = 0;
        public static final int SIMPLE = 1;
        public static final int CONFORMANT = 2;
        public static final int VARYING = 3;
        public static final int CONFORMANT_VARYING = 4;
        public static final int STRING = 5;
    }

    /**
     * Kind POINTER. The referenced type sits at child 0 so that AliasResolver descends into it.
     */
    public IDLPointer(IDLType refType, int pointerKind, int arrayKind) {
        super(POINTER, "", new IDLAttrs());
        m_pointerKind = pointerKind;
        m_arrayKind = arrayKind;
        m_dimension = "";
        m_max = null;
        addChild(refType);
    }

    public IDLPointer(IDLType refType, int pointerKind, int arrayKind,
            String dim, String max) {
        super(POINTER, "", new IDLAttrs());
        m_pointerKind = pointerKind;
        m_arrayKind = arrayKind;
        m_dimension = dim;
        m_max = max;
        addChild(refType);
    }

    public int getArrayKind() {
        return m_arrayKind;
    }

    public String getDimension() {
        return m_dimension;
    }

    public String getMax() {
        return m_max;
    }

    public void setMax(String max) {
        m_max = max;
    }

    public void setDimension(String dim) {
        m_dimension = dim;
    }

    /**
     * A non-empty max wins over the dimension: max "n" with dimension "10" gives "n", while a null
     * or empty max gives "10".
     */
    public String getMaxDimension() {
        if (m_max != null && m_max.length() > 0) {
            return m_max;
        }
        return m_dimension;
    }

    public int getPointerKind() {
        return m_pointerKind;
    }

    public IDLType getRefType() {
        return getChild(0);
    }

    /**
     * Builds the name from the referenced type's name plus a star, so a pointer to a pointer to
     * short is named short**.
     */
    public String getName() {
        return "" + getRefType().getName() + "*";
    }

    /**
     * Describes only this level as a prefix, e.g. a UNIQUE SIMPLE array of dimension 4 gives
     * "unique simple array[4] of "; the referenced type is not included.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        // INVALID, ARRAY and CPP_REF add no pointer-kind word.
        switch (getPointerKind()) {
            case PointerKind.REF:
                buf.append("ref ");
                break;
            case PointerKind.UNIQUE:
                buf.append("unique ");
                break;
            case PointerKind.FULL:
                buf.append("full ");
                break;
            default:
                break;
        }

        // SIMPLE prints the dimension, CONFORMANT prints the max if set and otherwise the
        // dimension, and CONFORMANT_VARYING prints the max.
        switch (getArrayKind()) {
            case ArrayKind.STRING:
                buf.append("string of ");
                break;
            case ArrayKind.NOTARRAY:
                buf.append("pointer to ");
                break;
            case ArrayKind.SIMPLE:
                buf.append("simple array[").append(m_dimension).append("] of ");
                break;
            case ArrayKind.CONFORMANT:
                buf.append("conformant array[").append(getMaxDimension()).append("] of ");
                break;
            case ArrayKind.VARYING:
                buf.append("varying array [?] of ");
                break;
            case ArrayKind.CONFORMANT_VARYING:
                buf.append("conformant varying array [").append(m_max).append("] of ");
                break;
            default:
                break;
        }

        return buf.toString();
    }

    public void accept(IDLVisitor visitor) {
        visitor.visitPointer(this);
    }

    /**
     * The referenced type is copied through its own copy, so the new node does not share its
     * child; the size strings are reused as they are, since strings are immutable.
     */
    public IDLType copy() {
        return new IDLPointer(getRefType().copy(), getPointerKind(), getArrayKind(),
                getDimension(), getMax());
    }

    void setArrayKind(int arrayKind) {
        m_arrayKind = arrayKind;
    }

    void setPointerKind(int pointerKind) {
        m_pointerKind = pointerKind;
    }

    public static final String[] ATTRS = {"pointerKind", "arrayKind", "dimension"};

    private int m_pointerKind;
    private int m_arrayKind;
    private String m_dimension;
    private String m_max;
}
