package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pdfgesture.TouchHandler;
import pdfsource.FileDocumentSource;

/**
 * Stand-in for android-pdf-viewer's PDFView (not served here): a plain view that takes the file it is given, with the
 * settings and listeners the app sets, so that they can be read back. Loading counts the pages of the file and tells the
 * load-complete listener. It renders no page (the renderer is not rebuilt), so the render listener is never told.
 */
public class PDFView extends RelativeLayout {
    /** The gesture handler. */
    public final TouchHandler g;
    /** The file shown; null before one is loaded. */
    public File file;
    public String password;
    public Object onDrawListener;
    public Object onDrawAllListener;
    public Object onPageChangeListener;
    public Object onPageScrollListener;
    public b4.f_2 onRenderListener;
    public Object onTapListener;
    public Object onPageErrorListener;
    public OnLoadCompleteListener onLoadCompleteListener;
    /** The number of pages of the file; 0 before one is loaded, or when it can't be read. */
    public int pageCount;
    public Object scrollHandle;
    public int defaultPage;
    public boolean swipeVertical = true;
    /** Whether annotations are rendered. */
    public boolean b0;
    /** Whether pages are antialiased. */
    public boolean c0 = true;
    public int spacing;
    public int invalidPageColor;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        g = new TouchHandler(context);
    }

    /** recycle: forgets the file shown. */
    public void v() {
        file = null;
        pageCount = 0;
    }

    /** The pages of a PDF file: its objects of type /Page. */
    static int countPages(File file) throws IOException {
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
        Matcher page = Pattern.compile("/Type\\s*/Page(?![A-Za-z])").matcher(content);
        int count = 0;
        while (page.find()) {
            count++;
        }
        return count;
    }

    public void setSwipeVertical(boolean swipeVertical) {
        this.swipeVertical = swipeVertical;
    }

    public static void a(PDFView view, Object listener) {
        view.onDrawListener = listener;
    }

    public static void d(PDFView view, Object listener) {
        view.onDrawAllListener = listener;
    }

    public static void e(PDFView view, Object listener) {
        view.onPageChangeListener = listener;
    }

    public static void f(PDFView view, Object listener) {
        view.onPageScrollListener = listener;
    }

    public static void g(PDFView view, b4.f_2 listener) {
        view.onRenderListener = listener;
    }

    public static void h(PDFView view, Object listener) {
        view.onTapListener = listener;
    }

    public static void i(PDFView view, Object listener) {
        view.onPageErrorListener = listener;
    }

    public static void j(PDFView view, int defaultPage) {
        view.defaultPage = defaultPage;
    }

    public static void k(PDFView view, Object scrollHandle) {
        view.scrollHandle = scrollHandle;
    }

    public static void b(PDFView view, int spacing) {
        view.spacing = spacing;
    }

    public static void c(PDFView view, int invalidPageColor) {
        view.invalidPageColor = invalidPageColor;
    }

    /** The settings of one load (the library's Configurator), gathered before the view takes them. */
    public class b_2 {
        public final FileDocumentSource source;
        public final String password;
        /** Whether swiping is on. */
        public boolean b = true;
        /** Whether a double tap zooms. */
        public boolean c = true;
        /** Told when the document is loaded. */
        public OnLoadCompleteListener d;
        /** Told when the first pages are rendered. */
        public b4.f_2 e;
        /** The page shown first. */
        public int f;
        /** Whether pages are swiped horizontally. */
        public boolean g;
        /** Whether pages are antialiased. */
        public boolean h = true;

        public b_2(FileDocumentSource source, String password) {
            this.source = source;
            this.password = password;
        }

        /** Loads the document into the view, and tells the load-complete listener how many pages it has. */
        void load() {
            onLoadCompleteListener = d;
            // The password is only stored and is never used to open the file.
            PDFView.this.password = password;
            file = source.file;
            try {
                pageCount = countPages(file);
            } catch (IOException e) {
                // A file that can't be read is only logged here, while the library hands a load
                // error to its error listener if one is set.
                Log.e("PDFView", "load pdf error", e);
                return;
            }
            invalidate();
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(pageCount);
            }
        }
    }
}
