package com.vallanor.impay.flight;

import java.io.Serializable;

/**
 * 超值舱位信息。FlightOrderActivity and FlightChooseBunkActivity only hold it and test it for
 * null, so it carries no fields.
 */
public class FlightCabinInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
