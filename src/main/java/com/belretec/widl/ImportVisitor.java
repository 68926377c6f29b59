/*
 * Expands import statements in a parsed IDL tree: each string literal under an import node has its
 * quotes removed, is found on the include paths, run through an external C preprocessor into
 * temp.dir, then lexed and parsed, and the new tree becomes the import node's child. Nested
 * imports expand recursively, because idlFileImport calls visit on each new tree. m_importedFiles
 * holds names already handled, so importing one again gives null; m_fullPathNameList collects the
 * canonical paths for callers.
 */
package com.belretec.widl;

import antlr.ANTLRError;
import antlr.ANTLRException;
import antlr.collections.AST;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

class ImportVisitor
{
	private Vector m_importedFiles;
	private Vector m_includePaths;
	private String m_preProcessor;
	private String m_currentFileName;

	/* full paths of the imported files */ 
	private Vector m_fullPathNameList;

	ImportVisitor(Vector includePaths, String preProcessor)
	{
		m_includePaths = includePaths;
		m_preProcessor = preProcessor;
		m_importedFiles = new Vector();
		m_fullPathNameList = new Vector();
	}
	
	/* full paths of the imported files */
	public Vector getfullPathNameList()
	{
		return m_fullPathNameList;
	}
	public void visit(AST current) throws ANTLRException
	{
		AST importFile;
		AST ast;

		while (current != null)
		{
			// Import nodes are rewritten in place and not descended into; every other node is
			// walked depth-first, children before siblings.
			if (current.getType() == IDLTokenTypes.LITERAL_import)
			{
				// import statement encountered
				ast = current.getFirstChild();
				while (ast != null)
				{
					if (ast.getType() == IDLTokenTypes.STRING_LITERAL)
					{
						// replace string literal import with import contents
						String importName = ast.getText();
						// Drops the first and last characters, e.g. the token "foo.idl" with its
						// quotes becomes foo.idl.
						String strippedName = importName.substring(1, importName.length()-1);
						importFile = idlFileImport(strippedName);
						current.setText(strippedName);
						// ast still refers to the original literal, so the loop goes on over its
						// old siblings; a later literal's tree replaces an earlier one as first
						// child.
						current.setFirstChild(importFile);
					}
					ast = ast.getNextSibling();
				}
			}
			else
				// visit this node's children
				visit(current.getFirstChild());

			// next sibling
			current = current.getNextSibling();
		}
	}

	/** cpp imported file */ 
	private String preProcessFile(String fileName) throws ANTLRException
	{
		File importFile;
		String outfileName;
		// The temp.dir property is required because the preprocessed output is written there.
		String tmpDir = System.getProperty("temp.dir");

		if (tmpDir == null)		
			throw new ANTLRException("Requires 'temp.dir' property to be set");

		// Include paths are tried in order, and the first directory holding the file is used.
		for (int n = 0; n < m_includePaths.size(); n++)
		{
			importFile = new File((String)m_includePaths.elementAt(n), fileName);
			if (importFile.exists())
			{
				// The simple name is recorded, while idlFileImport checks the name as written in
				// the import, which may include a directory.
				String inputFileName = importFile.getName();
				String fullPathFileName = null;

						/* record the imported file and its full path */		  						
						m_importedFiles.addElement(inputFileName);
						try
						{	
							// An IOException here is rethrown as the unchecked ANTLRError.
							fullPathFileName = importFile.getCanonicalPath();
						}catch(IOException e){
							// lancer une exception
							throw new ANTLRError(e.getMessage());
						}
						  m_fullPathNameList.addElement(fullPathFileName);
				
				// Output path is temp.dir plus the simple name, e.g. tmp/foo.idl for an import of
				// sub/foo.idl.
				outfileName = new StringBuffer(tmpDir).append(File.separator).append(inputFileName).toString();
				// Builds a cpp-style command: -E to preprocess only, -x c-header to treat the
				// input as a C header, -I for each non-empty include path, then -o for the output
				// file.
				Vector cmdLineArr = new Vector();
				cmdLineArr.addElement(m_preProcessor);
				cmdLineArr.addElement("-E");
				cmdLineArr.addElement("-x");
				cmdLineArr.addElement("c-header");
				cmdLineArr.addElement(fullPathFileName);
				for (int x=0; x<m_includePaths.size(); x++)
				{
					if (m_includePaths.elementAt(x).toString().length() > 0)
					{
						cmdLineArr.addElement("-I");
						cmdLineArr.addElement(m_includePaths.elementAt(x));
					}
				}
				cmdLineArr.addElement("-o");
				cmdLineArr.addElement(outfileName);
				String[] cmdLine = new String[cmdLineArr.size()];
				cmdLineArr.copyInto(cmdLine);

				try {
					Process process = Runtime.getRuntime().exec(cmdLine);
					process.getInputStream();
					InputStream err  = process.getErrorStream();
					// The error text is read to its end before waiting, so a long one cannot fill
					// the pipe and block the preprocessor.
					ByteArrayOutputStream msg = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int len; (len = err.read(buf)) > 0; )
						msg.write(buf, 0, len);

					int ret = process.waitFor();
					// A nonzero exit status becomes an exception that carries the status and the
					// captured stderr text.
					if (ret != 0)
					{
						String m = msg.toString();
						throw new ANTLRException(new StringBuffer("Pre-processor error ").append(ret).append("[").append(m).append("]").toString());
					}
				} catch (IOException e) {
					throw new ANTLRException("Could not exec cpp");
				} catch (InterruptedException e) {
					throw new ANTLRException("Could not exec cpp");
				}
				return outfileName;
			}
		}

		// Reached only when no include path holds the file.
		throw new ANTLRException(new StringBuffer("Could not find ").append(fileName).append(" in:").append(m_includePaths.toString()).toString());
	}

	public AST idlFileImport(String fileName) throws ANTLRException
	{
		FileInputStream istm = null;

		// A repeated name gives null, which visit then attaches as the import node's child.
		if ( m_importedFiles.contains(fileName) )
			return null;

		m_currentFileName = fileName;
		try {
			// cpp input file
			String inputFileName = preProcessFile(fileName);

			// lex & parse pre-processed output
			istm = new FileInputStream(inputFileName);
			IDLLexer       lex      = new IDLLexer(istm);
			IDLParser      parser   = new IDLParser(lex);
			try {
				// idl_file is the parser's start rule; the stream is closed even if parsing
				// throws.
				parser.idl_file();
			} finally {
				istm.close();
			}

			// process import directives
			AST ast = parser.getAST();
			// Nested imports in the new tree are expanded before it is returned.
			visit(ast);

			// delete temp file after successful parse
			File tmpFile = new File(inputFileName);
			// The temp file is removed only after a successful parse and visit; when an exception
			// is thrown first, it stays in temp.dir.
			if (!tmpFile.delete())
				throw new ANTLRException(new StringBuffer("Could not delete tmp file ").append(inputFileName).toString());

			return ast;
		} catch (IOException e)
		{
			throw new ANTLRException(new StringBuffer("Error reading from:").append(e.getMessage()).toString());
		}
	}
}
