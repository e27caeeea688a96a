package pdfview.scroll;

import com.github.barteksc.pdfviewer.PDFView;

/**
 * Operations a scroll handle attached to a PDFView provides: attaching to and removing from its
 * layout, showing and hiding itself, and following the page number and position.
 */
public interface PdfViewHandle {
	 public void setupLayout(PDFView files);
     public void destroyLayout();
     public void show();
     public void hide();
     public void setPageNumber(int i);
     public boolean isShowing();
     public void removeLayout();
     public void setPosition(float f);
     

}
