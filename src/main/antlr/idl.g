header {
package com.belretec.widl;
}

/**
 * IDL grammar. The parser builds the trees that TypeTableVisitor, ImportVisitor and
 * IDLDumpVisitor read. The token numbers are fixed by the order of the tokens section, which
 * follows IDLTokenTypes.java.
 */
class IDLParser extends Parser;
options {
	exportVocab = IDL;
	buildAST = true;
	k = 2;
	defaultErrorHandler = false;
}

tokens {
	LIBRARY; MEMBER; METHOD; ARG; TYPE_SPEC; ATTR; ATTRS; DECL; BUILTIN;
	LBRACK; COMMA; RBRACK; IDENT; LPAREN; RPAREN;
	"library"; LCURLY; RCURLY; SEMI; "importlib"; "coclass"; "default"; "source";
	"interface"; COLON; "import"; "cpp_quote"; "const"; ASSIGN; "boolean"; "void";
	OR; XOR; AND; LSHIFT; RSHIFT; PLUS; MINUS; STAR; DIV; MOD; TILDE; "TRUE"; "FALSE";
	"typedef"; "byte"; "handle_t"; "unsigned"; "short"; "long"; "small"; "hyper"; "int";
	"char"; "float"; "double"; "struct"; "union"; "switch"; "case"; "enum"; RANGE;
	"__stdcall"; "__cdecl"; NUMBER; STRING_LITERAL; CHAR_LITERAL; FLOAT; QUESTION; DOT;
	NOT; LANGLE; RANGLE; SCOPEOP; WS; PREPROC_DIRECTIVE; SL_COMMENT; ML_COMMENT; ESC;
	VOCAB; DIGIT; OCTDIGIT; HEXDIGIT; ALPHANUM; ALPHA;
}

// A file is a list of sibling top-level nodes.
idl_file
	:	( definition )* EOF!
	;

// An attribute list is its own ATTRS node, just before the definition it applies to.
definition
	:	attributes
	|	import_stmt
	|	cpp_quote
	|	typedef_decl
	|	const_decl
	|	interface_decl
	|	coclass_decl
	|	library_decl
	|	"importlib"^ LPAREN! STRING_LITERAL RPAREN! SEMI!
	|	type_decl
	;

// One "import" node per file named.
import_stmt
	:	"import"! import_file ( COMMA! import_file )* SEMI!
	;

