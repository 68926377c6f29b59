package com.belretec.widl;

import java.io.File;

/**
 * A backend for -b: writes its argument, the interfaces it visited with each method that has
 * attributes, and whether <root>.h exists yet.
 */
public class EchoBackend extends OutputGenerator {
    private final StringBuffer m_text = new StringBuffer();

    public EchoBackend(WidlImpl parent, String arg) {
        super(parent);
        m_text.append("arg=" + arg + "\n");
    }

    public void visitDocument(IDLDocument doc) {
        visitChildrenOf(doc, "", "");
    }

    public void visitInterface(IDLInterface itf) {
        m_text.append("interface " + itf.getName() + "\n");
        for (int i = 0; i < itf.getChildCount(); i++)
            if (itf.getChild(i) instanceof IDLMethod && itf.getChild(i).attrs().keys().hasMoreElements())
                m_text.append(" " + itf.getChild(i).attrs() + " " + itf.getChild(i).getName() + "\n");
    }

    public String textGenerate() {
        return m_text + "header written before: " + new File(getFileRoot() + ".h").exists() + "\n";
    }

    public String getFileSuffix() {
        return ".echo";
    }
}
