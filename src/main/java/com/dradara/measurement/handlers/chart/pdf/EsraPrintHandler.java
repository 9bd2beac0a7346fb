package com.dradara.measurement.handlers.chart.pdf;

/**
 * The print handler of ESRA measurements and data logs, held by their controller.
 */
public class EsraPrintHandler {
}
