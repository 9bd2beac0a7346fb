package com.dradara.measurement.service;

/**
 * The service handler of a measurement, held by its controller.
 */
public class ServiceHandler {
}
