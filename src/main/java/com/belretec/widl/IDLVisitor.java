/*
 * Double-dispatch callbacks with one method per node class: each node's accept calls its matching
 * method, and each implementation decides whether to go on into children. visitSpecial receives a
 * plain IDLType.
 */
package com.belretec.widl;

/** IDLVisitor */
public interface IDLVisitor
{
	public abstract void visitInterface(IDLInterface itf);
	public abstract void visitMethod(IDLMethod method);
	public abstract void visitTypedef(IDLTypeDef typedef);
	public abstract void visitDocument(IDLDocument doc);
	public abstract void visitStruct(IDLStruct str);
	public abstract void visitMember(IDLMember member);
	public abstract void visitEnum(IDLEnum eNum);
	public abstract void visitPointer(IDLPointer pointer);
	public abstract void visitCoclass(IDLCoClass coclass);
	public abstract void visitBuiltin(IDLBuiltin builtin);
	public abstract void visitArg(IDLArg arg);
	public abstract void visitSpecial(IDLType special);
	public abstract void visitUnion(IDLUnion union);
	public abstract void visitAlias(IDLAlias alias);
	public abstract void visitQuote(IDLQuote quote);
}
