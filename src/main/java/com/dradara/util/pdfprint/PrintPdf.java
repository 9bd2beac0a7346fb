package com.dradara.util.pdfprint;

public class PrintPdf {
}
