/*
 * Names one train so it can sit beside units and boards; toString returns the name.
 */
package com.dradara.esra.service.multiswi.data;

/**
 * A train, as a node of the system a software installation looks at.
 */
public class SwiTrain implements SwiComponent {

	private final String name;

	public SwiTrain(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
