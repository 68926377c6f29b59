/*
 * Holds IDL attributes as a name-to-value map and prints them in bracketed IDL style.
 */
package com.belretec.widl;

import java.util.Enumeration;
import java.util.Hashtable;

public class IDLAttrs
{

  /**
   * The value must be non-null, since Hashtable rejects null values.
   */
  void addAttr(String name, String value)
  {
    m_attrs.put(name, value);
  }

  public boolean hasAttr(String name)
  {
    return m_attrs.containsKey(name);
  }

  /**
   * Copies every entry of other in; a key present on both sides ends up with other's value.
   */
  public void mergeFrom(IDLAttrs other)
  {
    for (Enumeration i = other.keys(); i.hasMoreElements();)
    {
      String k = (String)i.nextElement();
      m_attrs.put(k, other.getAttr(k));
    }
  }

  public String getAttr(String key)
  {
    return (String)m_attrs.get(key);
  }

  public Enumeration keys()
  {
    return m_attrs.keys();
  }

  /**
   * Prints an empty string when there are no attributes; otherwise {in:"", size_is:"n"} gives
   * [in,size_is(n)], in Hashtable order rather than insertion order, with empty values shown as
   * the bare name.
   */
  public String toString()
  {
    StringBuffer b = new StringBuffer();
    if (m_attrs.size() > 0)
    {
      b.append('[');
      Enumeration keys = m_attrs.keys();
      Enumeration vals = m_attrs.elements();
      boolean firstTime = true;
      while (keys.hasMoreElements())
      {
        if (!firstTime)
          b.append(',');
        String key = (String)keys.nextElement();
        b.append(key);
        String val = (String)vals.nextElement();
        if (val.length()>0)
          b.append("("+ val + ")");
        firstTime = false;
      }
      b.append(']');
    }
    return b.toString();
  }

  private Hashtable m_attrs = new Hashtable();
}
