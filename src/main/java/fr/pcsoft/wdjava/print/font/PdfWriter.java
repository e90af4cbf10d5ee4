/*
 * Writes a PDF file. open creates the file, and the constructor writes a first line and starts one
 * page. newPage adds pages, addFile adds fonts and addElement adds pattern streams. Fonts and
 * patterns are written at once through writeObject, which records each object's byte offset.
 * close(true) writes resources, info, page tree, every page and a PagesObject, then the xref table
 * built from those offsets and a trailer dictionary. close always sets the closed bit, after which
 * checkOpen makes every writing method fail.
 */
package fr.pcsoft.wdjava.print.font;

import fr.pcsoft.wdjava.core.io.LocalizedMessages;
import fr.pcsoft.wdjava.core.utils.IntDeque;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.print.PageFormat;
import fr.pcsoft.wdjava.print.PrintUnits;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

public class PdfWriter extends StreamUtils {


		/**
		 * The static block builds these once and the code reads them by index, both for output
		 * lines and for error messages, so reordering the array changes what every index means.
		 */
		private final static String[] strings;
		/**
		 * Same bit that close sets in state; checkOpen and release test it through the literal
		 * 0x1.
		 */
		private final static int CLOSED_FLAG = 1;
		 /**
		  * Page size in points, set by setPageFormat and swapped by setLandscape.
		  */
		 private double width,
	      height;
	 private int state = 0;
	 private fr.pcsoft.wdjava.print.font.PdfOutputStream output = null;
	 private ResourceGroup resources = null;
	 private PsGroup pageTree = null;
	 /**
	  * Byte offset of each written object, in write order; the entry at position k belongs to
	  * object number k+1.
	  */
	 private IntDeque objects = new IntDeque(10);
	 
	 /**
	  * Created on first use by getResourceCache; setCurrentPage keeps it pointed at the current
	  * page.
	  */
	 private PostScriptDocument resourceCache = null;
	 private fr.pcsoft.wdjava.print.font.GraphicsObject currentPage = null;
	 private String filePath = null;
	 
	 
	static {
		 // Each entry goes through toXorChars and then decrypt when the class loads.
		 String s[] = {
				 decrypt(toXorChars("")),
				 decrypt(toXorChars("")),
				 decrypt(toXorChars("")),
				 decrypt(toXorChars("")),
				 decrypt(toXorChars("")),
				 decrypt(toXorChars("")),
				 decrypt(toXorChars("")),
			 decrypt(toXorChars("")),
			 decrypt(toXorChars("")),
			 decrypt(toXorChars("")),
			 decrypt(toXorChars("")),
			 decrypt(toXorChars("")),
				 decrypt(toXorChars("")),
				 decrypt(toXorChars("")),
				 decrypt(toXorChars(""))
		};
		 strings =s;
		}

	public static PdfWriter openFile(String filePath) throws PdfException {
		return PdfWriter.open(FileUtils.getFile(filePath));
	}
	 
	public static PdfWriter open(File file)  throws PdfException
	{
		PdfWriter pdf = null;
		try {
			// FileOutputStream replaces the contents of an existing file, so earlier data is lost.
			if (!file.exists())
				file.createNewFile();
			pdf = new PdfWriter(new FileOutputStream(file));
			pdf.filePath = file.getPath();
		} catch (IOException e) {
			throw new PdfException(LocalizedMessages.getMessage(strings[14]), e.getMessage());
		}
		return pdf;
	}

	public final double getBottom() {
	    return this.bottom;
	  }

	  public final GraphicsObject getCurrentPage() {
	    return this.currentPage;
	  }

	 
	  public final String getFilePath() {
	    return this.filePath;
	  }

	  public final double getHeight() {
	    return this.height;
	  }

	  public final double getLeft() {
	    return this.left;
	  }

	  public final double getRight() {
	    return this.right;
	  }

	 
	  public final ResourceGroup getResources() {
	    return this.resources;
	  }

	  public final PsGroup getPageTree() {
	    return this.pageTree;
	  }

	  public final PdfOutputStream getStream() {
	    return this.output;
	  }

	 
	  public final double getTop() {
	    return this.top;
	  }

	  public final double getWidth() {
	    return this.width;
	  }

	 
	  public final double getX() {
	    return this.width;
	  }

	  public final double getY() {
	    return this.height;
	  }

	  public final double getOffsetX() {
	    return this.left;
	  }

	  public final double getOffsetY() {
	    return this.top;
	  }

	  // trait d'un point
	  public final double getStrokeWidth() {
	    return 1.0;
	  }

	  public final boolean isLandscape() {
	    return this.height >= this.width;
	  }

