/*
 * Compiles marshal.idl once for the whole class and keeps the header, proxy/stub and GUID outputs
 * in static fields. Each test then checks the fragments for one group of IDL features.
 * @BeforeClass must fill the fields before any test reads them. The last test compiles levels.idl
 * on its own to check the order of inherited methods.
 */
package com.belretec.widl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/** Marshalling and declarations that the three default outputs give for marshal.idl. */
public class MarshalTest {
    /**
     * These are set once by compile() and only read by the tests.
     */
    static String h, ps, ic;

    @BeforeClass
    public static void compile() throws Exception {
        WidlRun r = new WidlRun().copy("marshal.idl").run("marshal.idl");
        // A failed compile fails every test in the class here.
        assertEquals(r.out + r.err, 0, r.status);
        h = r.file("marshal.h");
        ps = r.file("marshal_ps.cpp");
        ic = r.file("marshal_i.c");
    }

    /**
     * Each failing fragment is used as its own assertion message.
     */
    private static void has(String text, String... parts) {
        for (String p : parts)
            assertTrue(p, text.contains(p));
    }

    @Test
    public void scalarsAndOutPointers() {
        // An [out] double gets a local c_tmp that c points to, and it is unmarshalled through a
        // ref pointer.
        has(ps, "hr=widlMarshal (&a, pms, ndrtypes.long_t ());",
                "hr=widlMarshal (&b, pms, ndrtypes.ushort_t ());",
                "    double c_tmp;\n    double* c = &c_tmp;\n",
                "hr=widlUnmarshal (&c, pus, ndrtypes.refptr_t(ndrtypes.double_t ()));");
    }

    @Test
    public void conformantVaryingAndFixedArrays() {
        // An array sized by n is allocated as element size times n and then freed. The varying
        // array takes m and n, and the fixed array takes its length 4.
        has(ps, "hr=widlMarshal (&arr, pms, ndrtypes.refptr_t(ndrtypes.carray_t(ndrtypes.long_t (), NDR_SIZEOF(long), n)));",
                "long* arr = (long*) CoTaskMemAlloc (NDR_SIZEOF(long) * n);",
                "    CoTaskMemFree (arr);\n",
                "ndrtypes.cvarray_t(ndrtypes.long_t (), NDR_SIZEOF(long), m, n)",
                "ndrtypes.array_t(ndrtypes.long_t (), NDR_SIZEOF(long), 4)");
        has(h, "HRESULT Fixed (long arr[4], short grid[3][2])");
    }

    @Test
    public void structsEndingInAConformantArrayAreConformant() {
        // tagPoint has two fixed members and gives struct_t. tagBlob ends in an array with no
        // fixed size, so it uses NDR_MEMBERX and cstruct_t.
        has(ps, "NDR_MEMBER(tagPoint, x, ndrtypes.long_t ()),\n        NDR_MEMBER(tagPoint, y, ndrtypes.long_t ()),",
                "return ndrtypes.struct_t (2, m);",
                "NDR_MEMBERX(tagBlob, data, ndrtypes.array_t(ndrtypes.long_t (), NDR_SIZEOF(long)), 0),",
                "return ndrtypes.cstruct_t (2, m, 0);",
                "hr=widlMarshal (&p, pms, ndrtypes.refptr_t(StructDesc_tagPoint (ndrtypes)));");
        // The header declares that trailing array with one element.
        has(h, "struct tagBlob\n{\nlong n;\nlong data[1];\n};", "typedef struct tagPoint Point;");
    }

    @Test
    public void stringsUniqueAndRefPointers() {
        // String arguments become char or wide string types under a ref pointer, [unique] becomes
        // pointer_t and [ref] becomes refptr_t. An out pointer to a struct pointer is freed only
        // when it is non-null.
        has(ps, "ndrtypes.refptr_t(ndrtypes.cstring_t ())", "ndrtypes.refptr_t(ndrtypes.wstring_t ())",
                "hr=widlMarshal (&u, pms, ndrtypes.pointer_t(ndrtypes.long_t ()));",
                "hr=widlMarshal (&r, pms, ndrtypes.refptr_t(ndrtypes.long_t ()));",
                "ndrtypes.refptr_t(ndrtypes.pointer_t(StructDesc_tagPoint (ndrtypes)))",
                "if ((*pp)) {CoTaskMemFree ((*pp));};");
    }

