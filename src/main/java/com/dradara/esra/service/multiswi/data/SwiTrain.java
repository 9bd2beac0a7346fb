package com.dradara.esra.service.multiswi.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A train: the units (BCUs) a software installation looks at.
 */
public class SwiTrain implements SwiComponent {

	private final String name;
	private final List<SwiBcu> swiBcus = new ArrayList<SwiBcu>();

	public SwiTrain(String name) {
		this.name = name;
	}

	public void addSwiBcu(SwiBcu bcu) {
		swiBcus.add(bcu);
	}

	public List<SwiBcu> getSwiBcus() {
		return swiBcus;
	}

	@Override
	public String toString() {
		return name;
	}
}
