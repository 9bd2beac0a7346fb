/*
 * Prints a PDF file after the user confirms a print dialog. The file is mapped read-only into
 * memory and parsed. A Book with one entry per page of the file, every page painted by the same
 * PDFPrintPage in the printer's default page format, then becomes the job's pageable.
 */
package com.dradara.util.pdfprint;

import com.dradara.util.LogViewTransmitter;

import com.sun.pdfview.PDFFile;
import com.sun.pdfview.PDFPrintPage;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Prints a PDF file: the user chooses the printer in the print dialog.
 */
public class PrintPdf {

	public static void main(File pdfFile) {
		try (RandomAccessFile raf = new RandomAccessFile(pdfFile, "r"); FileChannel channel = raf.getChannel()) {
			ByteBuffer buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
			PDFFile pdf = new PDFFile(buffer);
			PrinterJob job = PrinterJob.getPrinterJob();
			job.setJobName(pdfFile.getName());
			PageFormat format = job.defaultPage();
			Book book = new Book();
			book.append(new PDFPrintPage(pdf), format, pdf.getNumPages());
			job.setPageable(book);
			// printDialog returns false when the user cancels, and then nothing is printed.
			if (job.printDialog()) {
				job.print();
			}
		} catch (IOException | PrinterException e) {
			// Read and print failures end here: they go to the log view and are not passed on to
			// the caller.
			LogViewTransmitter.create().println(16, "Cannot print " + pdfFile + ": " + e.getMessage());
		}
	}
}
