package com.belretec.widl;

public class IDLCoClass extends IDLType {

    public IDLCoClass(String name, IDLAttrs attrs) {
        // Kind 9 is not among the kinds AliasResolver descends into.
        super(9, name, attrs);
    }

    public void accept(IDLVisitor visitor) {
        visitor.visitCoclass(this);
    }

    public static final String[] ATTRS = {"uuid"};

}
