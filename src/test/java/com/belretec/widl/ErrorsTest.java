/*
 * Feeds faulty IDL, or a run without the temp.dir property, to the compiler and checks the
 * reported message. The fails helper expects exit status 1 and searches stdout and stderr together
 * for the message. HEAD gives each body an import of base.idl and an object attribute set with a
 * valid uuid, so a body needs only the interface. Bad uuids are checked on stdout alone, with no
 * status asserted.
 */
package com.belretec.widl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Errors in the input or the setup, each with its message. */
public class ErrorsTest {
    /**
     * HEAD ends with the attribute list, so the next interface in the body takes object and this
     * uuid.
     */
    private static final String HEAD = "import \"base.idl\";\n[object, uuid(11111111-2222-3333-4444-555555555555)]\n";

    private static WidlRun compile(String body) throws Exception {
        // Each call builds a new scratch directory, so bad.idl never carries over from an earlier
        // case.
        return new WidlRun().write("bad.idl", body).run("bad.idl");
    }

    private static void fails(WidlRun r, String message) {
        // Both streams are joined, so the message matches whichever stream the compiler prints it
        // on.
        assertEquals(r.out + r.err, 1, r.status);
        assertTrue(r.out + r.err, (r.out + r.err).contains(message));
    }

    @Test
    public void setupErrors() throws Exception {
        // The message ends with the search path exactly as the compiler prints it.
        fails(compile("import \"x.idl\";\n"), "PARSE ERROR: Could not find x.idl in:[., ]");
        // runWith(false) leaves out -Dtemp.dir, which is what this message reports.
        fails(new WidlRun().runWith(false, "hello.idl"), "PARSE ERROR: Requires 'temp.dir' property to be set");
    }

    @Test
    public void objectInterfacesMustDeriveFromIUnknown() throws Exception {
        fails(compile(HEAD + "interface INo { HRESULT f([in] long a); }\n"),
                "Object interface INo must inherit from IUnknown");
        // IDce has no object attribute, so INo's chain reaches IUnknown only through a non-object
        // interface, and the message lists that chain.
        fails(compile("import \"base.idl\";\n[uuid(11111111-2222-3333-4444-555555555555)]\n"
                + "interface IDce { HRESULT f([in] long a); }\n" + HEAD + "interface INo : IDce { HRESULT g(); }\n"),
                "Interface INo must inherit from IUnknown:IDce, ");
    }

    @Test
    public void typeAndAttributeErrors() throws Exception {
        fails(compile(HEAD + "interface INo : IUnknown { HRESULT f([in] Undefined a); }\n"),
                "WIDL Error:Unresolved type:Undefined");
        fails(compile(HEAD + "interface INo : IUnknown { HRESULT f([in] long n, [in, first_is(n)] long* a); }\n"),
                "WIDL Error:Unsupported array attribute with a");
        // long** has two levels of indirection, so [cpp_ref] is rejected.
        fails(compile(HEAD + "interface INo : IUnknown { HRESULT f([in, cpp_ref] long** a); }\n"),
                "Attribute [cpp_ref] only valid with single indirection");
        fails(compile(HEAD + "interface INo : IUnknown { HRESULT f([in, string] long* a); }\n"),
                "WIDL Error:Strings must be of char/short type, not long:a");
    }

    @Test
    public void badUuidsAreReported() throws Exception {
        // The first uuid group has seven hex digits instead of eight.
        WidlRun r = compile("import \"base.idl\";\n[object, uuid(1111111-2222-3333-4444-555555555555)]\n"
                + "interface INo : IUnknown { HRESULT f([in] long a); }\n");
        assertTrue(r.out, r.out.contains("Invalid GUID format:1111111-2222-3333-4444-555555555555"));
        r = compile("import \"base.idl\";\n[object, uuid()]\ninterface INo : IUnknown { HRESULT f([in] long a); }\n");
        // An empty uuid() yields both lines, in this order.
        assertTrue(r.out, r.out.contains("No UUID for interface INo\nInvalid GUID format:\n"));
    }
}
