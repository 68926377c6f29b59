package com.belretec.widl;

public class IDLCoClass extends IDLType {

    public IDLCoClass(String name, IDLAttrs attrs) {
        // COCLASS is not among the kinds AliasResolver descends into.
        super(COCLASS, name, attrs);
    }

    public void accept(IDLVisitor visitor) {
        visitor.visitCoclass(this);
    }

    public static final String[] ATTRS = {"uuid"};

}
