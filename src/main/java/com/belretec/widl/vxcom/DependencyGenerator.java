/*
 * Produces a make-style dependency rule for the processed IDL file. The rule is the file root with
 * .idl and a colon, then each other source path from the parent's list in canonical form, one per
 * line with backslash continuations. The document visit does nothing, so the text depends only on
 * the path list read in textGenerate.
 */
package com.belretec.widl.vxcom;

import com.belretec.widl.IDLDocument;
import com.belretec.widl.OutputGenerator;
import com.belretec.widl.WidlException;
import com.belretec.widl.WidlImpl;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Vector;

public class DependencyGenerator extends OutputGenerator
{
	public DependencyGenerator( WidlImpl widl ) throws WidlException
	{
		super( widl );
	}


	private IDLDocument m_mainDoc;
	private StringWriter m_dep = new StringWriter();


	public String getFileSuffix() { return( ".d" ); }


	public void visitDocument( IDLDocument doc )
	{
		// do nothing
	}


	public String textGenerate()
	{
		String fullpathname;

		Vector fullPathNameList = getParent().getFullPathNameList();
		m_dep.write( getFileRoot() + ".idl : " );

		// A list holding a single path is taken as the IDL file alone, so the rule ends right
		// after the colon.
		if( fullPathNameList.size() == 1 )
		{
			m_dep.write( "\n" );
		}
		else
		{
			try
			{
				// Paths are compared in canonical form, so the processed file itself is left out
				// however the list spells it. An IOException ends the list, and the text written
				// so far is returned.
				String basePath = new File( getAbsolutePath() ).getCanonicalPath();
				m_dep.write( "\\\n" );

				for( Enumeration e = fullPathNameList.elements() ; e.hasMoreElements() ; )
				{
					fullpathname = (String)e.nextElement();
					fullpathname = new File( fullpathname ).getCanonicalPath();
					if( !basePath.equals( fullpathname ) )
					{
						m_dep.write( "\t" + fullpathname );
						if( e.hasMoreElements() )
							m_dep.write( " \\" );
						m_dep.write( "\n" );
					}
				}
			}
			catch( IOException ioe ) {}
		}

		return( m_dep.toString() );
	}
}
