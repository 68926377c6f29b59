/*
 * Compiles small IDL inputs, mostly written by the test, and checks single behaviours. It covers
 * the pointer kind a typedef gets before any interface, escapes in cpp_quote, and names and slot
 * numbers in inherited vtables. It also covers exit statuses, heavy preprocessor output, missing
 * attribute sets, XML escaping and method attributes passed to a backend. levels.idl is copied
 * from the test resources; the rest use files written inline or the shipped examples.
 */
package com.belretec.widl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The mended faults on ordinary input. */
public class FaultsTest {

    @Test
    public void typedefBeforeTheFirstInterfaceTakesTheDefaultPointerKind() throws Exception {
        // --types prints the type table to stdout, and the file declares no interface before the
        // typedef.
        WidlRun r = new WidlRun().write("early.idl", "typedef long* PLONG;\n").run("--types", "early.idl");
        assertEquals(r.err, 0, r.status);
        assertTrue(r.out, r.out.contains("typedef PLONG => unique pointer to "));
    }

    @Test
    public void cppQuoteKeepsEscapedCharacters() throws Exception {
        // The Java literal yields IDL text cpp_quote("#include \"extra.h\""), and the header must
        // carry the quotes unescaped.
        WidlRun r = new WidlRun().write("quote.idl", "cpp_quote(\"#include \\\"extra.h\\\"\")\n").run("quote.idl");
        assertEquals(r.err, 0, r.status);
        assertTrue(r.file("quote.h").contains("\n#include \"extra.h\"\n"));
    }

    @Test
    public void derivedInterfaceNamesEveryInheritedVtableEntryAndMacro() throws Exception {
        // In levels.idl IBar inherits through IFoo from IUnknown, so its vtable holds entries from
        // both bases.
        WidlRun r = new WidlRun().copy("levels.idl").run("levels.idl");
        String h = r.file("levels.h");
        assertTrue(h.contains("COM_VTBL_ENTRY (HRESULT, QueryInterface, (IBar* pThis, long riid, void** ppvObject));"));
        assertTrue(h.contains("#define IBar_QueryInterface(pThis, riid, ppvObject) "
                + "pThis->lpVtbl->QueryInterface(COM_ADJUST_THIS(pThis), riid, ppvObject)"));
        assertTrue(h.contains("#define IBar_Foo2(pThis, b) pThis->lpVtbl->Foo2(COM_ADJUST_THIS(pThis), b)"));
        // Inherited entries must take the derived IBar* as this, never the base's type.
        assertFalse(h.contains("(IUnknown* pThis"));
        assertTrue(h.contains("COM_VTBL_ENTRY (HRESULT, Foo1, (IBar* pThis, long x));"));
    }

    @Test
    public void methodNumberMatchesItsStubTableSlotTwoLevelsBelowIUnknown() throws Exception {
        WidlRun r = new WidlRun().copy("levels.idl").run("levels.idl");
        String ps = r.file("levels_ps.cpp");
        // Keeps only IBar's stub table, from its name up to the closing "};".
        String table = ps.substring(ps.indexOf("stub_functbl_IBar []"));
        table = table.substring(0, table.indexOf("};"));
        // The three zero entries share one line, so they are split to give each slot its own line;
        // the +2 offset then skips the lines before the first entry, so method number n must
        // appear at slots[n + 2].
        String[] slots = table.replace("0,0,0,", "0,\n0,\n0,").split("\n");
        // Each proxy builds its message with the method number; the loop takes the matches in
        // source order and pairs the first with Bar1 and the second with Bar2.
        Matcher m = Pattern.compile("msg \\(IID_IBar, RpcMode::OBJECT, (\\d+), pThis\\)").matcher(ps);
        for (String name : new String[] {"IBar_Bar1", "IBar_Bar2"}) {
            assertTrue(m.find());
            int slot = Integer.parseInt(m.group(1));
            assertTrue(slots[slot + 2], slots[slot + 2].contains(name + "_vxstub"));
        }
        assertTrue(ps.contains("IBar_vxproxy_vtbl"));
    }

    @Test
    public void exitStatusIsOneAfterAParseOrWidlErrorAndZeroAfterSuccess() throws Exception {
        // An unclosed interface is a parse error, reported on stderr.
        WidlRun r = new WidlRun().write("bad.idl", "interface {\n").run("bad.idl");
        assertTrue(r.err, r.err.startsWith("PARSE ERROR: "));
        assertEquals(1, r.status);
        // The same WidlRun is reused, and status is overwritten by each run.
        r.run("-b", "no.such.Backend", "hello.idl");
        // The message ends with a newline, so the text is trimmed before comparing.
        assertEquals("WIDL ERROR: WIDL Error:Class not found:no.such.Backend", r.err.trim());
        assertEquals(1, r.status);
        // A success after two failures gives 0, so the status reflects only the last run.
        r.run("hello.idl");
        assertEquals(0, r.status);
    }

    @Test(timeout = 60000)
    public void longPreprocessorWarningOutputDoesNotBlockTheCompile() throws Exception {
        StringBuilder idl = new StringBuilder();
        // 3000 warning lines produce far more output than a pipe buffer usually holds; the timeout
        // turns a stalled compile into a failure.
        for (int i = 0; i < 3000; i++)
            idl.append("#warning this is warning number ").append(i).append(" of many\n");
        WidlRun r = new WidlRun().write("warn.idl", idl + "typedef long W;\n").run("warn.idl");
        assertEquals(r.err, 0, r.status);
        assertTrue(r.file("warn.h").contains("typedef long W;"));
    }

    @Test
    public void interfaceAndCoclassWithNoAttributeSetBeforeThem() throws Exception {
        // Neither declaration has an attribute list, so the compile succeeds but warns on stdout
        // about each missing UUID.
        WidlRun r = new WidlRun().write("plain.idl",
                "interface IPlain { long f([in] long x); }\ncoclass Plain { interface IPlain; }\n").run("plain.idl");
        assertEquals(r.err, 0, r.status);
        assertTrue(r.file("plain.h").contains("#define IPlain_f(pThis, x) "));
        assertTrue(r.out, r.out.contains("No UUID for interface IPlain\n") && r.out.contains("No UUID for coclass Plain\n"));
    }

    @Test
    public void xmlAttributeValuesAreEscaped() throws Exception {
        WidlRun r = new WidlRun().write("hs.idl", "typedef [helpstring(\"a <b> & c\")] long HS;\n").run("-x", "hs.idl");
        // The quotes of the string literal become &quot;, while < and & are escaped and > is kept
        // as is.
        assertTrue(r.file("hs.xml").contains("<Typedef name=\"HS\" helpstring=\"&quot;a &lt;b> &amp; c&quot;\">"));
    }

    @Test
    public void methodKeepsItsAttributes() throws Exception {
        // EchoBackend lists each method that has attributes, so [propget] must survive up to the
        // backend.
        WidlRun r = new WidlRun().write("prop.idl", "import \"base.idl\";\n[object, uuid(11111111-2222-3333-4444-555555555555)]\n"
                + "interface IProp : IUnknown { [propget] HRESULT Count([out] long* n); }\n")
                .run("-b", "com.belretec.widl.EchoBackend", "prop.idl");
        assertTrue(r.file("prop.echo").contains("interface IProp\n [propget] Count\n"));
    }
}
