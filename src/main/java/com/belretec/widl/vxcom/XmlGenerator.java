/*
 * Walks the IDL tree as a visitor and writes one XML element per node into a buffer, indenting
 * each line by the current depth. textGenerate then prepends the XML declaration, so it has to run
 * after the walk. The first document visited becomes the Specification root, and any other
 * document is written as an Import. Counters for being inside an argument, struct or typedef are
 * raised on entry and lowered on exit, and they decide when interfaces and structs are written as
 * name-only elements instead of full ones.
 */
package com.belretec.widl.vxcom;

import com.belretec.widl.IDLAlias;
import com.belretec.widl.IDLArg;
import com.belretec.widl.IDLAttrs;
import com.belretec.widl.IDLBuiltin;
import com.belretec.widl.IDLCoClass;
import com.belretec.widl.IDLDocument;
import com.belretec.widl.IDLEnum;
import com.belretec.widl.IDLInterface;
import com.belretec.widl.IDLMember;
import com.belretec.widl.IDLMethod;
import com.belretec.widl.IDLPointer;
import com.belretec.widl.IDLQuote;
import com.belretec.widl.IDLStruct;
import com.belretec.widl.IDLType;
import com.belretec.widl.IDLTypeDef;
import com.belretec.widl.IDLUnion;
import com.belretec.widl.OutputGenerator;
import com.belretec.widl.WidlImpl;

import java.io.StringWriter;
import java.util.Enumeration;

public class XmlGenerator extends OutputGenerator
{
	public XmlGenerator( WidlImpl widl )
	{
		super( widl );
	}


	private IDLDocument m_mainDoc;
	/**
	 * Depth counters: each visit raises one on entry and lowers it on exit, so a value above zero
	 * means the walk is somewhere inside that kind of node.
	 */
	private int m_insideArg;
	private int m_insideStruct;
	private int m_insideTypedef;
	private StringWriter m_txt = new StringWriter();
	/**
	 * Number of spaces written before each emitted line; indent and outdent must stay paired so
	 * closing tags line up with their opening tags.
	 */
	private int m_indent;

	public String getFileSuffix() { return( ".xml" ); }


	public String textGenerate()
	{
		StringBuffer result = new StringBuffer(
			"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n" );
		result.append( m_txt.toString() );
		return( result.toString() );
	}


	private void indent() { m_indent ++; }


	private void outdent() { m_indent --; }


	/**
	 * Writes one line at the current depth; for example, depth 2 gives two spaces, then s, then a
	 * newline.
	 */
	private void emit( String s )
	{
		for( int j = 0 ; j < m_indent ; j ++ )
			m_txt.write( ' ' );

		m_txt.write( s );
		m_txt.write( "\n" );
	}


	/**
	 * Writes every key of attrs, in the order its key enumeration yields them, as an escaped
	 * name="value" attribute.
	 */
	private String makeAttrs( IDLAttrs attrs )
	{
		StringBuffer result = new StringBuffer();

		for( Enumeration e = attrs.keys() ; e.hasMoreElements() ; )
		{
			String name = (String)e.nextElement();
			result.append( makeAttr( name,
				attrs.getAttr( name ) ) );
		}

		return( result.toString() );
	}


	/**
	 * A flag attribute that is present is written with an empty value, as name=""; an absent one
	 * adds nothing.
	 */
	private String makeBooleanAttr( String attr, IDLAttrs attrs )
	{
		if( attrs.hasAttr( attr ) )
			return( makeAttr( attr, "" ) );
		else
			return( "" );
	}


	private String makeAttr( String name, String value )
	{
		// &, < and " are written as entities, so any value keeps the attribute well formed.
		String result = " " + name + "=\"" + String.valueOf( value ).replace( "&", "&amp;" )
			.replace( "<", "&lt;" ).replace( "\"", "&quot;" ) + "\"";
		return( result );
	}


	/**
	 * A const type gets an extra empty const attribute after its name.
	 */
	private String makeNameAttr( IDLType type )
	{

				String result = makeAttr( "name", type.getName() );
		if( type.isConst() )
			result  = result + " const=\"\"";

		return( result );
	}


