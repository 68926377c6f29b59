package com.belretec.widl;

public class IDLMember extends IDLType {

    public IDLMember(String name, IDLType type, IDLAttrs attrs) {
        // Uses DECL like IDLArg, so AliasResolver descends into members as well.
        super(DECL, name, attrs);
        addChild(type);
    }

    public IDLType getType() {
        return getChild(0);
    }

    public void accept(IDLVisitor visitor) {
        visitor.visitMember(this);
    }

    public IDLType copy() {
        return new IDLMember(getName(), null, attrs()).deepcopy(this);
    }

    public static final String[] ATTRS = {"string"};
}
