/*
 * Represents a built-in scalar IDL type as one signed int code: the magnitude picks the base type
 * and a negative sign marks it signed. stringToSize parses a spec such as "unsigned short" into
 * that code. sizeToString turns a code back into text, which toString and getName return
 * regardless of the name given to the constructor.
 */
package com.belretec.widl;

import java.util.StringTokenizer;

public class IDLBuiltin extends IDLType
{

  /**
   * Codes 1 to 5 are integer types that can take a sign; codes from _MAX_SIGNED (7) up are
   * signless, and no constant uses 6.
   */
  public static final int _MIN_SIGNED = 1;
  public static final int CHAR = _MIN_SIGNED;
  public static final int SHORT = 2;
  public static final int INT = 3;
  public static final int LONG = 4;
  public static final int HYPER = 5;
  public static final int _MAX_SIGNED = 7;
  public static final int BYTE = 8;
  public static final int FLOAT = 9;
  public static final int DOUBLE = 10;
  public static final int VOID = 11;
  public static final int BOOLEAN = 12;

  /**
   * Maps the magnitude to a name and adds "unsigned " only for a positive code below 7: -2 gives
   * short, 2 gives unsigned short, 9 gives float.
   */
  private static String sizeToString(int size)
  {
    String name = null;
    int s = size;
    if (size<0)
      s=-size;
    switch (s)
    {
      case CHAR:
        name = "char";
        break;
      case SHORT:
        name = "short";
        break;
      case INT:
        name = "int";
        break;
      case LONG:
        name = "long";
        break;
      case HYPER:
        name = "hyper";
        break;
      case BYTE:
        name = "byte";
        break;
      case FLOAT:
        name = "float";
        break;
      case DOUBLE:
        name = "double";
        break;
      case VOID:
        name = "void";
        break;
      case BOOLEAN:
        name = "boolean";
        break;
      default:
        name = "ERROR";
    }

    if (isSigned(size) || isSignless(size))
      return name;
    else
      return "unsigned " + name;
  }

  private static boolean isSignless(int size)
  {
    return size >= _MAX_SIGNED;
  }

  /**
   * Signed types are stored negated, so any negative code counts as signed.
   */
  private static boolean isSigned(int size)
  {
    return size < 0;
  }

  /**
   * True for every non-negative code, including signless ones such as 9 (float).
   */
  private static boolean isUnsigned(int size)
  {
    return !isSigned(size);
  }

  public boolean isUnsigned()
  {
    return isUnsigned(m_size);
  }

  public boolean isSignless()
  {
    return isSignless(m_size);
  }

  /**
   * Returns the absolute code, e.g. 2 for both short and unsigned short.
   */
  public int getSize()
  {
    if (m_size<0)
      return -m_size;
    return m_size;
  }

  /**
   * Later type words overwrite earlier ones, so "long int" yields INT, and "unsigned" may appear
   * in any position. Any other word throws WidlException.
   */
  public static int stringToSize(String spec) throws WidlException
  {
    boolean unsigned = false;
    int size = 0;
    StringTokenizer tok = new StringTokenizer(spec, " ");
    while (tok.hasMoreTokens())
    {
      String s = tok.nextToken();
      if (s.equals("unsigned"))
        unsigned = true;
      else if (s.equals("long"))
        size = LONG;
      else if (s.equals("short"))
        size = SHORT;
      else if (s.equals("float"))
        size = FLOAT;
      else if (s.equals("double"))
        size = DOUBLE;
      else if (s.equals("hyper"))
        size = HYPER;
      else if (s.equals("byte"))
        size = BYTE;
      else if (s.equals("char"))
        size = CHAR;
      else if (s.equals("void"))
        size = VOID;
      else if (s.equals("int"))
        size = INT;
      else if (s.equals("boolean"))
        size = BOOLEAN;
      else
      {
        throw new WidlException(
            new StringBuffer()
            .append("Unrecognised typespec:")
            .append(s)
            .toString());
      }
    }

    // Integer types without "unsigned" are negated, but signless codes stay positive, so "unsigned
    // float" still gives 9 and prints as float.
    if (!unsigned && (size < _MAX_SIGNED))
      size = -size;
    return size;
  }

  public String toString()
  {
    return sizeToString(m_size);
  }

  public String getName()
  {
    return toString();
  }

  IDLBuiltin(int size, String name)
  {
    super(BUILTIN, name, new IDLAttrs());
    m_size = size;
  }

  public void accept(IDLVisitor visitor)
  {
    visitor.visitBuiltin(this);
  }

  /**
   * Prints unsigned short, short and float on three lines.
   */
  public static void main(String[] args)
  {
    try
    {
      int size = IDLBuiltin.stringToSize("unsigned short");
      IDLBuiltin b = new IDLBuiltin(size, "unsigned short");
      IDLBuiltin c = new IDLBuiltin(IDLBuiltin.stringToSize("short"), "short");
      IDLBuiltin d = new IDLBuiltin(IDLBuiltin.stringToSize("float"), "float");

      System.out.println(b.toString());
      System.out.println(c.toString());
      System.out.println(d.toString());
    }
    catch (WidlException e)
    {
      System.out.println(new StringBuffer()
          .append("Exception:")
          .append(e.getMessage())
          .toString());
    }
  }

  private int m_size;
}
