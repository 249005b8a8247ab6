package com.selbelia.sim.util.sms;

/**
 * Stand-in for the SMS operator's web-service locator: every locator in the JVM hands out the
 * same stand-in gateway.
 */
public class SmsNewOperatoraddsubCodeServiceLocator {
	private static final SmsNewOperatoraddsubCode_PortType GATEWAY = new SmsNewOperatoraddsubCode_PortType();

	public SmsNewOperatoraddsubCode_PortType getSmsNewOperatoraddsubCode() {
		return GATEWAY;
	}
}
