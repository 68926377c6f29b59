/*
 * Prints an ANTLR AST to standard output depth-first, one node's text per line, indented three
 * spaces per nesting level.
 */
package com.belretec.widl;

import antlr.collections.AST;

class IDLDumpVisitor {

    private void tabs() {
        for (int i = 0; i < level; i++)
            System.out.print("   ");
    }

    public void visitChildrenOf(AST node) {
        visit(node.getFirstChild());
    }

    /**
     * Siblings are walked in a loop and children by recursion; level rises for each child walk and
     * drops back after it.
     */
    public void visit(AST ast) {
        AST a = ast;
        while (a != null) {
            tabs();
            System.out.println(a.getText());
            level++;
            visitChildrenOf(a);
            level--;
            a = a.getNextSibling();
        }
    }

    private int level;
}
