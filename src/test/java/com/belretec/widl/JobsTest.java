/*
 * Runs each command-line job in a child JVM and checks either the files written in the scratch
 * directory or the printed text. It covers output directories and the -noh, -nops and -noi
 * switches, dependency files, XML, a -b backend, the include path with preprocessing, and the tree
 * and type printouts. It also checks the usage exit. Runs that share one WidlRun share its
 * directory, so files from an earlier run stay unless a test deletes them. IDLBuiltin.main is
 * called in-process, with System.out captured.
 */
package com.belretec.widl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

/** Each command-line job, run as the README starts the program. */
public class JobsTest {

    @Test
    public void outputDirectoriesAndSwitches() throws Exception {
        WidlRun r = new WidlRun();
        // The output directories are created first; the run only writes into them.
        for (String d : new String[] {"hd", "pd", "id"})
            new File(r.dir, d).mkdir();
        r.run("-h", "hd", "-ps", "pd", "-i", "id", "hello.idl");
        assertEquals(r.err, 0, r.status);
        assertTrue(r.exists("hd/hello.h") && r.exists("pd/hello_ps.cpp") && r.exists("id/hello_i.c"));
        // With all three directories given, nothing is written to the scratch root.
        assertFalse(r.exists("hello.h") || r.exists("hello_ps.cpp") || r.exists("hello_i.c"));

        // hd2 does not exist, but -noh skips the header anyway, and without -i the GUID file goes
        // to the root.
        r.run("-noh", "-nops", "-h", "hd2", "hello.idl");
        assertEquals(r.err, 0, r.status);
        assertTrue(r.exists("hello_i.c"));
        assertFalse(r.exists("hello.h") || r.exists("hello_ps.cpp"));
        // The file is deleted so the next run's check for its absence is not fooled by this one.
        assertTrue(new File(r.dir, "hello_i.c").delete());
        r.run("-noi", "hello.idl");
        assertTrue(r.exists("hello.h"));
        assertFalse(r.exists("hello_i.c"));
    }

    @Test
    public void dependencyFileListsEachImportedFile() throws Exception {
        // top.idl imports base.idl both directly and through mid.idl.
        WidlRun r = new WidlRun().write("mid.idl", "import \"base.idl\";\ntypedef long MID;\n")
                .write("top.idl", "import \"base.idl\", \"mid.idl\";\n").run("-dep", "top.idl");
        String dir = r.dir.getCanonicalPath();
        // The dependency file is make syntax: the target, then each imported file as a canonical
        // absolute path on its own tab-indented continuation line, in import order and listed once
        // each.
        assertEquals("top.idl : \\\n\t" + dir + "/base.idl \\\n\t" + dir + "/mid.idl\n", r.file("top.d"));
        r.run("-dep", "base.idl");
        // With no imports, nothing follows the colon.
        assertEquals("base.idl : \n", r.file("base.d"));
    }

    @Test
    public void xmlDescribesTheSpecification() throws Exception {
        WidlRun r = new WidlRun().copy("marshal.idl").run("-x", "marshal.idl");
        String x = r.file("marshal.xml");
        // Fragments include the child indentation of the XML, so the nesting depth of each element
        // is part of the check.
        String[] parts = {
            "<Specification name=\"marshal\">", "  <Import name=\"base\"/>",
            "<Quote><![CDATA[#include \"extra.h\"]]></Quote>",
            "<Interface name=\"IMarshal\" extends=\"IUnknown\" uuid=\"11111111-2222-3333-4444-555555555555\" object=\"\">",
            "<Interface name=\"ILocal\" extends=\"IUnknown\" uuid=\"44444444-2222-3333-4444-555555555555\" object=\"\" local=\"\">",
            "<Method name=\"Scalars\">\n    <Returns>\n     <Alias name=\"HRESULT\">\n      <Builtin name=\"long\"/>",
            "<Arg name=\"c\" out=\"\">\n     <Pointer pointerKind=\"REF\" arrayKind=\"NOTARRAY\" dimension=\"\">",
            "<Arg name=\"s\" in=\"\" string=\"\">", "<Arg name=\"u\" in=\"\" unique=\"\">", "<Arg name=\"r\" in=\"\" ref=\"\">",
            "<Pointer pointerKind=\"REF\" arrayKind=\"CONFORMANT_VARYING\" dimension=\"m\" max=\"n\">",
            "<Typedef name=\"BSTR\" widl_marshal=\"bstr\">",
            "<Struct name=\"tagPoint\">\n    <Member name=\"x\">",
            "<Enum name=\"tagPlain\">\n    <Enumerator id=\"A\" value=\"0\"/>\n    <Enumerator id=\"B\" value=\"16\"/>",
            "<Enum name=\"tagColour\" v1_enum=\"\">", "<Union name=\"tagU\">",
            "<Coclass name=\"Marshal\" uuid=\"55555555-2222-3333-4444-555555555555\"/>", "</Specification>"};
        for (String p : parts)
            assertTrue(p, x.contains(p));
    }