	 private final void writeDocument()
			    throws IOException
			  {
			    checkOpen();
			    // Makes the last page current, so an existing resourceCache targets it before
			    // objects are written.
			    setCurrentPage(this.pageTree.lastChild());
			    writeObject(this.resources);
			    InfoObject nfoObject = new InfoObject(this);
			    writeObject(nfoObject);
			    writeObject(this.pageTree);
			    Iterator<GraphicsObject> pages = this.pageTree.iterator();
			    if (pages != null) {
			      while (pages.hasNext()) {
				writeObject(pages.next());
			      }
			    }
			    writeObject(new PagesObject(this));
			    // The offset is read before writeXref runs, so the trailer points at the first
			    // byte of the table.
			    int xrefOffset = this.output.getByteCount();
			    writeXref();
			    this.output.writeLine(strings[6]);
			    this.output.beginDictionary();
			    // The count is one more than the number of recorded objects, matching the count
			    // line that writeXref writes.
			    this.output.writeLines(strings[5], String.valueOf(this.objects.size() + 1));
			    this.output.writeLines(strings[4], String.valueOf(this.objects.size()), strings[2]);
			    this.output.writeLines(strings[0], String.valueOf(nfoObject.getObjectId()), strings[2]);
			    this.output.endDictionary();
			    this.output.writeLine(strings[3]);
			    this.output.writeLine(String.valueOf(xrefOffset));
			    this.output.writeLine(strings[1]);
			    this.output.flush();
			  }

	  public final void addElement(StreamObject streamObject)
			    throws PdfException
			  {
			    try
			    {
			      checkOpen();
			      // The stream is written only when addPattern returns true; otherwise it adds no
			      // bytes and no offset entry.
			      if (this.resources.addPattern(streamObject)) {
				writeObject(streamObject);
			      }
			    } catch (IOException ex) {
			      throw new PdfException(LocalizedMessages.getMessage(strings[7]), ex.getMessage());
			    }
			  }

	   
	  public final void addFile(PrintFont printTTF)
			    throws PdfException
			  {
			    try
			    {
			      checkOpen();
			      // A font whose name is already registered is skipped, so each name is written at
			      // most once.
			      if ((this.resources != null) && (this.resources.findFont(printTTF.getName()) != null)) {
				return;
			      }
			      NameValueObject value = new NameValueObject(printTTF.getName(), printTTF.getMetrics().getFontData());
			      if (this.resources.addFont(value)) {
				writeObject(value);
			      }
			    } catch (IOException ex) {
			      throw new PdfException(LocalizedMessages.getMessage(strings[7]), ex.getMessage());
			    }
			  }

	
	  public final GraphicsObject newPage()
			    throws PdfException
			  {
			    try
			    {
			      checkOpen();
			      GraphicsObject page = new GraphicsObject(this);
			      // The previous last page is made current first, so resourceCache is switched to
			      // it before it moves on to the new page.
			      if (this.pageTree.childCount() > 0) {
				setCurrentPage(this.pageTree.lastChild());
			      }
			      this.pageTree.addChild(page);
			      setCurrentPage(page);
			      return page;
			    } catch (IOException ex) {
			      throw new PdfException(LocalizedMessages.getMessage(strings[7]), ex.getMessage());
			    }
			  }

	 
	  public final void setMargins(double top, double left, double right, double bottom)
	  {
	    this.top = top;
	    this.left = left;
	    this.right = right;
	    this.bottom = bottom;
	  }

	  public final void setPageFormat(PageFormat pageSize)
	  {
	    this.width = PrintUnits.millimetresToPoints(pageSize.getWith());

	    this.height = PrintUnits.millimetresToPoints(pageSize.getHeight());
	  }

	 public final void setLandscape(boolean isLandscape)
	  {
	    // Swaps the sides only when the requested orientation differs from what isLandscape
	    // reports, so repeating the call with the same value changes nothing.
	    if (isLandscape != isLandscape()) {
	      double temp = this.height;
	      this.height = this.width;
	      this.width = temp;
	    }
	  }

	  private final void setCurrentPage(GraphicsObject page)
	  {
	    // Skips an identical page, so resourceCache is only re-pointed on a real change.
	    if (page != this.currentPage) {
	      this.currentPage = page;
	      if (this.resourceCache != null)
		this.resourceCache.setPage(page);
	    }
	  }