	/**
	 * A pointer kind outside the listed cases leaves the attribute value empty.
	 */
	private String ptrKindAttr( IDLPointer ptr )
	{
		StringBuffer result = new StringBuffer( " pointerKind=\"" );

		switch( ptr.getPointerKind() )
		{
			case IDLPointer.PointerKind.INVALID:
				result.append( "INVALID" );
				break;

			case IDLPointer.PointerKind.ARRAY:
				result.append( "ARRAY" );
				break;

			case IDLPointer.PointerKind.REF:
				result.append( "REF" );
				break;

			case IDLPointer.PointerKind.UNIQUE:
				result.append( "UNIQUE" );
				break;

			case IDLPointer.PointerKind.FULL:
				result.append( "FULL" );
				break;

			case IDLPointer.PointerKind.CPP_REF:
				result.append( "CPP_REF" );
				break;
		}
		result.append( "\"" );
		return( result.toString() );
	}


	/**
	 * As in ptrKindAttr, an array kind outside the listed cases gives an empty value.
	 */
	private String arrayKindAttr( IDLPointer ptr )
	{
		StringBuffer result = new StringBuffer( " arrayKind=\"" );

		switch( ptr.getArrayKind() )
		{
			case IDLPointer.ArrayKind.NOTARRAY:
				result.append( "NOTARRAY" );
				break;

			case IDLPointer.ArrayKind.SIMPLE:
				result.append( "SIMPLE" );
				break;

			case IDLPointer.ArrayKind.CONFORMANT:
				result.append( "CONFORMANT" );
				break;

			case IDLPointer.ArrayKind.VARYING:
				result.append( "VARYING" );
				break;

			case IDLPointer.ArrayKind.CONFORMANT_VARYING:
				result.append( "CONFORMANT_VARYING" );
				break;

			case IDLPointer.ArrayKind.STRING:
				result.append( "STRING" );
				break;
		}
		result.append( "\"" );
		return( result.toString() );
	}


	/**
	 * The quote text goes into a CDATA section without escaping, so markup characters in it pass
	 * through as plain text.
	 */
	public void visitQuote( IDLQuote v )
	{
		String s = v.getText();
		emit( "<Quote><![CDATA[" + s + "]]>" + "</Quote>" );
	}

	/**
	 * Inside an argument, struct or typedef, the interface is written by name only. Otherwise it
	 * carries its uuid and the object, local and oleautomation flags, adds extends only when a
	 * base name is set, and has its children visited one level deeper.
	 */
	public void visitInterface( IDLInterface iface )
	{
		if( nested() )
		{
			emit( "<Interface" + makeNameAttr( iface ) + "/>" );
			return;
		}

		String inherits = "";
		if( !iface.inheritsFrom().equals( "" ) )
			inherits = makeAttr( "extends", iface.inheritsFrom() );

		emit( "<Interface"
			+ makeNameAttr( iface )
			+ inherits
			+ makeAttr( "uuid", iface.attrs().getAttr( "uuid" ) )
			+ makeBooleanAttr( "object", iface.attrs() )
			+ makeBooleanAttr( "local", iface.attrs() )
			+ makeBooleanAttr( "oleautomation", iface.attrs() )
			+ ">" );
		indent();
		for( int j = 0 ; j < iface.getChildCount() ; j ++ )
		{
			iface.getChild( j ).accept( this );
		}
		outdent();
		emit( "</Interface>" );
	}


	/**
	 * The return type sits two levels below the Method tag, inside Returns. Both indents are
	 * undone before the arguments, which visitChildrenOf places one level down.
	 */
	public void visitMethod( IDLMethod method )
	{
		emit( "<Method"
			+ makeNameAttr( method )
			+ ">" );
		indent();
		emit( "<Returns>" );
		indent();
		method.getReturnType().accept( this );
		outdent();
		emit( "</Returns>" );
		outdent();
		visitChildrenOf( method );
		emit( "</Method>" );
	}


	/**
	 * The typedef counter stays raised for the whole visit of the aliased type, so an interface
	 * met there is written as a name-only reference.
	 */
	public void visitTypedef( IDLTypeDef def )
	{
		m_insideTypedef ++;
		emit( "<Typedef"
			+ makeNameAttr( def )
			+ makeAttrs( def.attrs() )
			+ ">" );
		indent();
		def.getType().accept( this );
		outdent();
		emit( "</Typedef>" );
		m_insideTypedef --;
	}


	/**
	 * A name such as foo.idl or foo.xml loses its four-character extension before it becomes the
	 * name attribute.
	 */
	public void visitDocument( IDLDocument doc )
	{
		// Included documents are only emitted as imports
		if( m_mainDoc == null )
			m_mainDoc = doc;

		String name = doc.getName();
		if( name.endsWith( ".idl" ) || name.endsWith( ".xml" ) )
			name = name.substring( 0, name.length()-4 );

		name = makeAttr( "name", name );

		// Only the main document's children are visited; equals decides which document that is.
		if( m_mainDoc.equals( doc ) )
		{
			emit( "<Specification" + name + ">" );
			indent();
			visitChildrenOf( doc );
			outdent();
			emit( "</Specification>" );
		}
		else
			emit( "<Import" + name + "/>" );
	}