    @Test
    public void outInterfacePointersAreReleased() {
        // An out interface pointer starts at 0 and is released only when it was set.
        has(ps, "    IUnknown* pp_tmp = 0;\n",
                "ndrtypes.refptr_t(ndrtypes.interfaceptr_t (IID_IUnknown))",
                "if ((*pp)) {((*pp))->Release ();};");
    }

    @Test
    public void typedefsEnumsUnionsConstAndCppRef() {
        // BSTR, marked widl_marshal bstr, uses bstr_t and SysFreeString; a plain enum uses enum_t,
        // a v1_enum uses v1enum_t, and const survives into the proxy signature.
        has(ps, "hr=widlMarshal (&s, pms, ndrtypes.bstr_t ());", "::SysFreeString (s); ::SysFreeString ((*ps));",
                "hr=widlMarshal (&p, pms, ndrtypes.enum_t ());", "hr=widlMarshal (&c, pms, ndrtypes.v1enum_t ());",
                "IMarshal_Consts_vxproxy (IMarshal* pThis, const char* s)");
        // C has no value of its own, so it follows B: 16 + 1 = 17.
        has(h, "enum tagPlain\n{\nA = 0,\nB = 16,\nC = 17,\n};", "typedef enum tagColour Colour;",
                "union tagU\n{\nlong l;\nshort s;\n};", "typedef union tagU U;", "typedef wchar* BSTR;",
                "virtual HRESULT Consts (const char* s) =0;", "virtual HRESULT CppRef (Point WIDL_CPP_REF  p) =0;");
    }

    @Test
    public void dceAndLocalInterfaces() {
        // A DCE interface without object gets an empty interface struct, and its functions take
        // the channel as the first argument.
        has(h, "interface IDce {};", "HRESULT Dce (void* pvRpcChannel, long x, long* y);",
                "HRESULT IDce_Dce_vxproxy (void* pvRpcChannel, long x, long* y);");
        // The DCE proxy sends method number 0 in DCE mode, and the stub passes the message's
        // channel back to the function.
        has(ps, "RPC_PROXY_MSG\tmsg (IID_IDce, RpcMode::DCE, 0, pvRpcChannel);",
                "hrMethod = Dce ((void*) msg.channelIdGet (), x, y);");
        // DCE interfaces get neither a proxy vtable nor autoregistration.
        assertFalse(ps.contains("IDce_vxproxy_vtbl"));
        assertFalse(ps.contains("VXDCOM_PS_AUTOREGISTER(IDce)"));
        // A local interface gets nothing in the proxy/stub file but still appears in the header
        // and the GUID file.
        assertFalse(ps.contains("ILocal"));
        has(h, "virtual HRESULT Loc (long x) =0;");
        has(ic, "const IID IID_ILocal = ", "const CLSID CLSID_Marshal = ");
    }

    @Test
    public void inheritedMethodsComeFirstTwoLevelsBelowIUnknown() throws Exception {
        WidlRun r = new WidlRun().copy("levels.idl").run("levels.idl");
        String lh = r.file("levels.h"), lps = r.file("levels_ps.cpp");
        // The search starts at the first IBar* entry, so only IBar's vtable order is compared.
        String vtbl = lh.substring(lh.indexOf("(IBar* pThis"));
        assertTrue(vtbl.indexOf("QueryInterface") < vtbl.indexOf("Foo1"));
        assertTrue(vtbl.indexOf("Foo2") < vtbl.indexOf("Bar1"));
        String proxy = lps.substring(lps.indexOf("IBar_vxproxy_vtbl"));
        assertTrue(proxy.indexOf("&IUnknown_Release_vxproxy") < proxy.indexOf("&IFoo_Foo1_vxproxy"));
        assertTrue(proxy.indexOf("&IFoo_Foo2_vxproxy") < proxy.indexOf("&IBar_Bar1_vxproxy"));
        String stubs = lps.substring(lps.indexOf("stub_functbl_IBar"));
        // The three IUnknown slots are zero entries and come before IFoo's stubs.
        assertTrue(stubs.indexOf("0,0,0,") < stubs.indexOf("IFoo_Foo1_vxstub"));
        assertTrue(stubs.indexOf("IFoo_Foo2_vxstub") < stubs.indexOf("IBar_Bar1_vxstub"));
    }
}