	    private PdfWriter(OutputStream outputStream)
			    throws PdfException
			  {
			    try
			    {
			      // Defaults are A4, with all four margins at DEFAULT_SCALE. The stream opens with
			      // a first line, and newPage runs last so every writer starts with one page.
			      setPageFormat(PageFormat.A4);
			      this.top = (this.bottom = this.left = this.right = DEFAULT_SCALE);
			      this.resources = new ResourceGroup();
			      this.pageTree = new PsGroup();
			      
			      this.output = new PdfOutputStream(outputStream);
			      this.output.writeLine(strings[13]);
			      newPage();
			    }
			    catch (IOException e) {
			      throw new PdfException(LocalizedMessages.getMessage(strings[7]), e.getMessage()); }
			  }

	   
	  public final void close(boolean writeDoc)
			    throws PdfException
			  {
			    try
			    {
			      // With false, the stream is closed holding only what was written so far, with no
			      // page tree, xref or trailer.
			      if (writeDoc) {
				writeDocument();
			      }
			      if (this.output != null)
				this.output.close();
			    }
			    catch (IOException ex) {
			      throw new PdfException(LocalizedMessages.getMessage(strings[7]), ex.getMessage());
			    } finally {
			      // The closed bit is set in finally, so even a failed close makes later calls
			      // fail in checkOpen.
			      this.state |= 0x1;
			    }
			  }

	 
	  private final void checkOpen()
			    throws IOException
			  {
			    // Callers that can fail this check wrap the IOException in a PdfException.
			    if ((this.state & 0x1) == 1)
			      throw new IOException(strings[12]);
			  }

	  private final void writeXref()
			    throws IOException
			  {
			    checkOpen();
			    // With 3 recorded objects, the count line says 4 and three entries follow.
			    int size = this.objects.size();
			    this.output.writeLine(strings[9]);
			    this.output.writeLines(strings[8], String.valueOf(size + 1));
			    this.output.writeLine(strings[11]);
			    StringBuilder buffer = new StringBuilder(size * 19);
			    for (int i = 0; i < size; i++) {
			      String value = String.valueOf(this.objects.get(i));
			      // An offset that already has ten or more digits is appended unpadded.
			      int j = 0;
			      
					  // offsets are left-padded with zeros to ten digits
					  while (j < 10 - value.length()) {
					  buffer.append('0');
					  j++;
					}
			      buffer.append(value);
			      buffer.append(strings[10]);
			    }
			    this.output.writeEncoded(buffer.toString());
			  }

	  final void writeObject(PdfObject pdf)
			    throws IOException
			  {
			    // The offset is recorded before the object writes itself, so it points at the
			    // object's first byte. The id passed is the new list size, so ids start at 1 in
			    // write order.
			    this.objects.add(this.output.getByteCount());
			    pdf.writeObject(this.objects.size(), this);
			  }

	 
	  public final PostScriptDocument getResourceCache()
	  {
	    if (this.resourceCache == null) {
	      // Starts on the page that is current at the first call; later changes reach it through
	      // setCurrentPage.
	      this.resourceCache = new PostScriptDocument(getCurrentPage());
	    }
	    return this.resourceCache;
	  }

	  public final NameValueObject findResource(String value)
	  {
	    // Returns null after release, when resources has been cleared.
	    return this.resources != null ? this.resources.findFont(value) : null;
	  }

	  public void release()
	  {
	      if (this.output != null) {
		// The stream is closed only if close has not already run, and errors are ignored. After
		// release all references are null, so the writer cannot be used again.
		if ((this.state & 0x1) == 0) {
		  try {
		    this.output.close();
		  } catch (IOException e) {
		    // ignored while releasing
		  }
		}
		this.output.noOp();
	      }
	      if (this.pageTree != null) {
		this.pageTree.release();
		this.pageTree = null;
	      }
	      if (this.resources != null) {
		this.resources.release();
		this.resources = null;
	      }
	      this.objects = null;
	      if (this.resourceCache != null) {
		this.resourceCache.release();
		this.resourceCache = null;
	      }
	      this.currentPage = null;
	  }
	  /**
	   * 1.69 mm converted to points, used as the default for every margin.
	   */
	  private static final double DEFAULT_SCALE = PrintUnits.millimetresToPoints(1.69D);
	  /**
	   * Margins in points, set together by setMargins.
	   */
	  private double top;
	  private double right;
	  private double bottom;
	  private double left;

	  // XOR with a key that cycles over five values
	  private static String decrypt(char[] aChar) {
	    // Changes the given array in place and returns an interned String. Each position uses the
	    // key at i % 5; for example, position 7 gives 7 % 5 = 2 and is XORed with 1.
	    int len = aChar.length;
	    for (int i = 0; i < len; i++) {
	      int n = aChar[i];
	      switch (i % 5) {
	      case 0:
		n ^= 39;
		break;
	      case 1:
		n ^= 73;
		break;
	      case 2:
		n ^= 1;
		break;
	      case 3:
		n ^= 17;
	        break;
	      case 4:
	      default:
		n ^= 123;
	      }
	      aChar[i] = (char)n;
	    }
	    return new String(aChar).intern();
	  }

	  private static char[] toXorChars(String aValue) {
	    char[] aChar = aValue.toCharArray();
	    // Only a one-character array is changed here. That character is XORed with 0x7B here, and
	    // then with 39 in decrypt because it sits at position 0.
	    if (aChar.length != 1) {
	      return aChar;
	    }
	    aChar[0] = (char)(aChar[0] ^ 0x7B);
	    return aChar;
	  }
}
