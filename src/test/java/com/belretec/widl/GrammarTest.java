/*
 * Compiles short IDL texts to check grammar rules the jobs depend on. These are uuid lexing,
 * library blocks with importlib, nested interfaces and coclasses, void and empty parameter lists
 * and calling conventions. A set of malformed inputs must each stop the compile with a parse
 * error.
 */
package com.belretec.widl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Rules of the grammar that the jobs rest on. */
public class GrammarTest {

    @Test
    public void uuidGroupsLexAsWrittenWhateverTheirDigitsAndLetters() throws Exception {
        // The groups start with digits, with letters or with zeros, and must all be read as one
        // uuid.
        WidlRun r = new WidlRun().write("u.idl", "import \"base.idl\";\n"
                + "[object, uuid(1067bd00-9e4f-00dd-0e10-a1b2c3d4e5f6)]\n"
                + "interface IU : IUnknown { HRESULT f([in] long a); }\n").run("u.idl");
        // Leading zeros of each group and byte are kept in the output.
        assertTrue(r.file("u_i.c").contains("{0x1067bd00,0x9e4f,0x00dd,{0x0e,0x10,0xa1,0xb2,0xc3,0xd4,0xe5,0xf6}}"));
    }

    @Test
    public void librariesCoclassesVoidListsAndCallingConventions() throws Exception {
        WidlRun r = new WidlRun().write("lib.idl", "import \"base.idl\";\n"
                + "[uuid(11111111-2222-3333-4444-555555555555)]\nlibrary Lib\n{\n    importlib(\"stdole.tlb\");\n"
                + "    [object, uuid(22222222-2222-3333-4444-555555555555)]\n"
                + "    interface ILib : IUnknown\n    {\n        [propget] HRESULT __stdcall Count([out, retval] long* n);\n"
                + "        HRESULT Reset(void);\n        HRESULT Clear();\n    }\n"
                + "    [uuid(33333333-2222-3333-4444-555555555555)]\n"
                + "    coclass Lib2 { [default] interface ILib; [source] interface IUnknown; };\n};\n")
                .run("lib.idl");
        assertEquals(r.out + r.err, 0, r.status);
        String h = r.file("lib.h");
        // __stdcall is dropped from the C++ declaration, and the retval parameter stays a plain
        // pointer.
        assertTrue(h.contains("virtual HRESULT Count (long* n) =0;"));
        // (void) gives a parameter list holding only pThis.
        assertTrue(h.contains("COM_VTBL_ENTRY (HRESULT, Reset, (ILib* pThis));"));
        // An empty () gives the same result as (void).
        assertTrue(h.contains("#define ILib_Clear(pThis) pThis->lpVtbl->Clear(COM_ADJUST_THIS(pThis))"));
        // A coclass inside a library still gets its CLSID.
        assertTrue(r.file("lib_i.c").contains("const CLSID CLSID_Lib2 = {0x33333333,"));
    }

    @Test
    public void syntaxErrorsStopTheCompile() throws Exception {
        // The cases are an unnamed parameter, a typedef without a name, an unclosed attribute
        // list, a missing semicolon and an unclosed cpp_quote.
        String[] bad = {"interface I { HRESULT f([in] long); }\n", "typedef long;\n", "[uuid(1) interface I;\n",
                "interface I { HRESULT f() }\n", "cpp_quote(\"x\"\n"};
        for (String idl : bad) {
            // Each case gets a new scratch directory, so no earlier output affects the next.
            WidlRun r = new WidlRun().write("s.idl", idl).run("s.idl");
            assertEquals(idl, 1, r.status);
            assertTrue(r.err, r.err.startsWith("PARSE ERROR: "));
        }
    }
}
