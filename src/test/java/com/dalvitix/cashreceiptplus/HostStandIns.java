/*
 * Test-side versions of three device services: a media-store content provider, a print-manager
 * shadow and a PDF-document shadow, which Robolectric installs in place of the real ones. The
 * provider gives each inserted image a numbered URI and backs that URI with a file in a static
 * folder, so folder must be set before openFile runs. The print shadow records every job name in a
 * static list, and the PDF shadow counts started pages in a static counter. None of these classes
 * clears its static state, so tests read the list's last entry or compare sizes.
 */
package com.dalvitix.cashreceiptplus;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-ins for parts of a device that Robolectric's host does not have. */
final class HostStandIns {

    /**
     * The device's media store ("media" authority): each inserted image gets a file that
     * openOutputStream writes to.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Directory where openFile creates image files. It is static and unset until a test
         * assigns it; Screens.grantStorage assigns the activity's cache directory.
         */
        static File folder;
        /**
         * Per-instance counter, incremented before use, so the first insert gets segment 1 and the
         * second gets 2.
         */
        int rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the counter as a new last path segment. For example, the first insert on an
            // images URI returns that URI with /1 appended, and openFile turns that segment back
            // into a file name.
            return uri.buildUpon().appendPath(String.valueOf(++rows)).build();
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // The last segment names the file, so the URI from the first insert maps to 1.jpg
                // in folder. createNewFile leaves an existing file alone, so reopening the same
                // URI reuses it.
                File file = new File(folder, uri.getLastPathSegment() + ".jpg");
                file.createNewFile();
                // parseMode turns a mode string such as "w" into the open flags for the
                // descriptor.
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
            } catch (IOException e) {
                // This override declares no checked exceptions, so a failure to create the file
                // reaches the test as an IllegalStateException.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Reports one changed row for any arguments.
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Queries are not supported and return null instead of a cursor.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI reports the JPEG type, whatever its path.
            return "image/jpeg";
        }
    }

    /** The device's print service: keeps the name of each job it is handed. */
    @Implements(PrintManager.class)
    public static class PrintService {
        /**
         * Filled by print and never cleared, so it holds the names from every call made so far.
         */
        static final List<String> jobs = new ArrayList<>();

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobs.add(printJobName);
            // No PrintJob object is returned, so the caller has nothing to track.
            return null;
        }
    }

    /** The device's native PDF writer: counts the pages drawn and writes a PDF header and trailer. */
    @Implements(PdfDocument.class)
    public static class PdfWriter {
        /**
         * Counts every page started in any document and is never reset, so the written header
         * shows a running total.
         */
        static int pages;

        @Implementation
        protected long nativeCreateDocument() {
            // Returns a non-zero handle; the other native methods ignore the handle they receive.
            return 1;
        }

        @Implementation
        protected static long nativeStartPage(long document, int width, int height, int left, int top, int right, int bottom) {
            // The only state change in this class: each new page increments the shared count.
            pages++;
            return 1;
        }

        @Implementation
        protected void nativeFinishPage(long document) {
        }

        @Implementation
        protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
            // Ignores the drawn pages and the buffer and writes three text lines. The first four
            // bytes are %PDF, which the export test checks.
            out.write(("%PDF-1.4\n% pages: " + pages + "\n%%EOF\n").getBytes());
        }

        @Implementation
        protected void nativeClose(long document) {
        }
    }
}