	/**
	 * Within an argument, a struct is only named; elsewhere its members follow. The struct counter
	 * rises either way, so interfaces reached from its members come out as references.
	 */
	public void visitStruct( IDLStruct type )
	{
		m_insideStruct ++;

		if( m_insideArg > 0 )
			emit( "<Struct" + makeNameAttr( type ) + "/>" );
		else
		{
			emit( "<Struct" + makeNameAttr( type ) + ">" );
			visitChildrenOf( type );
			emit( "</Struct>" );
		}

		m_insideStruct --;
	}


	/**
	 * Each enumerator becomes an empty element with its id and its value turned into text; v1_enum
	 * is written only when that attribute is present.
	 */
	public void visitEnum( IDLEnum type )
	{
		emit( "<Enum"
			+ makeNameAttr( type )
			+ makeBooleanAttr( "v1_enum", type.attrs() )
			+ ">" );
		IDLEnum.Value values[] = type.getMembers();
		indent();
		for( int j = 0 ; j < values.length ; j ++ )
		{
			emit( "<Enumerator"
				+ makeAttr( "id", values[ j ].id )
				+ makeAttr( "value", "" + values[ j ].value )
				+ "/>" );
		}
		outdent();
		emit( "</Enum>" );
	}


	/**
	 * max is written only for a non-null, non-empty bound, while dimension is always written.
	 */
	public void visitPointer( IDLPointer type )
	{
		String max = "";
		String max_ = type.getMax();
		if( ( max_ != null ) && ( max_.length() > 0 ) )
			max = makeAttr( "max", max_ );

		emit( "<Pointer"
			+ ptrKindAttr( type )
			+ arrayKindAttr( type )
			+ makeAttr( "dimension", type.getDimension() )
			+ max
			+ ">" );
		indent();
		type.getRefType().accept( this );
		outdent();
		emit( "</Pointer>" );
	}


	/**
	 * A coclass is written as one empty element with its name and uuid; its children are not
	 * visited.
	 */
	public void visitCoclass( IDLCoClass cls )
	{
		emit( "<Coclass" + makeNameAttr( cls )
			+ makeAttr( "uuid", cls.attrs().getAttr( "uuid" ) )
			+ "/>" );
	}


	public void visitBuiltin( IDLBuiltin type )
	{
		emit( "<Builtin" + makeNameAttr( type ) + "/>" );
	}


	public void visitMember( IDLMember mem )
	{
		emit( "<Member" + makeNameAttr( mem ) + ">" );
		indent();
		mem.getType().accept( this );
		outdent();
		emit( "</Member>" );
	}


	/**
	 * Every flag name in IDLArg.ATTRS that the argument has becomes an empty attribute. The
	 * argument counter turns structs and interfaces inside its type into name-only elements.
	 */
	public void visitArg( IDLArg arg )
	{
		m_insideArg ++;

		String names[] = IDLArg.ATTRS;
		StringBuffer attrs = new StringBuffer();
		for( int j = 0 ; j < names.length ; j ++ )
			attrs.append( makeBooleanAttr( names[ j ], arg.attrs() ) );

		emit( "<Arg" + makeNameAttr( arg ) + attrs.toString() + ">" );
		indent();
		arg.getType().accept( this );
		outdent();
		emit( "</Arg>" );

		m_insideArg --;
	}


	/**
	 * Unions and aliases have no nesting check, so their contents are written in full wherever
	 * they appear.
	 */
	public void visitUnion( IDLUnion type )
	{
		emit( "<Union" + makeNameAttr( type ) + ">" );
		visitChildrenOf( type );
		emit( "</Union>" );
	}


	public void visitAlias( IDLAlias type )
	{
		emit( "<Alias" + makeNameAttr( type ) + ">" );
		visitChildrenOf( type );
		emit( "</Alias>" );
	}


	/**
	 * Places the children one level below the caller's current depth and restores that depth
	 * afterwards.
	 */
	private void visitChildrenOf( IDLType parent )
	{
		indent();
		super.visitChildrenOf( parent, "", "" );
		outdent();
	}


	/**
	 * True when any of the three depth counters is above zero.
	 */
	private boolean nested()
	{
		if( ( m_insideArg > 0 )
			|| ( m_insideStruct > 0 )
			|| ( m_insideTypedef > 0 ) )
			return( true );
		else
			return( false );
	}
}
