/*
 * Integer codes for the IDL grammar's token and tree-node kinds, shared by the lexer, the parser
 * and any code that inspects the ANTLR AST by type. Each value must match the one the grammar
 * uses, since nodes are matched by number.
 */
package com.belretec.widl;

public interface IDLTokenTypes {

    /**
     * EOF is 1 and NULL_TREE_LOOKAHEAD is 3, following ANTLR's own numbering; no constant uses 2.
     */
    int EOF = 1;
    int NULL_TREE_LOOKAHEAD = 3;
    /**
     * LIBRARY through BUILTIN name node kinds such as METHOD and ARG, with no keyword spelling of
     * their own; the library keyword is LITERAL_library.
     */
    int LIBRARY = 4;
    int MEMBER = 5;
    int METHOD = 6;
    int ARG = 7;
    int TYPE_SPEC = 8;
    int ATTR = 9;
    int ATTRS = 10;
    int DECL = 11;
    int BUILTIN = 12;
    int LBRACK = 13;
    int COMMA = 14;
    int RBRACK = 15;
    int IDENT = 16;
    int LPAREN = 17;
    int RPAREN = 18;
    /**
     * LITERAL_ entries are keywords matched by their exact spelling, e.g. LITERAL_typedef for
     * typedef.
     */
    int LITERAL_library = 19;
    int LCURLY = 20;
    int RCURLY = 21;
    int SEMI = 22;
    int LITERAL_importlib = 23;
    int LITERAL_coclass = 24;
    int LITERAL_default = 25;
    int LITERAL_source = 26;
    int LITERAL_interface = 27;
    int COLON = 28;
    int LITERAL_import = 29;
    int LITERAL_cpp_quote = 30;
    int LITERAL_const = 31;
    int ASSIGN = 32;
    int LITERAL_boolean = 33;
    int LITERAL_void = 34;
    int OR = 35;
    int XOR = 36;
    int AND = 37;
    int LSHIFT = 38;
    int RSHIFT = 39;
    int PLUS = 40;
    int MINUS = 41;
    int STAR = 42;
    int DIV = 43;
    int MOD = 44;
    int TILDE = 45;
    int LITERAL_TRUE = 46;
    int LITERAL_FALSE = 47;
    int LITERAL_typedef = 48;
    int LITERAL_byte = 49;
    int LITERAL_handle_t = 50;
    int LITERAL_unsigned = 51;
    int LITERAL_short = 52;
    int LITERAL_long = 53;
    int LITERAL_small = 54;
    int LITERAL_hyper = 55;
    int LITERAL_int = 56;
    int LITERAL_char = 57;
    int LITERAL_float = 58;
    int LITERAL_double = 59;
    int LITERAL_struct = 60;
    int LITERAL_union = 61;
    int LITERAL_switch = 62;
    int LITERAL_case = 63;
    int LITERAL_enum = 64;
    int RANGE = 65;
    int LITERAL___stdcall = 66;
    int LITERAL___cdecl = 67;
    int NUMBER = 68;
    int STRING_LITERAL = 69;
    int CHAR_LITERAL = 70;
    int FLOAT = 71;
    int QUESTION = 72;
    int DOT = 73;
    int NOT = 74;
    int LANGLE = 75;
    int RANGLE = 76;
    int SCOPEOP = 77;
    /**
     * WS through ALPHA are lexer rules for whitespace, comments, preprocessor lines and character
     * classes.
     */
    int WS = 78;
    int PREPROC_DIRECTIVE = 79;
    int SL_COMMENT = 80;
    int ML_COMMENT = 81;
    int ESC = 82;
    int VOCAB = 83;
    int DIGIT = 84;
    int OCTDIGIT = 85;
    int HEXDIGIT = 86;
    int ALPHANUM = 87;
    int ALPHA = 88;
}
