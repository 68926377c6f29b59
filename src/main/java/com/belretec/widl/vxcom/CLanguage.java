/*
 * Renders IDL types as C declaration text by growing one buffer from both ends. Type names and
 * prefixes such as "*" or "const " are inserted at the front, while array bounds are appended at
 * the back, after the declared name. declToString and argList seed the buffer with the name, and
 * typeToString dispatches on the type kind, recursing through pointer subtypes so the innermost
 * type ends up leftmost. With expand set, enum, struct and union bodies are written out in full,
 * and struct and union members are expanded the same way.
 */
package com.belretec.widl.vxcom;

import com.belretec.widl.IDLArg;
import com.belretec.widl.IDLBuiltin;
import com.belretec.widl.IDLEnum;
import com.belretec.widl.IDLMember;
import com.belretec.widl.IDLMethod;
import com.belretec.widl.IDLPointer;
import com.belretec.widl.IDLStruct;
import com.belretec.widl.IDLType;
import com.belretec.widl.IDLUnion;
import com.belretec.widl.WIDL;

public class CLanguage
{
	/**
	 * For a name x and a pointer to a builtin that prints as int, the buffer goes " x", then "*
	 * x", then "int* x"; the leading space keeps the name apart from the type inserted before it.
	 */
	public static String declToString( String name, IDLType type, boolean expand )
	{
		StringBuffer result = new StringBuffer( " " + name );
		typeToString( type, expand, result );
		return ( result.toString() );
	}


	public static String typeToString( IDLType type, boolean expand )
	{
		StringBuffer result = new StringBuffer();
		typeToString( type, expand, result );
		return ( result.toString() );
	}


	/**
	 * Joins the declarations of the method's argument children with ", ", skipping children that
	 * are not arguments, then drops the trailing separator. A method with no arguments yields an
	 * empty string, and argument types are never expanded.
	 */
	public static String argList( IDLMethod method )
	{
		StringBuffer args = new StringBuffer();
		IDLType child;
		for( int j = 0 ; j < method.getChildCount() ; j ++ )
		{
			child = method.getChild( j );
			if( child instanceof IDLArg )
			{
				IDLArg arg = (IDLArg)child;
				args.append( declToString( arg.getName(),
							   arg.getType(), false ) + ", " );
			}
		}
		String s = args.toString();
		if( s.length() > 2 )
			s = s.substring( 0, s.length()-2 );
		return ( s );
	}


	/**
	 * The const check runs after the kind-specific step, so "const " lands before everything built
	 * so far, including any prefix written by subtypes. An unknown kind is reported through
	 * WIDL.Error and still gets the const prefix.
	 */
	private static void typeToString( IDLType type,
								      boolean expand, StringBuffer result )
	{
		switch( type.kind() )
		{
			case IDLType.BUILTIN:
				builtinToString( (IDLBuiltin)type, expand, result );
				break;

			case IDLType.ENUM:
				enumToString( (IDLEnum)type, expand, result );
				break;

			case IDLType.POINTER:
				pointerToString( (IDLPointer)type, expand, result );
				break;

			case IDLType.STRUCT:
			case IDLType.CSTRUCT:
				structToString( (IDLStruct)type, expand, result );
				break;

			case IDLType.UNION:
				unionToString( (IDLUnion)type, expand, result );
				break;

			case IDLType.ALIAS:
				aliasToString( type, expand, result );
				break;

			default:
				WIDL.Error( "Unknown type:" + type.toString() );
				break;
		}

		if( type.isConst() )
			result.insert( 0, "const " );
	}


	/**
	 * An alias is written by its name only; expand has no effect on it.
	 */
	private static void aliasToString( IDLType type,
									   boolean expand, StringBuffer result )
	{
		result.insert( 0, type.getName() );
	}


	private static void builtinToString( IDLBuiltin type,
										 boolean expand, StringBuffer result )
	{
		result.insert( 0, type.toString() );
	}


	/**
	 * Expanded, an enum is followed by braces on their own lines holding one "id = value," line
	 * per entry, so every entry, including the last, ends in a comma.
	 */
	private static void enumToString( IDLEnum type,
									  boolean expand, StringBuffer result )
	{
		StringBuffer s = new StringBuffer( "enum " + type.getName() );
		if( expand )
		{
			IDLEnum.Value values[] = type.getMembers();
			s.append( "\n{\n" );
			for( int j = 0 ; j < values.length ; j ++ )
			{
				s.append( values[ j ].id + " = " + values[ j ].value + ",\n" );
			}
			s.append( "}" );
		}
		result.insert( 0, s.toString() );
	}


	private static void pointerToString( IDLPointer type,
										 boolean expand, StringBuffer result )
	{
		IDLType subtype;
		switch( type.getPointerKind() )
		{
			case IDLPointer.PointerKind.ARRAY:
				// Conformant arrays have no fixed size here and are declared with a length of one.
				// The bound goes in before the element type's own, so bounds keep the IDL's order.
				if( type.getArrayKind() == IDLPointer.ArrayKind.SIMPLE )
					result.append( "[" + type.getDimension() + "]" );
				else if( type.getArrayKind() == IDLPointer.ArrayKind.CONFORMANT )
					result.append( "[1]" );
				subtype = type.getRefType();
				typeToString( subtype, expand, result );
				break;

			// A C++ reference puts the WIDL_CPP_REF text, padded with spaces, ahead of the name
			// and before the referenced type's text.
			case IDLPointer.PointerKind.CPP_REF:
				result.insert( 0, " WIDL_CPP_REF " );
				subtype = type.getRefType();
				typeToString( subtype, expand, result );
				break;

			// Every pointer kind other than array and C++ reference becomes a single "*" prefix.
			default:
				result.insert( 0, "*" );
				subtype = type.getRefType();
				typeToString( subtype, expand, result );
				break;
		}
	}


	/**
	 * Each child is cast to IDLMember and written through declToString with the same expand flag,
	 * so nested structs, unions and enums are spelled out too, and each member ends in ";".
	 */
	private static void structToString( IDLStruct type,
										boolean expand, StringBuffer result )
	{
		StringBuffer s = new StringBuffer( "struct " + type.getName() );
		if( expand )
		{
			IDLMember mem;
			s.append( "\n{\n" );
			for( int j = 0 ; j < type.getChildCount() ; j ++ )
			{
				mem = (IDLMember)type.getChild( j );
				s.append( declToString( mem.getName(), mem.getType(), expand )
						  + ";\n" );
			}
			s.append( "}" );
		}
		result.insert( 0, s.toString() );
	}


	/**
	 * Same layout as structToString, under the union keyword.
	 */
	private static void unionToString( IDLUnion type,
										boolean expand, StringBuffer result )
	{
		StringBuffer s = new StringBuffer( "union " + type.getName() );
		if( expand )
		{
			IDLMember mem;
			s.append( "\n{\n" );
			for( int j = 0 ; j < type.getChildCount() ; j ++ )
			{
				mem = (IDLMember)type.getChild( j );
				s.append( declToString( mem.getName(), mem.getType(), expand )
						  + ";\n" );
			}
			s.append( "}" );
		}
		result.insert( 0, s.toString() );
	}
}
