/*
 * Compiles the shipped hello.idl in a child JVM through WidlRun and checks the three default
 * outputs: the header, the proxy/stub source and the GUID definitions. Each check is an exact
 * substring, so any change to spacing or line breaks in generated code fails it. It also checks
 * that the preprocessed copy left in temp.dir is removed.
 */
package com.belretec.widl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The README's example compile: hello.idl imports base.idl and holds IHello and Hello. */
public class CompileTest {

    @Test
    public void writesHeaderProxyStubAndGuidFiles() throws Exception {
        WidlRun r = new WidlRun().run("hello.idl");
        // A non-zero status fails here, with the child's stderr as the assertion message.
        assertEquals(r.err, 0, r.status);

        String h = r.file("hello.h");
        assertTrue(h.contains("#include \"base.h\""));
        assertTrue(h.contains("typedef interface IHello IHello;"));
        assertTrue(h.contains("    } IHelloVtbl;"));
        assertTrue(h.contains("COM_VTBL_ENTRY (HRESULT, SayHello, (IHello* pThis, long count, long* result));"));
        // The C++ interface form is matched across its embedded newlines, so the brace layout must
        // stay exactly as written.
        assertTrue(h.contains("interface IHello : public IUnknown\n{\nvirtual HRESULT SayHello (long count, long* result) =0;"));
        assertTrue(h.contains("#define IHello_SayHello(pThis, count, result) "
                + "pThis->lpVtbl->SayHello(COM_ADJUST_THIS(pThis), count, result)"));
        assertTrue(h.contains("EXTERN_C const CLSID CLSID_Hello;"));
        // The imported base.idl only contributes an #include, so no IUnknown vtable may appear in
        // hello.h.
        assertFalse("nothing of base.idl is generated", h.contains("IUnknownVtbl"));

        String ps = r.file("hello_ps.cpp");
        assertTrue(ps.contains("HRESULT STDMETHODCALLTYPE IHello_SayHello_vxproxy (IHello* pThis, long count, long* result)"));
        assertTrue(ps.contains("hr=widlMarshal (&count, pms, ndrtypes.long_t ());"));
        assertTrue(ps.contains("HRESULT STDMETHODCALLTYPE IHello_SayHello_vxstub (IHello* pitf, RPC_STUB_MSG& msg)"));
        assertTrue(ps.contains("const PFN_ORPC_STUB stub_functbl_IHello []"));
        assertTrue(ps.contains("VXDCOM_PS_AUTOREGISTER(IHello);"));

        String ic = r.file("hello_i.c");
        // The IID is written as a GUID initializer: one 32-bit group, two 16-bit groups and eight
        // single bytes.
        assertTrue(ic.contains("const IID IID_IHello = {0x6b29fc40,0xca47,0x1067,{0xb3,0x1d,0x00,0xdd,0x01,0x06,0x62,0xda}};"));
        assertTrue(ic.contains("const CLSID CLSID_Hello = {0x9e4f1067,0x00dd,0x4a5b,{0x8c,0x9d,0x12,0x34,0x56,0x78,0x90,0xab}};"));
        // WidlRun points temp.dir at dir/tmp, so this is where the preprocessed input would
        // remain.
        assertFalse("the preprocessed copy is deleted", r.exists("tmp/hello.idl"));
    }
}