import_file!
	:	s:STRING_LITERAL
		{ #import_file = #([LITERAL_import,"import"], #s); }
	;

cpp_quote
	:	"cpp_quote"^ LPAREN! STRING_LITERAL RPAREN! ( SEMI! )?
	;

typedef_decl
	:	"typedef"^ ( attributes )? type_spec declarator ( COMMA! declarator )* SEMI!
	;

const_decl
	:	"const"^ type_spec declarator ASSIGN! const_expr SEMI!
	;

// A struct, union or enum declared on its own.
type_decl
	:	( struct_type | union_type | enum_type ) SEMI!
	;

interface_decl
	:	"interface"^ IDENT
		(	SEMI!
		|	( inheritance )? LCURLY! ( interface_item )* RCURLY! ( SEMI! )?
		)
	;

inheritance
	:	COLON^ IDENT
	;

interface_item
	:	cpp_quote
	|	typedef_decl
	|	( const_decl ) => const_decl
	|	( type_decl ) => type_decl
	|	method
	;

method
	:	( attributes )? return_type ( "__stdcall" | "__cdecl" )? IDENT
		LPAREN! ( ( "void" RPAREN ) => "void"! | param ( COMMA! param )* )? RPAREN! SEMI!
		{ #method = #([METHOD,"METHOD"], #method); }
	;

param
	:	( attributes )? type_spec declarator
		{ #param = #([ARG,"ARG"], #param); }
	;

// The interface lines of a coclass are nested, so the coclass name is its last IDENT child.
coclass_decl
	:	"coclass"^ IDENT LCURLY! ( ( attributes )? coclass_member )* RCURLY! ( SEMI! )?
	;

coclass_member
	:	"interface"^ IDENT SEMI!
	;

library_decl
	:	"library"^ IDENT LCURLY! ( definition )* RCURLY! ( SEMI! )?
	;

attributes
	:	LBRACK! ( attribute ( COMMA! attribute )* )? RBRACK!
		{ #attributes = #([ATTRS,"ATTRS"], #attributes); }
	;

// The name, then the tokens of the value whose texts joined make the value.
attribute
	:	~( LBRACK | RBRACK | COMMA | LPAREN | RPAREN )
		( LPAREN! attribute_value RPAREN! )?
		{ #attribute = #([ATTR,"ATTR"], #attribute); }
	;

attribute_value
	:	( ~( LPAREN | RPAREN ) | LPAREN attribute_value RPAREN )*
	;

type_spec
	:	type_base
		{ #type_spec = #([TYPE_SPEC,"TYPE_SPEC"], #type_spec); }
	;

// A return type keeps its pointer stars in its TYPE_SPEC.
return_type
	:	type_base ( STAR )*
		{ #return_type = #([TYPE_SPEC,"TYPE_SPEC"], #return_type); }
	;

type_base
	:	( "const" )? ( builtin | IDENT | struct_type | union_type | enum_type ) ( "const" )?
	;

builtin
	:	( "unsigned" | "short" | "long" | "small" | "hyper" | "int" | "char" | "float"
		| "double" | "byte" | "boolean" | "void" | "handle_t" )+
		{ #builtin = #([BUILTIN,"BUILTIN"], #builtin); }
	;

// LCURLY stays in the tree to mark a body.
struct_type
	:	"struct"^ ( options { greedy = true; } : IDENT )? ( LCURLY ( member )* RCURLY! )?
	;

union_type
	:	"union"^ ( options { greedy = true; } : IDENT )? ( switch_spec )? ( LCURLY ( union_arm )* RCURLY! )?
	;

switch_spec
	:	"switch"^ LPAREN! type_spec declarator RPAREN! ( options { greedy = true; } : IDENT )?
	;

union_arm
	:	"case"^ const_expr COLON!
	|	"default" COLON!
	|	( ( attributes )? SEMI ) => ( attributes! )? SEMI!
	|	member
	;

// Each declarator of "long a, b;" gets a MEMBER of its own.
member!
{ AST last = null; }
	:	( a:attributes )? t:type_spec d:declarator
		{
			#member = #([MEMBER,"MEMBER"], #a, #t, #d);
			last = #member;
		}
		(	COMMA e:declarator
			{
				AST next = #([MEMBER,"MEMBER"], astFactory.dupTree(#a), astFactory.dupTree(#t), #e);
				last.setNextSibling(next);
				last = next;
			}
		)*
		SEMI
	;

// An anonymous enum gets an empty name, which visitTypeDef replaces with the tag name.
enum_type
	:	"enum"^ ( options { greedy = true; } : n:IDENT )?
		{ if (#n == null) astFactory.addASTChild(currentAST, astFactory.create(IDENT, "")); }
		( LCURLY! enumerator ( options { greedy = true; } : COMMA! enumerator )* ( COMMA! )? RCURLY! )?
	;

enumerator
	:	IDENT ( ASSIGN^ const_expr )?
	;

declarator
	:	( STAR )* IDENT ( array_bound )*
		{ #declarator = #([DECL,"DECL"], #declarator); }
	;

array_bound
	:	LBRACK^ ( STAR | const_expr )? RBRACK!
	;

const_expr
	:	or_expr ( QUESTION^ const_expr COLON! const_expr )?
	;

or_expr
	:	xor_expr ( OR^ xor_expr )*
	;

xor_expr
	:	and_expr ( XOR^ and_expr )*
	;

and_expr
	:	shift_expr ( AND^ shift_expr )*
	;

shift_expr
	:	add_expr ( ( LSHIFT^ | RSHIFT^ ) add_expr )*
	;

add_expr
	:	mult_expr ( ( PLUS^ | MINUS^ ) mult_expr )*
	;

mult_expr
	:	unary_expr ( ( STAR^ | DIV^ | MOD^ ) unary_expr )*
	;

unary_expr
	:	( MINUS^ | PLUS^ | TILDE^ | NOT^ ) unary_expr
	|	primary_expr
	;

primary_expr
	:	NUMBER | FLOAT | IDENT | STRING_LITERAL | CHAR_LITERAL | "TRUE" | "FALSE"
	|	LPAREN! const_expr RPAREN!
	;


class IDLLexer extends Lexer;
options {
	exportVocab = IDL;
	k = 2;
	testLiterals = false;
	charVocabulary = '\u0003'..'\u00FF';
	defaultErrorHandler = false;
}

LBRACK : '[' ;
RBRACK : ']' ;
LPAREN : '(' ;
RPAREN : ')' ;
LCURLY : '{' ;
RCURLY : '}' ;
SEMI : ';' ;
COMMA : ',' ;
ASSIGN : '=' ;
OR : '|' ;
XOR : '^' ;
AND : '&' ;
PLUS : '+' ;
MINUS : '-' ;
STAR : '*' ;
MOD : '%' ;
TILDE : '~' ;
QUESTION : '?' ;
NOT : '!' ;
COLON : ':' ( ':' { $setType(SCOPEOP); } )? ;
DOT : '.' ( '.' { $setType(RANGE); } )? ;
LANGLE : '<' ( '<' { $setType(LSHIFT); } )? ;
RANGLE : '>' ( '>' { $setType(RSHIFT); } )? ;

// Comments are skipped; a lone slash is DIV.
DIV
	:	'/'
		(	'/' ( ~( '\n' | '\r' ) )* { $setType(Token.SKIP); }
		|	'*'
			(	options { generateAmbigWarnings = false; }
			:	{ LA(2) != '/' }? '*'
			|	'\n' { newline(); }
			|	~( '*' | '\n' )
			)*
			"*/" { $setType(Token.SKIP); }
		)?
	;

WS
	:	( ' ' | '\t' | '\f' | '\r' | '\n' { newline(); } )+
		{ $setType(Token.SKIP); }
	;

// The preprocessor's line markers and any other '#' line.
PREPROC_DIRECTIVE
	:	'#' ( ~( '\n' | '\r' ) )*
		{ $setType(Token.SKIP); }
	;

STRING_LITERAL
	:	'"' ( ESC | ~( '"' | '\\' | '\n' | '\r' ) )* '"'
	;

CHAR_LITERAL
	:	'\'' ( ESC | ~( '\'' | '\\' ) ) '\''
	;

protected ESC
	:	'\\' ~( '\n' | '\r' )
	;

IDENT
	options { testLiterals = true; }
	:	ALPHA ( ALPHANUM )*
	;

// Any run of letters after a digit belongs to the number, so 0x10, 10L and the groups of a
// uuid such as 00dd or 9e4f all lex as one token.
NUMBER
	:	DIGIT ( ALPHANUM )*
		( ( '.' DIGIT ) => '.' ( ALPHANUM )* { $setType(FLOAT); } )?
	;

protected DIGIT
	:	'0'..'9'
	;

protected ALPHA
	:	'a'..'z' | 'A'..'Z' | '_'
	;

protected ALPHANUM
	:	ALPHA | DIGIT
	;