    @Test
    public void backendClassNamedOnTheCommandLineRunsFirst() throws Exception {
        // The class name is taken up to the first colon, and the rest, "a:b", is passed on whole
        // as the argument.
        WidlRun r = new WidlRun().run("-b", "com.belretec.widl.EchoBackend:a:b", "hello.idl");
        assertEquals(r.err, 0, r.status);
        // The backend saw IUnknown from base.idl and then IHello, and hello.h did not exist yet,
        // so the backend runs before the header is written.
        assertEquals("arg=a:b\ninterface IUnknown\ninterface IHello\nheader written before: false\n", r.file("hello.echo"));
        assertTrue(r.exists("hello.h"));
        r.run("-b", "com.belretec.widl.EchoBackend", "-noh", "hello.idl");
        // Without a colon the argument is null.
        assertTrue(r.file("hello.echo").startsWith("arg=null\n"));
    }

    @Test
    public void importsAreSearchedInOrderAndPreprocessed() throws Exception {
        // Both a and b hold a mid.idl, and -Ia comes first; b/base.idl is not IDL, so the run only
        // succeeds if base.idl is taken from the scratch directory. size.h exists only in b.
        WidlRun r = new WidlRun()
                .write("a/mid.idl", "import \"base.idl\";\ntypedef long MidA;\n")
                .write("b/mid.idl", "typedef long MidB;\n")
                .write("b/size.h", "#define COUNT 8\n")
                .write("b/base.idl", "this is not idl\n")
                .write("main.idl", "#include \"size.h\"\n#define ARG long\n"
                        + "import \"base.idl\", \"mid.idl\";\nimport \"base.idl\";\n"
                        + "[object, uuid(11111111-2222-3333-4444-555555555555)]\n"
                        + "interface IMain : IUnknown { HRESULT f([in] MidA a[COUNT], [in] ARG b); }\n")
                .run("-Ia", "-Ib", "--tree", "main.idl");
        // Success here already shows that b/base.idl was never parsed.
        assertEquals(r.out + r.err, 0, r.status);
        String h = r.file("main.h");
        assertTrue(h.contains("#include \"base.h\"") && h.contains("#include \"mid.h\""));
        // The preprocessor has replaced COUNT with 8 and ARG with long.
        assertTrue(h.contains("(IMain* pThis, MidA a[8], long b)"));
        // No MidB shows a/mid.idl was used, and nothing imported is generated again.
        assertFalse(h.contains("MidB") || h.contains("IUnknownVtbl") || h.contains("typedef long HRESULT"));
        // base.idl is imported twice and also through mid.idl, yet the --tree output shows its
        // IUnknown only once.
        assertEquals(r.out.indexOf("QueryInterface"), r.out.lastIndexOf("QueryInterface"));
    }

    @Test
    public void treeAndTypesPrintouts() throws Exception {
        WidlRun r = new WidlRun().run("--tree", "--types", "hello.idl");
        // The tree indents each level by three spaces.
        assertTrue(r.out, r.out.contains("\ninterface\n   IHello\n   :\n      IUnknown\n   METHOD\n      TYPE_SPEC\n"));
        assertTrue(r.out.contains("base.idl\n   typedef\n      TYPE_SPEC\n         BUILTIN\n            long\n"));
        // Each line of the type table ends with a space.
        assertTrue(r.out.contains("typedef IHello => interface IHello : IUnknown \n"));
        assertTrue(r.out.contains("typedef HRESULT => long \n"));
    }

    @Test
    public void usageExitsWithStatusOne() throws Exception {
        WidlRun r = new WidlRun();
        // The cases are no arguments, -v, --help and an input file without an .idl name.
        String[][] calls = {{}, {"-v"}, {"--help"}, {"hello.txt"}};
        for (String[] args : calls) {
            r.run(args);
            assertEquals(1, r.status);
            assertTrue(r.out.startsWith("WIDL Version 2.2.1"));
            assertTrue(r.out.contains("usage: widl [<options>] -I<include-dir> inputfile"));
        }
    }

    @Test
    public void builtinMainPrintsThreeTypeNames() {
        PrintStream saved = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // main runs in this JVM, so System.out is swapped here and restored in finally for the
        // tests that follow.
        System.setOut(new PrintStream(buf));
        try {
            IDLBuiltin.main(new String[0]);
        } finally {
            System.setOut(saved);
        }
        assertEquals("unsigned short\nshort\nfloat\n", buf.toString());
    }
}
